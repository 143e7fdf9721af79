/*
 * Renders text as a QR code bitmap with zxing. It builds the encoding hints, asks QRCodeWriter for
 * a BitMatrix of the requested size, maps each set module to colorBlack and each clear one to
 * colorWhite, and copies the pixels into an ARGB_8888 Bitmap. It returns null for empty content, a
 * negative size or an encoding failure.
 */
package cn.evretra.android.saas.sales.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * @Description: 二维码生成工具类
 */
public class QRCodeUtil {

    /**
     * 使用zxing生成二维码
     * @param contents 需要编码的内容
     * @param width 宽
     * @param height 高
     */
    public static Bitmap createQRCodeBitmap(String contents, int width, int height,
            String characterSet, ErrorCorrectionLevel errorCorrectionLevel, String margin,
            int colorBlack, int colorWhite) {
        //字符串内容判空
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        //宽和高>=0
        if (width < 0 || height < 0) {
            return null;
        }
        // Hashtable rejects null values, so errorCorrectionLevel must be non-null; otherwise put
        // throws a NullPointerException, which this catch does not handle.
        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            //字符转码格式设置
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            //容错率设置
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            //空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                // margin must be a decimal integer string, because Integer.valueOf throws
                // NumberFormatException otherwise, and only WriterException is caught below.
                hints.put(EncodeHintType.MARGIN, Integer.valueOf(margin));
            }
            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix bitMatrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width,
                    height, hints);

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];

            // The matrix is copied row by row into a row-major array: with width 200, module (x=3,
            // y=2) lands at index 2*200+3 = 403.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    //bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = colorBlack;//黑色色块像素设置
                    } else {
                        pixels[y * width + x] = colorWhite;// 白色色块像素设置
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the rows in pixels are packed with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();

            // Null is returned here as well as for invalid input, so a null result does not tell
            // the caller which case occurred.
            return null;
        }
    }
}
