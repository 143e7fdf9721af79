/*
 * Filled in by PacketCodec.decodePacket. The boolean flags are set only for ACK packets with
 * content, so for other packets isConnect stays true and the rest stay false.
 */
package com.dorvinix.printerlib;

/**
 * 打印机应答包：包类型（25 应答，32 数据），结果码（17 成功，18~21 错误，22 请重发），内容，以及应答中的状态
 */
public class ReceivePackageInfo {
    public int packageType;
    public int result;
    public byte[] contentData;

    public boolean isConnect = true;
    public boolean isMoneyBoxOpen;
    public boolean isCoverOpen;
    public boolean isPaperDeplenish;
    public boolean isKnifeError;
    public boolean isOtherError;
}
