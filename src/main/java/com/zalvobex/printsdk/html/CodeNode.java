/*
 * Renders a text element in one of two ways: as laid-out text, or, for the barcode and QR types,
 * as a raster image of its bitmap.
 */
package com.zalvobex.printsdk.html;

import android.graphics.Bitmap;

import com.zalvobex.printsdk.html.util.ByteUtils;

/**
 * 文本元素；带 barcode 属性时 type 为 1（条码），带 qrcode 属性时为 2（二维码），此时 bitmap 为生成的图片
 */
public class CodeNode extends HtmlStyle {
    public String text;
    public int type;
    public String barcodeData;
    public boolean showText = true;
    public int barHeight;
    public Bitmap bitmap;

    @Override
    byte[] buildBytes(int align, int totalColumns) {
        // Type 0 goes through the shared text layout with the given alignment and width.
        if (type == 0) {
            return toBytes(text, align, totalColumns);
        }
        // A code with no bitmap, or a hidden node, yields an empty array instead of failing.
        if (bitmap == null || !isDisplayed()) {
            return new byte[0];
        }
        // The code image is wrapped the same way as in an image node: the node's alignment comes
        // before it and left alignment after it.
        byte[] bytes = ByteUtils.concat(getAlignCommand(), EscCommands.raster(bitmap));
        return ByteUtils.concat(bytes, EscCommands.align(0));
    }
}
