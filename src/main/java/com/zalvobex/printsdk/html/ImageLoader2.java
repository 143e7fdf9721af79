/*
 * Turns an img src into a Bitmap and chooses the source by prefix: inline base64 data, a network
 * download, or otherwise a file path. Any exception is logged and gives null, as do an empty src
 * and bytes that do not decode.
 */
package com.zalvobex.printsdk.html;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * 按 img 的 src 加载图片：data: URI（base64）、http(s) 地址或本地文件；失败时返回 null
 */
public class ImageLoader2 {

    public static Bitmap load(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        try {
            if (src.startsWith("data:")) {
                // Everything after the first comma is read as base64, and the media type before it
                // is ignored.
                byte[] data = Base64.decode(src.substring(src.indexOf(',') + 1), Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            if (src.startsWith("http://") || src.startsWith("https://")) {
                // Downloads on the calling thread, so call it off the main thread;
                // try-with-resources closes the stream.
                try (InputStream in = new URL(src).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(src);
        } catch (Exception e) {
            Log.e(HtmlParser.LOG_TAG, "图片加载失败： " + e.getMessage());
            return null;
        }
    }
}
