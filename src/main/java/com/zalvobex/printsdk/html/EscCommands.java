/*
 * Supplies fixed style commands and two builders. align makes an ESC a command, and raster turns a
 * Bitmap into a GS v 0 image with one bit per dot. Nodes place these around their own content.
 */
package com.zalvobex.printsdk.html;

/**
 * 打印样式用到的 ESC/POS 指令：24 号字为倍高，48 号字为倍宽倍高
 */
public class EscCommands {
    public static final byte[] BOLD_ON = {0x1B, 0x45, 0x01};
    public static final byte[] BOLD_OFF = {0x1B, 0x45, 0x00};
    /**
     * Both OFF arrays reset GS ! to normal size, so turning off either size ends both of them.
     */
    public static final byte[] SIZE_24_ON = {0x1D, 0x21, 0x01};
    public static final byte[] SIZE_24_OFF = {0x1D, 0x21, 0x00};
    public static final byte[] SIZE_48_ON = {0x1D, 0x21, 0x11};
    public static final byte[] SIZE_48_OFF = {0x1D, 0x21, 0x00};

    /**
     * 0 左对齐，1 居中，2 右对齐
     */
    public static byte[] align(int align) {
        // The value is sent as it is, with no range check.
        return new byte[]{0x1B, 0x61, (byte) align};
    }

    /**
     * GS v 0 光栅位图：亮度低于一半的点打印为黑色
     */
    public static byte[] raster(android.graphics.Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[8 + rowBytes * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        // Byte 3, the mode byte, stays 0 from the array's initial value, which means normal
        // density.
        data[4] = (byte) (rowBytes & 0xff);
        data[5] = (byte) ((rowBytes >> 8) & 0xff);
        data[6] = (byte) (height & 0xff);
        data[7] = (byte) ((height >> 8) & 0xff);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = pixels[y * width + x];
                // The channels are taken straight from the ARGB int; for example, 0xFF808080 gives
                // gray 128, which is not below 128, so the dot stays white.
                int gray = (((color >> 16) & 0xff) * 299 + ((color >> 8) & 0xff) * 587 + (color & 0xff) * 114) / 1000;
                // The unsigned shift keeps alpha in the range 0 to 255, so only pixels that are at
                // least half opaque can print.
                if (((color >>> 24) >= 128) && gray < 128) {
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
