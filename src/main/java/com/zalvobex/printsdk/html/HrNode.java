/*
 * Builds one separator line totalColumns wide and prints it like text.
 */
package com.zalvobex.printsdk.html;

/**
 * 分隔线（hr）：用 printChar 铺满一行，text 不为空时居中嵌入其中
 */
public class HrNode extends HtmlStyle {
    public char printChar = '-';
    public String text;

    public HrNode() {
        lineBreak = true;
    }

    @Override
    byte[] buildBytes(int align, int totalColumns) {
        int textWidth = getTextWidth(text, fontSize);
        // The padding is split around the text, with the odd column going to the right; for
        // example, 32 columns and a text width of 5 give 13 on the left and 14 on the right.
        int left = Math.max(0, (totalColumns - textWidth) / 2);
        int right = Math.max(0, totalColumns - textWidth - left);
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < left; i++) {
            line.append(printChar);
        }
        if (text != null) {
            line.append(text);
        }
        for (int i = 0; i < right; i++) {
            line.append(printChar);
        }
        return toBytes(line.toString(), align, totalColumns);
    }
}
