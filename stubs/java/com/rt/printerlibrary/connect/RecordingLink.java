/*
 * Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): the Bluetooth and Wi-Fi links. No radio or
 * socket is opened; connect() succeeds and every byte written is recorded, and a test reads them with written().
 */
package com.rt.printerlibrary.connect;

import java.io.ByteArrayOutputStream;

public class RecordingLink<T> implements PrinterInterface<T> {
    private static final ByteArrayOutputStream WRITTEN = new ByteArrayOutputStream();
    private T configObject;

    /** Every byte written to any printer link since the last clearWritten(). */
    public static synchronized byte[] written() {
        return WRITTEN.toByteArray();
    }

    public static synchronized void clearWritten() {
        WRITTEN.reset();
    }

    @Override
    public void setConfigObject(T configObject) {
        this.configObject = configObject;
    }

    @Override
    public T getConfigObject() {
        return configObject;
    }

    @Override
    public void connect() throws Exception {
        if (configObject == null) {
            throw new IllegalStateException("no config object");
        }
    }

    @Override
    public void disConnect() {
    }

    @Override
    public void writeMsg(byte[] msg) {
        synchronized (RecordingLink.class) {
            WRITTEN.write(msg, 0, msg.length);
        }
    }
}
