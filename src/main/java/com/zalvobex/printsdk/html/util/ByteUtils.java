/*
 * Byte helpers for print output: concat joins two arrays into a new one, treating null as empty,
 * and toBytes encodes text as GBK, turning null into an empty array.
 */
package com.zalvobex.printsdk.html.util;

import java.nio.charset.Charset;

public class ByteUtils {

    /**
     * 拼接两个字节数组，null 视为空
     */
    public static byte[] concat(byte[] first, byte[] second) {
        if (first == null) {
            first = new byte[0];
        }
        if (second == null) {
            second = new byte[0];
        }
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * 打印机使用 GBK 编码的中文
     */
    public static byte[] toBytes(String text) {
        if (text == null) {
            return new byte[0];
        }
        return text.getBytes(Charset.forName("GBK"));
    }
}
