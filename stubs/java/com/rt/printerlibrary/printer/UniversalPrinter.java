/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): a printer driven through one PrinterInterface link. */
package com.rt.printerlibrary.printer;

import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.enumerate.ConnectStateEnum;
import com.rt.printerlibrary.observer.PrinterObserverManager;

public class UniversalPrinter {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;

    private PrinterInterface printerInterface;
    private volatile ConnectStateEnum connectState = ConnectStateEnum.NoConnect;

    /** A new link replaces the old one, which is closed without telling the observers. */
    public void setPrinterInterface(PrinterInterface printerInterface) {
        if (this.printerInterface != null && this.printerInterface != printerInterface) {
            this.printerInterface.disConnect();
            connectState = ConnectStateEnum.NoConnect;
        }
        this.printerInterface = printerInterface;
    }

    /** Blocks while the link connects, then tells the observers: state 1 on success, 0 on failure. */
    public void connect(Object configBean) throws Exception {
        if (printerInterface == null) {
            throw new IllegalStateException("setPrinterInterface first");
        }
        printerInterface.setConfigObject(configBean);
        connectState = ConnectStateEnum.Connecting;
        try {
            printerInterface.connect();
        } catch (Exception e) {
            connectState = ConnectStateEnum.NoConnect;
            PrinterObserverManager.getInstance().notifyConnectState(printerInterface, STATE_DISCONNECTED);
            throw e;
        }
        connectState = ConnectStateEnum.Connected;
        PrinterObserverManager.getInstance().notifyConnectState(printerInterface, STATE_CONNECTED);
    }

    public void disConnect() {
        if (printerInterface != null && connectState != ConnectStateEnum.NoConnect) {
            printerInterface.disConnect();
            connectState = ConnectStateEnum.NoConnect;
            PrinterObserverManager.getInstance().notifyConnectState(printerInterface, STATE_DISCONNECTED);
        }
    }

    public ConnectStateEnum getConnectState() {
        return connectState;
    }

    /** Hands the bytes to the link; the stand-in link takes them at once, so no thread is needed. */
    public void writeMsgAsync(byte[] msg) {
        if (printerInterface != null && msg != null) {
            printerInterface.writeMsg(msg);
        }
    }
}
