/*
 * Style flags are bits of a long, tested with & and combinable with |. writeStyledText maps them
 * to values at fixed positions of a mode command. printSample runs through each flag in turn and
 * then a 20-line rolling alphabet. readAll and readRange gather stream bytes through a 1024-byte
 * buffer into a ByteArrayOutputStream, and split cuts a string on a literal separator.
 */
package com.dorvinix.printerlib.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EscPosStyle {

    public static final long FONT_SMALL = 1;
    public static final long BOLD = 2;
    public static final long UNDERLINE = 4;

    public static final long ALIGN_CENTER = 0x100;
    public static final long ALIGN_RIGHT = 0x200;

    public static final long DOUBLE_HEIGHT = 0x10000;
    public static final long DOUBLE_WIDTH = 0x100000;

    public static void writeStyledText(long style, String text, DataOutputStream out) {
        if (out ==null) {
            return;
        }
        // 样式参数依次写入指令的第 2、5、8 字节
        byte[] cmdSetMode = {};

        if ((style & EscPosStyle.FONT_SMALL) != 0) {
            cmdSetMode[2] |= 0x01;
        }

        if ((style & EscPosStyle.BOLD) != 0) {
            cmdSetMode[2] |= 0x08;
        }
        if ((style & EscPosStyle.UNDERLINE) != 0) {
            cmdSetMode[2] |= 0x80;
        }
        // Center is tested first, so with both alignment flags set the center value wins.
        if ((style & EscPosStyle.ALIGN_CENTER) != 0) {
            cmdSetMode[5] = 0x01;
        } else if ((style & EscPosStyle.ALIGN_RIGHT) != 0) {
            cmdSetMode[5] = 0x02;
        }

        // Bits 16-23 of style pass through unchanged: DOUBLE_HEIGHT gives 0x01, DOUBLE_WIDTH gives
        // 0x10, and both together give 0x11.
        cmdSetMode[8] = (byte)((style >> 16) & 0xFF);


        try {
            out.write(cmdSetMode);
            out.write(text.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void printSample(DataOutputStream out) {
        byte[] cmdSetModeLow = {};

        try {
            out.write(cmdSetModeLow);
        } catch (IOException e) {
            e.printStackTrace();
        }

        writeStyledText(0, "Left justification\n", out);
        writeStyledText(ALIGN_CENTER, "Centered\n", out);
        writeStyledText(ALIGN_RIGHT, "Right justification\n", out);
        writeStyledText(BOLD, "Bold ", out);
        writeStyledText(UNDERLINE, "Underline\n", out);

        writeStyledText(DOUBLE_HEIGHT, "Double Height\n", out);
        writeStyledText(DOUBLE_WIDTH, "Double Width\n", out);
        writeStyledText(DOUBLE_HEIGHT|DOUBLE_WIDTH, "2xHeight&2xWidth\n", out);

        try {
            byte[] cmdSetModeLow1 = {};
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
            byte[] charBytes = chars.getBytes();
            byte[] line = new byte[31];
            for (int k = 0; k < 20; k++) {
                for (int i = 0; i < (line.length-1); i++) {
                    line[i] = charBytes[(k+i) % charBytes.length];
                }
                line[line.length-1] = 0x0a;

                out.write(cmdSetModeLow1);
                out.write(line);
                out.write(cmdSetModeLow1);
            }
            out.write(cmdSetModeLow1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in 1024-byte chunks to EOF and closes in afterwards. Errors go to the caller.
     */
    static public byte[] readAll(InputStream in) throws Exception {
        byte buff[] = new byte[1024];    //读写的缓冲器区
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while((len = in.read(buff)) != -1)
        {
            bos.write(buff, 0, len);
        }
        in.close();

        return bos.toByteArray();
    }

    /**
     * Skips off bytes, then copies at most l bytes. E.g. l 1500 takes 1024 bytes from the first
     * read and 476 from the second, then stops. Errors are printed and whatever was read so far is
     * returned.
     */
    public static byte[] readRange(InputStream in, int off, int l) {
        byte buff[] = new byte[1024];    //读写的缓冲器区
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            in.skip(off);
            while((len = in.read(buff)) != -1) {
                if (l > len) {
                    bos.write(buff, 0, len);
                    l -= len;
                } else {
                    bos.write(buff, 0, l);
                    l -= l;
                }
                if (l <= 0) {
                    break;
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * Splits on the literal text of sep, not a regex, and keeps empty pieces, so "a,,b," split on
     * "," gives a, empty, b, empty. A null src or sep returns null.
     */
    public static String[] split(String src, String sep) {
        String[] ret = null;
        if ((src == null) || (sep == null)) {
            return ret;
        }
        ArrayList<String> parts = new ArrayList();
        int index;
        while ((index = src.indexOf(sep)) != -1) {
            parts.add(src.substring(0, index));
            src = src.substring(index + sep.length());
        }
        parts.add(src);
        return parts.toArray(new String[0]);
    }
}
