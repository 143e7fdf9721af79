/*
 * Builds fixed-width text lines for a receipt printer and returns each one ending in "\n" for the
 * caller to print. Width is counted in columns by getWordLen: one column for code points 0–255 and
 * two for any other. Each public append method hands its items to a private layout routine, which
 * chooses column widths for a particular document form. Almost every routine places items through
 * itemText, which pads an item to its width or, via substring, cuts it down and adds a ".."
 * suffix. The layouts differ in total width (48, 46, 45, 35 or 32 columns) and in their fixed
 * per-column widths.
 */
package cn.evretra.android.saas.sales.util.pritf;

import android.text.TextUtils;

import java.util.List;

/**
 * 文件打印
 */
public class PrintUtils {

    /**
     * Default line width in columns, used by the centered, dotted, average, content, content5 and
     * contentReturnOrder layouts.
     */
    private static final int printLen = 48;
    /**
     * Total width for content7's two-item layout.
     */
    private static final int printLen7 = 32;
    /**
     * Total width for content1's two-item layout.
     */
    private static final int printLen1 = 35;
    /**
     * Total width for the two-item layouts of YBXcontent and content2; content6 uses one column
     * less.
     */
    private static final int printLen2 = 46;
    /**
     * Total width for content4's two-item layout.
     */
    private static final int printLen3 = 45;
    /**
     * Per-instance buffer that is never cleared, so it keeps growing across appendCenter calls on
     * the same instance.
     */
    private StringBuilder builder = new StringBuilder();

    /**
     * 判断给定的打印模板是否是可用的
     *
     * @param templateType 打印模板类型
     * @return true表示可用
     */
    public static boolean isPrintTemplateAvalable(String templateType) {
        // Accepts exactly "2", "3", "4" and "7"; because equals is called on the literals, a null
        // templateType returns false instead of throwing.
        return "2".equals(templateType) || "3".equals(templateType)
                || "4".equals(templateType) || "7".equals(templateType);
    }


    /**
     * Returns a line laid out by content across 48 columns.
     */
    public String append(String... items) {
        content(items);
        return content(items);
    }

    /**
     * Returns a line laid out by YBXcontent, whose widths differ from content's.
     */
    public String YBXappend(String... items) {
        YBXcontent(items);
        return YBXcontent(items);
    }

    /**
     * Returns a line laid out by content7 for the 32-column form.
     */
    public String append7(String... items) {
        content7(items);
        return content7(items);
    }

    public String append1(String... items) {
        content1(items);
        return content1(items);
    }

    /**
     * Returns the content4 layout, which holds fixed widths of 8, 8 and 10 for the first three
     * columns.
     */
    public String append4(String... items) {
        content1(items);
        return content4(items);
    }

    /**
     * Returns the content2 layout, which uses fixed widths of 13 and 13 for the first two columns.
     */
    public String append2(String... items) {
        content1(items);
        return content2(items);
    }

    /**
     * Returns the content5 layout, which keeps five fixed columns and truncates each one
     * separately.
     */
    public String append5(String... items) {
        content1(items);
        return content5(items);
    }

    /**
     * Returns the content6 layout, which uses fixed widths of 9, 11 and 15.
     */
    public String append6(String... items) {
        content1(items);
        return content6(items);
    }

    /**
     * Returns the content2 layout for the items.
     */
    public String appendReturnOrder(String... items) {
        contentReturnOrder(items);
        return content2(items);
    }

    /**
     * The only public method that writes to the instance builder, and nothing in this class reads
     * that builder back; the centered line is returned to print.
     */
    public String appendCenter(String item) {
        String line = contentCenter(item);
        builder.append(line);
        return line;
    }


    /**
     * Returns a line laid out by contentAverageLager over half the normal width.
     */
    public String appendAverageLager(String... items) {
        contentAverageLager(items);
        return contentAverageLager(items);
    }

    /**
     * Returns a line laid out by contentAverage, with the last item printed raw at the end.
     */
    public String appendAverage(String... items) {
        contentAverage(items);
        return contentAverage(items);
    }

    /**
     * Each item gets the width at the same index in ints, so ints needs at least as many entries
     * as there are items.
     */
    public String appendSeparateWithStrings(List<Integer> ints, String... items) {
        separateWithStrings(ints, items);
        return separateWithStrings(ints, items);
    }

    public String appendDottedLine() {
        return contentDottedLine(null);
    }

    public String appendDottedLine(String text) {
        return contentDottedLine(text);
    }

    /**
     * A null or empty text gives a full row of 48 dashes.
     */
    private String contentDottedLine(String text) {
        StringBuilder builder = new StringBuilder();
        int loopCount = printLen;
        if (!TextUtils.isEmpty(text)) {
            // The text takes the place of a single loop step, so a labelled line ends up 47
            // columns wide: for "备注" (4 columns) loopCount is 44, which gives 22 dashes, the text,
            // and then 21 dashes.
            loopCount = printLen - getWordLen(text);
        }
        for (int i = 0; i < loopCount; i++) {
            // The text is written at the middle step, which puts it roughly in the center of the
            // line.
            if (i == (loopCount / 2)) {
                if (TextUtils.isEmpty(text)) {
                    builder.append("-");
                } else {
                    builder.append(text);
                }

            } else {
                builder.append("-");
            }
        }
        return builder.toString() + "\n";
    }

    private String contentCenter(String item) {
        StringBuilder builder = new StringBuilder();
        // itemLen holds the free columns that are left; for "销售单" (6 columns) it is 42, so 21
        // spaces go on each side. When the free count is odd, one column is dropped, and an item
        // wider than 48 columns gets no padding at all.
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

    /**
     * Array form of the average layout; an empty array throws ArrayIndexOutOfBoundsException at
     * items[0].
     */
    private String contentAverage(String... items) {
        StringBuilder builder = new StringBuilder();
        if (items.length > 1) {
            //计算总宽度和空格
            int space = printLen - getWordLen(items[items.length - 1]);
            int width = space / (items.length - 1);

            for (int i = 0; i < items.length; i++) {
                String itm = items[i];
                if (i == items.length - 1) {
                    builder.append(items[items.length - 1]);
                } else {
                    // Items wider than their share are cut through itemText, which leaves room for
                    // a "..  " suffix.
                    builder.append(itemText(width, itm, "start"));
                }
            }
        } else {
            builder.append(items[0]);
        }
        return builder.toString() + "\n";
    }

    /**
     * 三个以上不使用对齐 改为平均分配排版
     */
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
                            // The last item is right-aligned in half a slot, which keeps it at the
                            // right edge of its half.
                            builder.append(itemText(width / 2, itm, "end"));
                        } else {
                            builder.append(itemText(width / 2, itm, "start"));
                        }
                    } else {
                        builder.append(itemText(width, itm, "start"));
                    }
                }
            } else {
                // With two items, the first is padded so that an unpadded second item ends at
                // column 48. For "合计" (4) and "12.00" (5) this gives a width of 43, so 39 spaces
                // follow "合计".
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

    /**
     * 三个以上不使用对齐 改为平均分配排版
     */
    private String YBXcontent(String... items) {
        StringBuilder builder = new StringBuilder();
        if (items.length > 1) {
            if (items.length > 2) {
                //去掉最后一个
                int width = 47 / (items.length - 1);
                for (int i = 0; i < items.length; i++) {
                    String itm = items[i];
                    if (i >= items.length - 2 && i <= items.length - 1) {
                        if (i == items.length - 1) {
                            builder.append(itemText(width / 2 + 2, itm, "end"));
                        } else {
                            builder.append(itemText(width / 2, itm, "start"));
                        }
                    } else {
                        builder.append(itemText(width, itm, "start"));
                    }
                }
            } else {
                // The two-item case lines up against 46 columns rather than 48.
                int width = (printLen2 - getWordLen(items[items.length - 1])) / (items.length - 1);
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


    /**
     * 退货单 三个以上按固定列宽排版
     */
    private String content2(String... items) {
        StringBuilder builder = new StringBuilder();
        if (items.length > 1) {
            if (items.length > 2) {
                for (int i = 0; i < items.length; i++) {
                    String itm = items[i];

                    // Columns 0 and 1 are padded to 13 but never truncated, so a longer item
                    // pushes the later columns to the right.
                    if (i == 0) {
                        builder.append(itm);
                        int len = 13 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i == 1) {
                        builder.append(itm);
                        int len = 13 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i >= items.length - 2 && i <= items.length - 1) {
                        if (i == items.length - 1) {
                            builder.append(itemText(11, itm, "end"));
                        } else {
                            builder.append(itemText(11, itm, "start"));
                        }
                    } else {

                        // Only the middle items of lines with five or more items get 23 columns.
                        builder.append(itemText(23, itm, "start"));
                    }
                }
            } else {
                int width = (printLen2 - getWordLen(items[items.length - 1])) / (items.length - 1);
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

    /**
     * 三个以上按固定列宽排版
     */
    private String content4(String... items) {
        StringBuilder builder = new StringBuilder();
        if (items.length > 1) {
            if (items.length > 2) {
                for (int i = 0; i < items.length; i++) {
                    String itm = items[i];

                    // The fixed widths 8, 8 and 10 pad the first three columns without truncating
                    // them. Because index 2 is matched before the last-two rule, five items total
                    // 8+8+10+11+11 = 48 and four items total 37.
                    if (i == 0) {
                        builder.append(itm);
                        int len = 8 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i == 1) {
                        builder.append(itm);
                        int len = 8 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i == 2) {
                        builder.append(itm);
                        int len = 10 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i >= items.length - 2 && i <= items.length - 1) {
                        if (i == items.length - 1) {
                            builder.append(itemText(11, itm, "end"));
                        } else {
                            builder.append(itemText(11, itm, "start"));
                        }
                    } else {
                        // Middle columns from index 3 up to the second-last get 22 columns each;
                        // only lines with six or more items have them.
                        builder.append(itemText(22, itm, "start"));
                    }
                }
            } else {
                int width = (printLen3 - getWordLen(items[items.length - 1])) / (items.length - 1);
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


    /**
     * 单据内容模板
     */
    private String content1(String... items) {
        StringBuilder builder = new StringBuilder();
        if (items.length > 1) {
            if (items.length > 2) {
                for (int i = 0; i < items.length; i++) {
                    String itm = items[i];

                    // The first three columns are padded to 10, 10 and 12 without being truncated.
                    // Five items fit 48 exactly (10+10+12+8+8), and each column after index 4 adds
                    // 17 more, since it is laid out at 17 columns.
                    if (i == 0) {
                        builder.append(itm);
                        int len = 10 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i == 1) {
                        builder.append(itm);
                        int len = 10 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i == 2) {
                        builder.append(itm);
                        int len = 12 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i >= items.length - 2 && i <= items.length - 1) {
                        if (i == items.length - 1) {
                            builder.append(itemText(8, itm, "end"));
                        } else {
                            builder.append(itemText(8, itm, "start"));
                        }
                    } else {
                        builder.append(itemText(17, itm, "start"));
                    }
                }
            } else {
                // With two items the right edge is column 35 instead of 48.
                int width = (printLen1 - getWordLen(items[items.length - 1])) / (items.length - 1);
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

    /**
     * 前五列按固定列宽排版，过长的截断并加".."
     */
    private String content5(String... items) {
        StringBuilder builder = new StringBuilder();
        if (items.length > 1) {
            // Only indexes 0 to 4 are written; any further items are silently dropped. A two-item
            // call pads the first item so that the second lands flush at the right edge.
            if (items.length > 2) {
                for (int i = 0; i < items.length; i++) {
                    String itm = items[i];
                    if (i == 0) {
                        int len = getWordLen(itm);
                        // A column wider than 10 keeps its first eight chars and then "..". The
                        // cut counts chars, not columns.
                        if (len > 10) {
                            builder.append(itm.substring(0, Math.min(8, itm.length())));
                            builder.append("..");
                        } else {
                            builder.append(itm);
                            len = 10 - len;
                            for (int j = 0; j < len; j++) {
                                builder.append(" ");
                            }

                        }


                    } else if (i == 1) {
                        int len = getWordLen(itm);
                        if (len > 10) {
                            builder.append(itm.substring(0, Math.min(8, itm.length())));
                            builder.append("..");
                        } else {
                            builder.append(itm);
                            len = 10 - len;
                            for (int j = 0; j < len; j++) {
                                builder.append(" ");
                            }

                        }
                    } else if (i == 2) {
                        int len = getWordLen(itm);
                        if (len > 10) {
                            builder.append(itm.substring(0, Math.min(8, itm.length())));
                            builder.append("..");
                        } else {
                            builder.append(itm);
                            len = 10 - len;
                            for (int j = 0; j < len; j++) {
                                builder.append(" ");
                            }

                        }
                    } else if (i == 3) {
                        int len = getWordLen(itm);
                        if (len > 10) {
                            builder.append(itm.substring(0, Math.min(8, itm.length())));
                            builder.append("..");
                        } else {
                            builder.append(itm);
                            len = 10 - len;
                            for (int j = 0; j < len; j++) {
                                builder.append(" ");
                            }
                        }
                    } else if (i == 4) {
                        // The fifth column is right-aligned in 8 columns. An item of 9 or 10
                        // columns gets no padding, and one wider than 10 is cut like the others,
                        // so five items that fit take 10×4+8 = 48 columns.
                        int len = getWordLen(itm);
                        if (len > 10) {
                            builder.append(itm.substring(0, Math.min(8, itm.length())));
                            builder.append("..");
                        } else {
                            len = 8 - len;
                            for (int j = 0; j < len; j++) {
                                builder.append(" ");
                            }
                            builder.append(itm);
                        }
                    }

                }
            } else {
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

    /**
     * 三个以上按固定列宽排版
     */
    private String content6(String... items) {
        StringBuilder builder = new StringBuilder();
        if (items.length > 1) {
            if (items.length > 2) {
                for (int i = 0; i < items.length; i++) {
                    String itm = items[i];

                    // The fixed widths 9, 11 and 15 pad without truncating. Four items total
                    // 9+11+15+13 = 48, because index 3 is then the right-aligned last item at 13.
                    if (i == 0) {
                        builder.append(itm);
                        int len = 9 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i == 1) {
                        builder.append(itm);
                        int len = 11 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i == 2) {
                        builder.append(itm);
                        int len = 15 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i >= items.length - 2 && i <= items.length - 1) {
                        if (i == items.length - 1) {
                            builder.append(itemText(13, itm, "end"));
                        } else {
                            // The second-last column is 11 columns wide and the last is 13. This
                            // pairing only applies to lines with five or more items.
                            builder.append(itemText(11, itm, "start"));
                        }
                    } else {
                        builder.append(itemText(22, itm, "start"));
                    }
                }
            } else {
                // The two-item right edge sits at column 45.
                int width = (printLen2 - 1 - getWordLen(items[items.length - 1])) / (items.length - 1);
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

    /**
     * 前四列按固定列宽排版，第四列右对齐
     */
    private String content7(String... items) {
        StringBuilder builder = new StringBuilder();
        if (items.length > 1) {
            if (items.length > 2) {
                for (int i = 0; i < items.length; i++) {
                    String itm = items[i];

                    // The first three columns are padded to 7, 8 and 8. A fourth item is
                    // right-aligned in 7, giving 30 columns, and items after index 3 match no
                    // branch and are not written.
                    if (i == 0) {
                        builder.append(itm);
                        int len = 7 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i == 1) {
                        builder.append(itm);
                        int len = 8 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i == 2) {
                        builder.append(itm);
                        int len = 8 - getWordLen(itm);
                        for (int j = 0; j < len; j++) {
                            builder.append(" ");
                        }
                    } else if (i == 3) {
                        int len = getWordLen(itm);
                        // A fourth column wider than 7 is cut to its first eight chars followed by
                        // "..".
                        if (len > 7) {
                            builder.append(itm.substring(0, Math.min(8, itm.length())));
                            builder.append("..");
                        } else {
                            len = 7 - len;
                            for (int j = 0; j < len; j++) {
                                builder.append(" ");
                            }
                            builder.append(itm);
                        }
                    }
                }
            } else {
                int width = (printLen7 - getWordLen(items[items.length - 1])) / (items.length - 1);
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

    /**
     * 三个以上平均分配列宽，最后一列取剩余宽度右对齐
     */
    private String contentReturnOrder(String... items) {
        StringBuilder builder = new StringBuilder();
        if (items.length > 1) {
            if (items.length > 2) {
                // Every column except the last gets 48/n columns, and the last takes what is left,
                // so the line totals 48 when every item fits. For five items, 9×4 leaves 12 for
                // the last item.
                int width = printLen / items.length;
                for (int i = 0; i < items.length; i++) {
                    String itm = items[i];
                    if (i == items.length - 1) {
                        builder.append(itemText(printLen - (items.length - 1) * width, itm, "end"));
                    } else {
                        builder.append(itemText(width, itm, "start"));
                    }
                }
            } else {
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


    /**
     * 平均排列宽度和滚动的情况 最后一个参不计入滚动的情况
     */
    public String appendAverage(List<String> items) {
        // List form of appendAverage(String...), with the same layout.
        contentAverage(items);
        return contentAverage(items);
    }

    /**
     * Unlike the other layouts, the item count is not special-cased, and an empty array returns
     * just "\n".
     */
    private String separateWithStrings(List<Integer> widths, String... items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            String itm = items[i];
            int width = widths.get(i);
            // The last item is right-aligned, unless it is the only item, in which case it is
            // left-aligned.
            if (i == items.length - 1 && i != 0) {
                builder.append(itemText(width, itm, "end"));
            } else {
                builder.append(itemText(width, itm, "start"));
            }
        }
        return builder.toString() + "\n";
    }

    /**
     * align decides the side: "start" puts the item before its padding and "end" after it. An item
     * that is exactly as wide as its column is printed whole.
     */
    private String itemText(int width, String item, String align) {
        StringBuilder builder = new StringBuilder();
        int itemLen = getWordLen(item);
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
            // A start-aligned item that is cut gets "..  " (4 columns), so the cell still fills
            // the width: width 10 and "ABCDEFGHIJKL" give "ABCDEF..  ". An end-aligned item is cut
            // to the width with no suffix.
            String suff = "start".equals(align) ? "..  " : "..";
            builder.append(substring(item, width, "end".equals(align) ? "" : suff));
        }
        return builder.toString();
    }

    // 单字节字符占一列，其余字符占两列
    private int getWordLen(String content) {
        int wdLen = 0;

        // Example: "A中" measures 1+2 = 3 columns. A null argument throws NullPointerException at
        // content.length().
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
     * Keeps characters until the next one would go past targetWdLen minus the suffix width. A
     * two-column char that would cross the limit is dropped, so the result can be one column
     * short. If the suffix is wider than the target, only the suffix is returned.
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

    /**
     * Same layout as the array form of contentAverage. An empty list throws
     * IndexOutOfBoundsException at get(0).
     */
    private String contentAverage(List<String> items) {
        StringBuilder builder = new StringBuilder();
        if (items.size() > 1) {
            //计算总宽度和空格
            int space = printLen - getWordLen(items.get(items.size() - 1));
            int width = space / (items.size() - 1);

            for (int i = 0; i < items.size(); i++) {
                String itm = items.get(i);
                if (i == items.size() - 1) {
                    builder.append(items.get(items.size() - 1));
                } else {
                    builder.append(itemText(width, itm, "start"));
                }
            }
        } else {
            builder.append(items.get(0));
        }
        return builder.toString() + "\n";
    }

    private String contentAverageLager(String... items) {
        StringBuilder builder = new StringBuilder();
        if (items.length > 1) {
            //计算总宽度和空格
            int space = printLen / 2 - getWordLen(items[items.length - 1]);
            int width = space / (items.length - 1);

            for (int i = 0; i < items.length; i++) {
                String itm = items[i];
                if (i == items.length - 1) {
                    builder.append(items[items.length - 1]);
                } else {
                    builder.append(itemText(width, itm, "start"));
                }
            }
        } else {
            builder.append(items[0]);
        }
        return builder.toString() + "\n";
    }

}
