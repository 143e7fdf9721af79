/*
 * Prints the loaded bitmap as a raster image under the node's alignment; src and text are only
 * carried here.
 */
package com.zalvobex.printsdk.html;

import android.graphics.Bitmap;

import com.zalvobex.printsdk.html.util.ByteUtils;

/**
 * 图片（img）：src 加载到的图片按对齐方式打印
 */
public class ImageNode extends HtmlStyle {
    public String src;
    public String text;
    public Bitmap bitmap;

    @Override
    byte[] buildBytes(int align, int totalColumns) {
        if (bitmap == null || !isDisplayed()) {
            return new byte[0];
        }
        // Left alignment is restored after the image so that the next element does not inherit the
        // image's alignment.
        byte[] bytes = ByteUtils.concat(getAlignCommand(), EscCommands.raster(bitmap));
        return ByteUtils.concat(bytes, EscCommands.align(0));
    }
}
