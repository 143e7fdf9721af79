/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): the observers that printers report to. */
package com.rt.printerlibrary.observer;

import com.rt.printerlibrary.connect.PrinterInterface;

import java.util.concurrent.CopyOnWriteArrayList;

public class PrinterObserverManager {
    private static final PrinterObserverManager INSTANCE = new PrinterObserverManager();
    private final CopyOnWriteArrayList<PrinterObserver> observers = new CopyOnWriteArrayList<>();

    public static PrinterObserverManager getInstance() {
        return INSTANCE;
    }

    public void add(PrinterObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void remove(PrinterObserver observer) {
        observers.remove(observer);
    }

    public void notifyConnectState(PrinterInterface printerInterface, int state) {
        for (PrinterObserver observer : observers) {
            observer.printerObserverCallback(printerInterface, state);
        }
    }
}
