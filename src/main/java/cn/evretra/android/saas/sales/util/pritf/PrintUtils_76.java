/*
 * Formats receipt text for a fixed-width printer line of printLen columns. Width comes from
 * getWordLen, where a character in the range U+4E00–U+9FA5 counts 1.5 and any other character
 * counts 1. content and content1 choose a layout by item count, size each cell, and pass it to
 * itemText, which pads the cell or cuts it with substring. Every line they produce ends with "\n".
 */
package cn.evretra.android.saas.sales.util.pritf;

public class PrintUtils_76 {
    private StringBuilder builder;
    // 一行可打印的字符宽度
    private static int printLen = 33;

    public PrintUtils_76() {
        builder = new StringBuilder();
    }

    //包含不均衡左右对齐
    public String append(String... items) {
        content(items);
        return content(items);
    }

    //包含均衡左右对齐
    public String append1(String... items) {
        content1(items);
        return content1(items);
    }

    //居中
    public String appendCenter(String print) {

        // The centred line is also stored in builder. builder therefore holds the centred lines
        // and dashed rules in the order they were requested.
        String line = contentCenter(print);
        builder.append(line);
        return line;
    }

    //虚线
    public String appendDottedLine() {

        String line = dottedLine();
        builder.append(line);
        return line;
    }

    /**
     * 任意字符输出
     */
    private String dottedLine() {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < printLen; i++) {
            sb.append("-");
        }
        return sb.toString() + "\n";
    }

    /**
     * 居中处理
     */
    private String contentCenter(String print) {
        StringBuilder sb = new StringBuilder();
        // Example: "Total" is 5 wide, so need is 28 and 14 spaces go on each side, for 33 columns.
        // An odd need such as 27 loses one column to integer division. Text wider than the line
        // gives a negative need, so no padding is added.
        int need = (int) (printLen - getWordLen(print));
        for (int i = 0; i < need / 2; i++) {
            sb.append(" ");
        }
        sb.append(print);
        for (int i = 0; i < need / 2; i++) {
            sb.append(" ");
        }
        return sb.toString() + "\n";
    }

    /**
     * 输出
     */
    private String content(String... items) {
        // An empty items array reaches items[0] and throws ArrayIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder();
        //如果是一个参数，直接输出
        if (items.length > 1) {
            //如果超过两个字符串，那么平均分配空格，数字部分让空格的一半
            if (items.length > 2) {
                // With n items the line is split into n-1 slots, and the last two items share one
                // slot. For 4 items itemLen is 11, giving cells of 11, 11, 5 and 5 columns, with
                // the last cell right-aligned.
                int itemLen = printLen / (items.length - 1);
                for (int i = 0; i < items.length; i++) {
                    //让数字部分离左侧近一些
                    String str = items[i];
                    if (i >= items.length - 2 && i <= items.length - 1) {
                        //让余下来的汉字右侧留空
                        if (i == items.length - 1) {
                            sb.append(itemText(itemLen / 2, str, "end"));
                        } else {
                            sb.append(itemText(itemLen / 2, str, "start"));
                        }

                    } else {
                        sb.append(itemText(itemLen, str, "start"));
                    }
                }
            } else {
                //平均分配空格
                int needBlank = (int) (printLen - getWordLen(items[items.length - 1]));
                // With two items, the first is padded to the line width minus the width of the
                // second, so the second ends at the right edge. A second item "12.00" leaves 28
                // columns for the first.
                int itemLen = needBlank / (items.length - 1);
                for (int i = 0; i < items.length - 1; i++) {
                    //让汉字右侧留空，防止由于分配空格奇数时造成右侧无法对齐
                    sb.append(itemText(itemLen, items[i], "start"));
                }
                sb.append(items[items.length - 1]);
            }
        } else {
            //只有一个元素，直接打印
            sb.append(items[0]);
        }
        return sb.toString() + "\n";
    }

    /**
     * 输出
     */
    private String content1(String... items) {
        StringBuilder sb = new StringBuilder();
        //如果是一个参数，直接输出
        if (items.length > 1) {
            //如果超过两个字符串，那么平均分配空格
            if (items.length > 2) {
                // Each cell gets printLen / n columns, and the last cell takes the remainder,
                // right-aligned. For 3 items that is 11, 11 and 11; for 4 items it is 8, 8, 8 and
                // 9.
                int itemLen = printLen / items.length;
                for (int i = 0; i < items.length; i++) {
                    String str = items[i];
                    if (i == items.length - 1) {
                        // itemText truncates a fractional width with intValue, so a first item 1.5
                        // wide is padded as if it were 1 wide and the row runs half a column long.
                        // The last cell gives up one column to keep the row within printLen.
                        if ((getWordLen(items[0])) % 1.0 > 0) {
                            sb.append(itemText((printLen - 1) - (items.length - 1) * itemLen, str, "end"));
                        } else {
                            sb.append(itemText(printLen - (items.length - 1) * itemLen, str, "end"));
                        }
                    } else {
                        sb.append(itemText(itemLen, str, "start"));
                    }
                }
            } else if (items.length == 2) {
                //平均分配空格
                int needBlank = (int) (printLen - getWordLen(items[items.length - 1]));
                for (int i = 0; i < items.length - 1; i++) {
                    //让汉字右侧留空，防止由于分配空格奇数时造成右侧无法对齐
                    String str = items[i];
                    // The same half-column correction for the two-item case, taken from the
                    // padding of the first cell instead.
                    if ((getWordLen(items[0])) % 1.0 > 0) {
                        sb.append(itemText(needBlank - 1, str, "start"));
                    } else {
                        sb.append(itemText(needBlank, str, "start"));
                    }
                }
                sb.append(items[items.length - 1]);
            }

        } else {
            //只有一个元素，直接打印
            sb.append(items[0]);
        }
        return sb.toString() + "\n";
    }

    /**
     * 文本
     */
    private String itemText(int printLen, String item, String gravity) {
        StringBuilder sb = new StringBuilder();
        // Widths are truncated to int here. When the item fits, "start" puts it before the spaces
        // and "end" puts it after them; any other gravity produces spaces only.
        int itemLen = getWordLen(item).intValue();
        if (printLen >= itemLen) {
            if ("start".equals(gravity)) {
                sb.append(item);
            }
            for (int i = 0; i < printLen - itemLen; i++) {
                sb.append(" ");
            }
            if ("end".equals(gravity)) {
                sb.append(item);
            }
        } else {
            // Overflowing text gets a suffix, and the suffix's width is counted inside the cell:
            // "..  " for "start", nothing for "end", and ".." otherwise. Example: "ABCDEFGHIJKLMN"
            // in an 11-column start cell keeps 7 letters and then adds "..  ".
            String str1 = "start".equals(gravity) ? "..  " : "..";
            String str2 = "end".equals(gravity) ? "" : str1;
            sb.append(substring(item, printLen, str2));
        }
        return sb.toString();
    }

    public static boolean isChineseChar(char c) {
        return String.valueOf(c).matches("[\u4e00-\u9fa5]");
    }

    /*
    获取字符长度，英文和数字和符号的长度为 1，汉字的长度为 1.5
     */
    private Double getWordLen(String word) {
        // Two characters from the range plus one letter give 4.0. An empty string gives 0.0.
        Double len = 0.0;
        for (int i = 0; i < word.length(); i++) {
            if (isChineseChar(word.charAt(i))) {
                len += 1.5;
            } else {
                len += 1;
            }
        }
        return len;
    }

    /*
    按照字符截取
     */
    private String substring(String word, int maxLen, String appendix) {
        // This method judges width by code point, not by isChineseChar: code points 0–255 count 1
        // and everything else counts 1.5. Characters are kept while the running width stays within
        // maxLen minus the suffix width, and then the suffix is appended.
        int la = getWordLen(appendix).intValue();
        StringBuilder newWord = new StringBuilder();
        Double len = 0.0;
        for (int i = 0; i < word.length(); i++) {
            int unicode = Character.codePointAt(word, i);
            if (unicode >= 0 && unicode <= 255) {
                len += 1;
            } else {
                len += 1.5;
            }
            if (len > maxLen - la) {
                break;
            } else {
                newWord.append((char) unicode);
            }
        }
        return newWord.toString() + appendix;
    }


}
