/*
 * Filled in by PacketCodec.parseStatus: each flag is one bit of the queried status byte, and all
 * are false by default.
 */
package com.dorvinix.printerlib;

/**
 * 查询状态应答中的状态字节
 */
public class PrinterStatusInfo {
    public boolean isPrinting;
    public boolean isCoverOpen;
    public boolean isPaperDeplenish;
    public boolean isKnifeError;
    public boolean isOverHeat;
    public boolean isHadPrinterError;
}
