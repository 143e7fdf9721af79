/*
 * Draws ZXing barcodes and QR codes as Android bitmaps: both encoders build a BitMatrix with no
 * margin and pass it to toBitmap, which paints set modules black and the rest white. Either
 * returns null when encoding fails, and createBarcode can add a band below the code with the
 * content drawn centred in it.
 */
package com.zalvobex.printsdk.html.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {

    /**
     * 生成条码图片
     * @param text 条码内容
     * @param format 条码类型（ZXing 的 BarcodeFormat 名称），为空或无法识别时用 CODE_128
     * @param showText 是否在条码下方打印内容
     */
    public static Bitmap createBarcode(String text, String format, boolean showText, int width, int height) {
        BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
        try {
            if (format != null && !format.isEmpty()) {
                // Names are upper-cased and hyphens become underscores, so "code-128" becomes
                // CODE_128; a name with no matching constant throws IllegalArgumentException,
                // which is caught, and CODE_128 stays.
                barcodeFormat = BarcodeFormat.valueOf(format.toUpperCase().replace("-", "_"));
            }
        } catch (IllegalArgumentException ignored) {
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            // Sizes are raised to at least 1 before encoding; content the format cannot carry
            // makes ZXing throw, and the method then returns null.
            BitMatrix matrix = new MultiFormatWriter().encode(text, barcodeFormat, Math.max(width, 1), Math.max(height, 1), hints);
            Bitmap code = toBitmap(matrix);
            if (!showText) {
                return code;
            }
            int textSize = 24;
            // The canvas is the barcode's height plus 24 for the text and 4 of spacing, so a
            // 300x80 code gives a 300x108 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(code.getWidth(), code.getHeight() + textSize + 4, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(code, 0, 0, null);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text baseline sits textSize below the barcode's bottom edge and is centred
            // across the bitmap's width.
            canvas.drawText(text, code.getWidth() / 2f, code.getHeight() + textSize, paint);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 生成 size x size 的二维码图片
     */
    public static Bitmap createQrCode(String text, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Content is encoded as UTF-8, so text outside ASCII is kept.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            return toBitmap(new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, Math.max(size, 1), Math.max(size, 1), hints));
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so point (x, y) lands at index y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
