/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): told of connection changes (state 1 = connected, 0 = not) and of bytes read. */
package com.rt.printerlibrary.observer;

import com.rt.printerlibrary.connect.PrinterInterface;

public interface PrinterObserver {
    void printerObserverCallback(PrinterInterface printerInterface, int state);

    void printerReadMsgCallback(PrinterInterface printerInterface, byte[] msg);
}
