/*
 * RemotePrinter builds a Wi-Fi or Bluetooth implementation and calls close on it directly; all
 * other calls go through PrinterCommand.
 */
package com.dorvinix.printerlib.transport;

/**
 * 与打印机之间的连接。write/read 返回字节数，出错时 read 返回 -1、-2 或 -3
 */
public interface Transport {
    boolean open();

    boolean isOpen();

    boolean isConnected();

    int write(byte[] data);

    int read(byte[] buffer, boolean block);

    boolean close();
}
