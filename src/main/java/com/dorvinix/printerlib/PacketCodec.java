/*
 * Builds and checks the framed packets of the two-way link. encodePacket wraps outgoing data with
 * a header, a sequence number, a length and a CRC32 trailer. decodePacket checks a reply frame
 * field by field and turns it into a ReceivePackageInfo. containsPacket lets a caller skip
 * repeated replies, and parseStatus reads the separate status byte of a status query. All
 * multi-byte values are little-endian, and the class keeps no state.
 */
package com.dorvinix.printerlib;

import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * 防丢单链路帧的编解码。
 * 帧：1A、帧类型、包序号、长度（内容+4 字节 CRC，低字节在前）、内容、CRC32（覆盖之前所有字节，低字节在前）。
 * 打印机发来的帧类型为 18，内容依次为包类型、结果码、其余数据；包类型 25 的应答其余数据的首字节为打印机状态。
 */
public class PacketCodec {
    public static final int HEAD = 0x1A;
    /** 数据帧类型 */
    public static final int TYPE_DATA = 0x12;
    /** 打印机应答帧类型 */
    public static final int TYPE_REPLY = 0x18;
    public static final int PACKAGE_ACK = 25;

    // 应答包状态字节
    static final int ACK_OFFLINE = 0x01;
    static final int ACK_MONEY_BOX_OPEN = 0x02;
    static final int ACK_COVER_OPEN = 0x04;
    static final int ACK_PAPER_OUT = 0x08;
    static final int ACK_KNIFE_ERROR = 0x10;
    static final int ACK_OTHER_ERROR = 0x20;

    // 查询状态字节
    static final int STATUS_PRINTING = 0x01;
    static final int STATUS_COVER_OPEN = 0x04;
    static final int STATUS_PAPER_OUT = 0x08;
    static final int STATUS_KNIFE_ERROR = 0x10;
    static final int STATUS_OVER_HEAT = 0x20;
    static final int STATUS_HAD_ERROR = 0x40;

    /**
     * 把数据打成一帧，比数据多 9 个字节
     */
    public static byte[] encodePacket(byte[] data, int seq) {
        // The length field counts the payload plus the 4 CRC bytes but not the 5 header bytes; for
        // example, 10 data bytes give length 14 and a 19-byte frame.
        int length = data.length + 4;
        byte[] frame = new byte[data.length + 9];
        frame[0] = (byte) HEAD;
        frame[1] = (byte) TYPE_DATA;
        // Only the low 8 bits of seq fit, so seq 256 goes out as 0; decodePacket masks the
        // expected seq the same way.
        frame[2] = (byte) seq;
        frame[3] = (byte) (length & 0xff);
        frame[4] = (byte) ((length >> 8) & 0xff);
        System.arraycopy(data, 0, frame, 5, data.length);
        // The CRC is computed last, over the header and payload already in place, and fills the
        // final four bytes.
        putCrc(frame);
        return frame;
    }

    /**
     * 解析一个完整的应答帧；帧头、长度、CRC 或包序号（0xFF 通配）不对时返回 null
     */
    public static ReceivePackageInfo decodePacket(byte[] frame, int seq) {
        // 11 is the smallest valid reply: 5 header bytes, the package type, the result code and
        // the 4-byte CRC, with empty content.
        if (frame == null || frame.length < 11 || (frame[0] & 0xff) != HEAD || (frame[1] & 0xff) != TYPE_REPLY) {
            return null;
        }
        int length = (frame[3] & 0xff) | ((frame[4] & 0xff) << 8);
        // length + 5 must equal the frame size exactly, so a frame with extra or missing bytes is
        // rejected before the CRC is computed.
        if (length + 5 != frame.length || crc(frame) != readCrc(frame)) {
            return null;
        }
        // A reply whose sequence byte is 0xFF matches any expected seq; otherwise the low bytes
        // must agree.
        if ((frame[2] & 0xff) != (seq & 0xff) && (frame[2] & 0xff) != 0xff) {
            return null;
        }
        ReceivePackageInfo info = new ReceivePackageInfo();
        info.packageType = frame[5] & 0xff;
        info.result = frame[6] & 0xff;
        // Content runs from byte 7 up to the CRC; for example, a 14-byte frame gives 3 content
        // bytes.
        info.contentData = Arrays.copyOfRange(frame, 7, frame.length - 4);
        // The offline bit is inverted: a clear ACK_OFFLINE bit means connected.
        if (info.packageType == PACKAGE_ACK && info.contentData.length > 0) {
            int status = info.contentData[0] & 0xff;
            info.isConnect = (status & ACK_OFFLINE) == 0;
            info.isMoneyBoxOpen = (status & ACK_MONEY_BOX_OPEN) != 0;
            info.isCoverOpen = (status & ACK_COVER_OPEN) != 0;
            info.isPaperDeplenish = (status & ACK_PAPER_OUT) != 0;
            info.isKnifeError = (status & ACK_KNIFE_ERROR) != 0;
            info.isOtherError = (status & ACK_OTHER_ERROR) != 0;
        }
        return info;
    }

    /**
     * 列表中是否已有相同的应答包
     */
    public static boolean containsPacket(List packageList, ReceivePackageInfo info) {
        // The list is raw, so each element is cast, and any element that is not a
        // ReceivePackageInfo throws ClassCastException. The status flags need no comparison
        // because they come from the same type and content.
        for (Object item : packageList) {
            ReceivePackageInfo other = (ReceivePackageInfo) item;
            if (other.packageType == info.packageType && other.result == info.result
                    && Arrays.equals(other.contentData, info.contentData)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析查询状态返回的状态字节
     */
    public static PrinterStatusInfo parseStatus(byte status) {
        PrinterStatusInfo info = new PrinterStatusInfo();
        info.isPrinting = (status & STATUS_PRINTING) != 0;
        info.isCoverOpen = (status & STATUS_COVER_OPEN) != 0;
        info.isPaperDeplenish = (status & STATUS_PAPER_OUT) != 0;
        info.isKnifeError = (status & STATUS_KNIFE_ERROR) != 0;
        info.isOverHeat = (status & STATUS_OVER_HEAT) != 0;
        info.isHadPrinterError = (status & STATUS_HAD_ERROR) != 0;
        return info;
    }

    private static long crc(byte[] frame) {
        CRC32 crc32 = new CRC32();
        // The last four bytes are left out, so the same routine serves both to write the CRC of a
        // new frame and to check the CRC of a received one.
        crc32.update(frame, 0, frame.length - 4);
        return crc32.getValue();
    }

    private static long readCrc(byte[] frame) {
        // Rebuilds the trailer low byte first into an unsigned long, so that it compares directly
        // with CRC32.getValue().
        int n = frame.length;
        return (frame[n - 4] & 0xffL) | ((frame[n - 3] & 0xffL) << 8) | ((frame[n - 2] & 0xffL) << 16) | ((frame[n - 1] & 0xffL) << 24);
    }

    private static void putCrc(byte[] frame) {
        long value = crc(frame);
        int n = frame.length;
        for (int i = 0; i < 4; i++) {
            frame[n - 4 + i] = (byte) ((value >> (8 * i)) & 0xff);
        }
    }
}
