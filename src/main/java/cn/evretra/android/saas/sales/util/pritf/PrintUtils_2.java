/*
 * Builds padded 32-column text lines for printing, with each line ending in "\n". Widths are
 * measured by getWordLen, so code points 0–255 take one column and others take two. Items are
 * placed through itemText, and substring cuts an item that does not fit, adding a single "." on
 * start-aligned columns. append and append1 return lines from the content and content1 layouts.
 * appendCenter and appendDottedLine also add their line to the instance builder.
 */
package cn.evretra.android.saas.sales.util.pritf;

public class PrintUtils_2 {

    private StringBuilder builder = new StringBuilder();

    /**
     * Total line width in columns, shared by every layout here.
     */
    private static int printLen = 32;

    /**
     * Returns the content layout, in which the last two items share one slot.
     */
    public String append(String... items) {
        content(items);
        return content(items);
    }

    /**
     * Returns the content1 layout, which splits the columns evenly.
     */
    public String append1(String... items) {
        content1(items);
        return content1(items);
    }

    /**
     * Adds the centered line to builder and also returns it.
     */
    public String appendCenter(String item) {
        String line = contentCenter(item);
        builder.append(line);
        return line;
    }

    /**
     * Returns the line to print, as the other append methods do.
     */
    public String appendDottedLine() {
        String line = dottedLine();
        builder.append(line);
        return line;
    }

    private String dottedLine() {
        StringBuilder dottedLine = new StringBuilder();
        // One dash per column of printLen.
        for (int i = 0; i < printLen; i++) {
            dottedLine.append("-");
        }
        return dottedLine.toString() + "\n";
    }

    private String contentCenter(String item) {
        StringBuilder builder = new StringBuilder();
        // Pads each side with half of the free columns; an odd leftover column is dropped. An item
        // wider than 32 columns gets no padding.
        int itemLen = printLen - getWordLen(item);

        for (int i = 0; i < itemLen / 2; i++) {
            builder.append(" ");
        }
        builder.append(item);

        for (int i = 0; i < (itemLen / 2); i++) {
            builder.append(" ");
        }
        return builder.toString() + "\n";
    }

    private String content(String... items) {
        StringBuilder builder = new StringBuilder();
        if (items.length > 1) {
            if (items.length > 2) {
                //去掉最后一个
                int width = printLen / (items.length - 1);
                for (int i = 0; i < items.length; i++) {
                    String itm = items[i];
                    if (i >= items.length - 2 && i <= items.length - 1) {
                        if (i == items.length - 1) {
                            builder.append(itemText(printLen - (width / 2 + width * (items.length - 2)), itm, "end"));
                        } else {
                            builder.append(itemText(width / 2, itm, "start"));
                        }
                    } else {
                        builder.append(itemText(width, itm, "start"));
                    }
                }
            } else {
                //计算总宽度和空格
                int width = (printLen - getWordLen(items[items.length - 1])) / (items.length - 1);
                for (int i = 0; i < items.length - 1; i++) {
                    builder.append(itemText(width, items[i], "start"));
                }
                builder.append(items[items.length - 1]);
            }
        } else {
            builder.append(items[0]);
        }
        return builder.toString() + "\n";
    }

    private String content1(String... items) {
        StringBuilder builder = new StringBuilder();
        if (items.length > 1) {
            if (items.length > 2) {
                // 平均分配列宽，最后一列取剩余宽度
                int width = printLen / items.length;
                for (int i = 0; i < items.length; i++) {
                    String itm = items[i];
                    if (i == items.length - 1) {
                        builder.append(itemText(printLen - width * (items.length - 1), itm, "end"));
                    } else {
                        builder.append(itemText(width, itm, "start"));
                    }
                }
            } else {
                //计算总宽度和空格
                int width = (printLen - getWordLen(items[items.length - 1])) / (items.length - 1);
                for (int i = 0; i < items.length - 1; i++) {
                    builder.append(itemText(width, items[i], "start"));
                }
                builder.append(items[items.length - 1]);
            }
        } else {
            builder.append(items[0]);
        }
        return builder.toString() + "\n";
    }

    private String itemText(int width, String item, String align) {
        StringBuilder builder = new StringBuilder();
        int itemLen = getWordLen(item);
        // An item exactly as wide as its column is printed whole rather than truncated.
        if (width >= itemLen) {
            if ("start".equals(align)) {
                builder.append(item);
            }
            int len = width - itemLen;
            for (int j = 0; j < len; j++) {
                builder.append(" ");
            }

            if ("end".equals(align)) {
                builder.append(item);
            }
        } else {
            // A start-aligned item that is cut keeps width-1 columns and adds ".": width 6 and
            // "ABCDEFGH" give "ABCDE.". An end-aligned item is cut to the width with no suffix.
            builder.append(substring(item, width, "end".equals(align) ? "" : "."));
        }
        return builder.toString();
    }

    // 单字节字符占一列，其余字符占两列
    private int getWordLen(String content) {
        int wdLen = 0;

        for (int i = 0; i < content.length(); i++) {
            int ie = content.codePointAt(i);
            if (ie >= 0 && ie <= 255) {
                wdLen += 1;
            } else {
                wdLen += 2;
            }
        }
        return wdLen;
    }

    /**
     * Stops at the first char that would exceed the target minus the suffix, so a two-column char
     * at the limit is dropped.
     */
    private String substring(String content, int targetWdLen, String suff) {
        int sufLen = getWordLen(suff);
        int wdLen = 0;
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            int ie = content.codePointAt(i);
            if (ie >= 0 && ie <= 255) {
                wdLen += 1;
            } else {
                wdLen += 2;
            }
            if (wdLen > targetWdLen - sufLen) {
                break;
            }
            buffer.append((char) ie);
        }
        return buffer.toString() + suff;
    }


}
