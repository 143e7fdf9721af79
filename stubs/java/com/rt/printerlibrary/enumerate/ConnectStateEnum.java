/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): connection state of a UniversalPrinter. */
package com.rt.printerlibrary.enumerate;

public enum ConnectStateEnum {
    NoConnect, Connecting, Connected
}
