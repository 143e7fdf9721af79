package com.lanmenex.util;

/**
 * 字节与十六进制字符串转换
 */
public class CHexConver {

    /**
     * 前 len 个字节转为大写十六进制，以空格分隔，如 {0x0A, 0x1B} 为 "0A 1B"
     */
    public static String byte2HexStr(byte[] b, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < b.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b[i] & 0xff));
        }
        return sb.toString();
    }
}
