/*
 * Prints the title text through the same layout as other text, with the given alignment and width.
 */
package com.zalvobex.printsdk.html;

/**
 * 文档标题（head 中的 title）
 */
public class HeaderNode extends HtmlStyle {
    public String text;

    @Override
    byte[] buildBytes(int align, int totalColumns) {
        return toBytes(text, align, totalColumns);
    }
}
