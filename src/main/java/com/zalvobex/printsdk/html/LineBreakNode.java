/*
 * Emits CR LF when the node is displayed and nothing otherwise; alignment and width are ignored.
 */
package com.zalvobex.printsdk.html;

/**
 * 换行（br）
 */
public class LineBreakNode extends HtmlStyle {

    @Override
    byte[] buildBytes(int align, int totalColumns) {
        return isDisplayed() ? new byte[]{0x0D, 0x0A} : new byte[0];
    }
}
