/*
 * Carries the body style only and prints nothing.
 */
package com.zalvobex.printsdk.html;

/**
 * body 上的样式，作为整个文档的样式
 */
public class DocumentInfo extends HtmlStyle {

    @Override
    byte[] buildBytes(int align, int totalColumns) {
        return new byte[0];
    }
}
