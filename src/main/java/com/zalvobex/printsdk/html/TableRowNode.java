/*
 * Renders one row: cells without a width get a share of the row by colspan, cell bytes are joined
 * in order, and CR LF ends the row.
 */
package com.zalvobex.printsdk.html;

import com.zalvobex.printsdk.html.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格行（tr）：未设宽度的单元格按 colspan 平分一行
 */
public class TableRowNode extends HtmlStyle {
    public List<TableCellNode> cells = new ArrayList<>();

    public void addCell(TableCellNode cell) {
        cells.add(cell);
    }

    @Override
    byte[] buildBytes(int align, int totalColumns) {
        int spans = 0;
        for (TableCellNode cell : cells) {
            spans += Math.max(1, cell.colspan);
        }
        byte[] bytes = new byte[0];
        for (TableCellNode cell : cells) {
            if (cell.width == null || cell.width.isEmpty()) {
                // With colspans 1, 2 and 1, spans is 4, giving 25%, 50% and 25%; integer division
                // rounds down, so three plain cells get 33% each. The width is written onto the
                // cell and kept for later builds.
                cell.width = (100 * Math.max(1, cell.colspan) / spans) + "%";
            }
            bytes = ByteUtils.concat(bytes, cell.buildBytes(align, totalColumns));
        }
        return ByteUtils.concat(bytes, new byte[]{0x0D, 0x0A});
    }
}
