/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): one link to a printer, configured by a config bean. */
package com.rt.printerlibrary.connect;

public interface PrinterInterface<T> {
    void setConfigObject(T configObject);

    T getConfigObject();

    void connect() throws Exception;

    void disConnect();

    void writeMsg(byte[] msg);
}
