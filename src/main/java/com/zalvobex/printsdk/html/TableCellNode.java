/*
 * Holds one cell's text and spans, each 1 by default; its bytes come from toBytes of the text.
 */
package com.zalvobex.printsdk.html;

/**
 * 表格单元格（td/th）
 */
public class TableCellNode extends HtmlStyle {
    public String text;
    public int rowspan = 1;
    public int colspan = 1;

    @Override
    byte[] buildBytes(int align, int totalColumns) {
        return toBytes(text, align, totalColumns);
    }
}
