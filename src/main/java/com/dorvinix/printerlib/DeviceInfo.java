/*
 * Plain data holder with three public string fields and no behaviour; each stays null until set.
 */
package com.dorvinix.printerlib;

/**
 * 局域网搜索到的打印机
 */
public class DeviceInfo {
    public String ip;
    public String mac;
    public String type;
}
