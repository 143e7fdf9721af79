/*
 * Device stand-in for the printer library's Bluetooth and Wi-Fi links: nothing is opened on a radio or socket.
 * open() succeeds, every byte written is recorded (written()), and read() hands out only the bytes a test queued
 * with reply(), so a test plays the printer's side.
 */
package com.dorvinix.printerlib.transport;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public abstract class RecordingTransport implements Transport, ReadableTransport {
    private static final ByteArrayOutputStream WRITTEN = new ByteArrayOutputStream();
    private static byte[] replies = new byte[0];
    private boolean open;

    public static synchronized byte[] written() {
        return WRITTEN.toByteArray();
    }

    /** Forgets what was written and what was queued. */
    public static synchronized void clearWritten() {
        WRITTEN.reset();
        replies = new byte[0];
    }

    /** Queues bytes the printer sends back. */
    public static synchronized void reply(byte[] bytes) {
        byte[] joined = Arrays.copyOf(replies, replies.length + bytes.length);
        System.arraycopy(bytes, 0, joined, replies.length, bytes.length);
        replies = joined;
    }

    private static synchronized byte[] take(int max) {
        byte[] taken = Arrays.copyOf(replies, Math.min(max, replies.length));
        replies = Arrays.copyOfRange(replies, taken.length, replies.length);
        return taken;
    }

    @Override
    public boolean open() {
        open = true;
        return true;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean isConnected() {
        return open;
    }

    @Override
    public int write(byte[] data) {
        if (!open) {
            return -1;
        }
        synchronized (RecordingTransport.class) {
            WRITTEN.write(data, 0, data.length);
        }
        return data.length;
    }

    @Override
    public int read(byte[] buffer, boolean block) {
        if (!open) {
            return -1;
        }
        byte[] taken = take(buffer.length);
        if (taken.length == 0 && block) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return -3;
            }
        }
        System.arraycopy(taken, 0, buffer, 0, taken.length);
        return taken.length;
    }

    @Override
    public byte[] readBytes(int len) {
        return take(len);
    }

    @Override
    public boolean close() {
        open = false;
        return true;
    }
}
