/*
 * Renders a string as a QR code bitmap of the requested size. ZXing encodes the text as UTF-8 with
 * error correction level H. Each set module then becomes an opaque black pixel and each clear one
 * an opaque white pixel. An encoding failure is printed and null is returned.
 */
package com.dorvinix.printerlib.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

    public static Bitmap createQrBitmap(String str, int width, int height) {
        QRCodeWriter qrcode = new QRCodeWriter();

        Map<EncodeHintType,Object> map = new HashMap<EncodeHintType, Object>();
        BitMatrix matrix;
        map.put(EncodeHintType.CHARACTER_SET, "utf-8");
        map.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        /*白边设置为0*/
        map.put(EncodeHintType.MARGIN, 0);
        try {
            matrix = qrcode.encode(str, BarcodeFormat.QR_CODE, width, height, map);
            int[] pixels = new int[width * height];
            // matrix.get takes (x, y) while pixels is row-major, so with width 200 the point (5,
            // 2) lands at index 405.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // Pure black and white fit exactly into the 4-bit channels of ARGB_4444.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
