package cn.evretra.android.saas.sales.util.pritf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.command2.HtmlConverter;
import com.dorvinix.printerlib.util.ByteArrayUtils;

/**
 * Print data for the Bluetooth printer of PrinterManager: receipts the server sends as HTML, and
 * images sent as Base64. Returns null when nothing can be built; PrinterManager then reports it.
 */
public class PrintContent {

    private static final String TAG = "PrintContent";

    /**
     * The receipt converted by the printer library's HtmlConverter, repeated copies times.
     */
    public static byte[] getHtmlPrintData(String html, int copies) {
        try {
            byte[] receipt = HtmlConverter.getInstance().convert(html);
            byte[] data = null;
            for (int i = 0; i < Math.max(1, copies); i++) {
                data = ByteArrayUtils.twoToOne(data, receipt);
            }
            return data;
        } catch (Exception e) {
            Log.e(TAG, "HTML 转换失败：" + e.getMessage());
            return null;
        }
    }

    public static byte[] getPicByteData(Context context, String base64) {
        return getPicByteData(context, new String[]{base64});
    }

    /**
     * Each image (Base64, with or without a data: prefix) as a raster image, one after another.
     */
    public static byte[] getPicByteData(Context context, String[] base64Images) {
        byte[] data = null;
        for (String image : base64Images) {
            byte[] decoded = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            if (bitmap == null) {
                Log.e(TAG, "图片解码失败");
                return null;
            }
            data = ByteArrayUtils.twoToOne(data, RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, bitmap));
        }
        return data;
    }
}
