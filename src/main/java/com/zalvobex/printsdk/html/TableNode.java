/*
 * Renders a table as the bytes of its rows, joined in the order addRow received them, with each
 * row given the same align and column count; border and padding are only stored here.
 */
package com.zalvobex.printsdk.html;

import com.zalvobex.printsdk.html.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格（table）
 */
public class TableNode extends HtmlStyle {
    public int border;
    public int padding;
    public List<TableRowNode> rows = new ArrayList<>();

    public void addRow(TableRowNode row) {
        rows.add(row);
    }

    @Override
    byte[] buildBytes(int align, int totalColumns) {
        byte[] bytes = new byte[0];
        // A table that is not displayed yields no bytes, including none for its rows.
        if (!isDisplayed()) {
            return bytes;
        }
        for (TableRowNode row : rows) {
            bytes = ByteUtils.concat(bytes, row.buildBytes(align, totalColumns));
        }
        return bytes;
    }
}
