/*
 * RemotePrinter treats every transport type other than TRANS_WIFI as Bluetooth.
 */
package com.dorvinix.printerlib;

/**
 * 打印机类型与连接方式
 */
public class VAR {

    public enum PrinterType {
        PT_THERMAL
    }

    public enum TransType {
        TRANS_BT, TRANS_WIFI
    }
}
