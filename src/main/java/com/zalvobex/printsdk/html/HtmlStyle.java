/*
 * Holds the layout style shared by every print node and turns a node's text into printer bytes.
 * toBytes drives the path. applyWidth fits the text to a column budget, truncating to a px or %
 * width and padding for left, right or centre alignment. applyVisibility then blanks hidden text,
 * an optional CRLF is appended, and the result is wrapped between size and bold start and end
 * commands. Widths are counted in columns by getTextWidth, where a CJK char in the 0x4e00 to
 * 0x9fa5 range counts two and size 48 doubles everything; pixel values become columns by dividing
 * by 12.
 */
package com.zalvobex.printsdk.html;

import android.text.TextUtils;

import com.zalvobex.printsdk.html.util.ByteUtils;

public abstract class HtmlStyle {
    /**
     * When the align argument equals MODE_CENTER, size-48 padding is not halved; any other value
     * lets it halve.
     */
    public static int MODE_NONE = 0;
    public static int MODE_LEFT = 1;
    public static int MODE_CENTER = 2;
    public static int MODE_RIGHT = 3;

    public String width;
    public boolean lineBreak = false;
    /**
     * Compared against 12, 24 and 48; applyWidth resets any value not divisible by 12 to 12.
     */
    public int fontSize = 12;
    public String fontWeight = "normal";
    /**
     * In pixels; padText turns it into columns by dividing by 12.
     */
    public int marginLeft;
    public String textAlign;
    public String display = "block";
    public String visibility = "visible";

    /**
     * 返回字符串的宽度
     */
    public static int getTextWidth(String text, int fontSize){
        if(TextUtils.isEmpty(text)){
            return 0;
        }
        //只要遇到中文就将它转化成两个字符，长度差即为中文字数
        int chineseCount = text.replaceAll("[\\u4e00-\\u9fa5]", "aa").length()-text.length();
        int otherCount = text.length() - chineseCount;
        // Only size 48 doubles the counts; 24 and any other size count like 12. Example: 'a中'
        // gives 1 + 2 = 3 columns, or 2 + 4 = 6 at size 48.
        if(fontSize == 48){
            chineseCount = chineseCount * 4;
            otherCount = otherCount * 2;
        }else {
            chineseCount = chineseCount * 2;
        }
        return chineseCount+otherCount;
    }

    /**
     * 裁剪字符串
     */
    private String truncateText(String text, int pixels, int totalPixels) {
        // The smaller pixel width divided by 12 is the column budget; for example, 48 px gives 4
        // columns, so '中中中' becomes '中中' and 'a中中' becomes 'a中'.
        int maxPixels = pixels>totalPixels?totalPixels:pixels;
        int textWidth = getTextWidth(text, fontSize);
        if(textWidth <= maxPixels/12){
            return text;
        }
        int widthSum = 0;
        int index = 0;
        // The early return above means the text is wider than the budget, so the running sum must
        // reach it and the loop always breaks and sets index.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (isChineseChar(ch)) {
                widthSum += fontSize == 48 ? 4 : 2;//中文占两个字宽，48号字体再加倍
            } else {
                widthSum += fontSize == 48 ? 2 : 1;
            }
            // An exact fit keeps chars up to i, a wide char that overshoots keeps chars before i;
            // substring excludes index, so the kept text never exceeds the budget.
            if (widthSum == maxPixels/12) {
                index = i+1;
                break;
            } else if (widthSum > maxPixels/12) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            text = text.substring(0, index);
        }
        return text;
    }

    /**
     * 判断单个中文字符
     */
    public  static boolean isChineseChar(char ch) {
        if(ch >= 0x4e00 && ch <= 0x9fa5) {//根据字符编码判断
            return true;
        }
        return false;
    }

    /**
     * 对齐打印内容
     * @param totalColumns 总的字符宽度
     */
    private String alignText(String text, int pixels, int totalColumns, int align) {
        // pixels here holds a column count, since applyWidth passes columns; any value other than
        // center or right, including null, pads from the left.
        if ("center".equalsIgnoreCase(textAlign)) {
            return centerText(text, pixels,totalColumns, align);
        } else if ("right".equalsIgnoreCase(textAlign)) {
            return rightAlignText(text, pixels, align);
        }
        return padText(text, pixels,totalColumns, align);
    }

    /**
     * 右对齐
     */
    private String rightAlignText(String text, int pixels, int align) {
        int textWidth = getTextWidth(text, fontSize);
        if (textWidth >= pixels) {
            return text;
        }

        // Example: 32 columns and a text width of 10 leave 22 leading spaces, or 11 at size 48
        // unless align is MODE_CENTER; odd counts round up when halved.
        int space = pixels - textWidth;
        if(align != MODE_CENTER && fontSize == 48){//48号字体时空格数减半
            if(space%2 == 0){
                space = space/2;
            }else {
                space = (space+1)/2;
            }
        }
        for (int i = 0; i < space; i++) {
            text = " " + text;
        }
        return text;
    }

    /**
     * 左对齐
     * @param totalColumns 总的字符宽度
     */
    private String padText(String text, int pixels, int totalColumns, int align) {
        // Margin pixels become columns, so 36 px gives 3 spaces, and at size 48 this halves
        // rounding up, so 3 gives 2.
        int left = marginLeft / 12;
        if(align != MODE_CENTER && fontSize == 48){//48号字体时空格数减半
            if(left%2 == 0){
                left = left/2;
            }else {
                left = left/2 + 1;
            }
        }
        // Measured before the margin spaces are prepended, so the fill below subtracts the margin
        // separately.
        int textWidth = getTextWidth(text, fontSize);
        for (int i = 0; i < left; i++) {
            text = " " + text;
        }
        // Trailing fill is added only when the field is narrower than the line, as with a
        // percentage width, so the result fills that field; full-line text gets no trailing
        // spaces.
        if(pixels != totalColumns){
            int space = pixels-(textWidth+left);
            if(align != MODE_CENTER&&fontSize == 48){//48号字体时空格数减半
                if(space%2 == 0){
                    space = space/2;
                }else {
                    space = space/2 + 1;
                }
            }
            // Text that is wider than the field after the margin gives a negative count and no
            // fill.
            if(space>0){
                for(int i=0; i<space; i++){
                    text = text + " ";
                }
            }
        }
        return text;
    }

    /**
     * 居中对齐文本
     */
    private String centerText(String text, int pixels,int totalColumns, int align) {
        int textWidth = getTextWidth(text, fontSize);
        if (textWidth >= pixels) {
            return text;
        }

        // 计算前导空格
        int space = pixels - textWidth  ;
        // Example: 32 columns and a text width of 9 give space 23 and 11 spaces on each side, and
        // the odd remainder adds one more trailing space below.
        int repeat = space / 2;
        if(align != MODE_CENTER&&fontSize == 48){//48号字体时空格数减半
            if(repeat%2 == 0){
                repeat = repeat/2;
            }else {
                repeat = (repeat+1)/2;
            }
        }
        for (int i = 0; i < repeat; i++) {
            text = " " + text;
        }

        //居中需要后添加补充空格
        if(pixels != totalColumns){
            for(int i=0; i<repeat; i++){
                text = text + " ";
            }
        }

        // This extra space is added even on a full-line field, where no other trailing spaces are
        // added.
        if (space % 2 != 0) {
            text = text + " ";
        }
        return text;
    }

    /**
     * '24px' gives 24; null, empty or non-integer text gives 0.
     */
    public static int parsePixels(String width) {
        if (TextUtils.isEmpty(width)) {
            return 0;
        }

        if (width.contains("px")) {
            width = width.replaceAll(" ", "");
            width = width.substring(0, width.length() - 2);
        }

        try {
            return Integer.valueOf(width);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Returns 0 when width is unset or is a percentage, because '50%' is not an integer.
     */
    public int getWidth() {
        return parsePixels(width);
    }

    abstract byte[] buildBytes(int align, int totalColumns);

    /**
     * Hidden text keeps its footprint: one space per column, so a CJK char becomes two spaces.
     */
    public String applyVisibility(String text) {
        // The compare ignores case, so HIDDEN also hides the text.
        if ("hidden".equalsIgnoreCase(this.visibility)) {
            if (TextUtils.isEmpty(text)) {
                return "";
            }

            String newText = "";
            // Counts at size 12 whatever fontSize is, so 'a中' becomes three spaces.
            int columns = getTextWidth(text, 12);
            for (int i = 0; i < columns; i++) {
                newText += " ";
            }

            return newText;
        }

        return text;
    }

    public byte[] toBytes(String text, int align, int totalColumns) {
        // A node whose display is none yields this empty array, so nothing is printed, not even
        // its line break.
        byte[] bytes = new byte[0];

        if (this.isDisplayed()) {
            // Width runs before visibility so hidden text keeps its padded width, and the CRLF is
            // appended afterwards so it is not turned into spaces.
            text = applyWidth(text, align, totalColumns);
            text = applyVisibility(text);

            if (lineBreak) {
                text = text + "\r\n";
            }

            // The start command, text bytes and end command are joined in that order.
            bytes = ByteUtils.concat(bytes, getStartCommand());
            bytes = ByteUtils.concat(bytes, ByteUtils.toBytes(text));
            bytes = ByteUtils.concat(bytes, getEndCommand());
        }

        return bytes;
    }

    /**
     * 处理打印内容的宽度问题
     */
    public String applyWidth(String text, int align, int totalColumns) {
        // This changes the field itself, so later calls on this node also see 12; 16 becomes 12,
        // while 24 and 36 are kept.
        if(fontSize%12 != 0){//字体大小不是12的倍数时恢复为12
            fontSize = 12;
        }
        // Converts columns to pixels at 12 per column, so 32 columns give 384.
        final int maxPixels = totalColumns*12;
        if(!TextUtils.isEmpty(width)){
            if(width.contains("px")){
                int pixels = parsePixels(width);
                // A px width only truncates; the text then falls through to alignment across the
                // whole line.
                text = truncateText(text, pixels, maxPixels);
            }else if(width.contains("%")){
                int percent = parsePercent(width);
                // Example: 50% of 384 is 192 pixels, a 16-column budget, and 192*32/384 aligns the
                // text within those 16 columns.
                int pixels = maxPixels*percent/100;

                text = truncateText(text, pixels, maxPixels);

                text = alignText(text, pixels*totalColumns/maxPixels, totalColumns, align);
                return text;
            }else {
                // A width with neither unit, such as '200', returns the text untouched, with no
                // truncation and no alignment.
                return text;
            }
        }
        text = alignText(text, totalColumns, totalColumns, align);

        return text;
    }

    /**
     * '50%' gives 50; null, empty or non-integer text gives 0, which makes a zero-width field.
     */
    public static int parsePercent(String width) {
        if (TextUtils.isEmpty(width)) {
            return 0;
        }

        if (width.contains("%")) {
            width = width.replaceAll(" ", "");
            width = width.substring(0, width.length() - 1);
        }

        try {
            return Integer.valueOf(width);
        } catch (Exception ex) {
            return 0;
        }
    }

    public boolean isBold() {
        return !TextUtils.isEmpty(this.fontWeight) && this.fontWeight.equalsIgnoreCase("bold");
    }

    public byte[] getStartCommand() {
        byte[] bytes = new byte[0];

        // Only 24 and 48 emit size commands, so 12 or any other size sends none; bold follows the
        // size command.
        if (this.fontSize == 24) {
            bytes = ByteUtils.concat(bytes, EscCommands.SIZE_24_ON);
        }
        if (this.fontSize == 48) {
            bytes = ByteUtils.concat(bytes, EscCommands.SIZE_48_ON);
        }

        if (this.isBold()) {
            bytes = ByteUtils.concat(bytes, EscCommands.BOLD_ON);
        }

        return bytes;
    }

    public byte[] getEndCommand() {
        byte[] bytes = new byte[0];

        if (this.fontSize == 24) {
            bytes = ByteUtils.concat(bytes, EscCommands.SIZE_24_OFF);
        }
        if (this.fontSize == 48) {
            bytes = ByteUtils.concat(bytes, EscCommands.SIZE_48_OFF);
        }
        // Uses the same test as isBold, so the end command turns off what the start command turned
        // on.
        if (!TextUtils.isEmpty(this.fontWeight) && this.fontWeight.equalsIgnoreCase("bold")) {
            bytes = ByteUtils.concat(bytes, EscCommands.BOLD_OFF);
        }

        return bytes;
    }

    public byte[] getAlignCommand() {
        // right maps to 2 and center to 1; left, null or any other value gives 0.
        int align = 0;
        if ("right".equalsIgnoreCase(this.textAlign)) {
            align = 2;
        } else if ("center".equalsIgnoreCase(this.textAlign)) {
            align = 1;
        }
        return EscCommands.align(align);
    }

    public boolean isDisplayed() {
        // A null or empty display shows the node; only the exact lowercase none hides it, because
        // this compare is case-sensitive.
        if (TextUtils.isEmpty(this.display)) {
            return true;
        }
        return !this.display.equals("none");
    }

    @Override
    public String toString() {
        return "HtmlStyle{" +
                "width='" + width + '\'' +
                ", fontSize=" + fontSize +
                ", fontWeight='" + fontWeight + '\'' +
                ", marginLeft=" + marginLeft +
                ", textAlign='" + textAlign + '\'' +
                ", display='" + display + '\'' +
                ", visibility='" + visibility + '\'' +
                '}';
    }
}
