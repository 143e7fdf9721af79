/*
 * Formats text for TextViews and checks or masks personal data. The span helpers find the first
 * occurrence of a marker string, work out a character range from it or from a prefix length, and
 * attach an AbsoluteSizeSpan, ForegroundColorSpan or TextAppearanceSpan over that range. The
 * masking helpers replace parts of a phone number, name or ID number with '*', and two pattern
 * checks test ID-number and mobile-number formats.
 */
package cn.evretra.android.saas.sales.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import java.util.regex.Pattern;

public class SpanUtil {
    /**
     * Eleven digits in all: a 13, 14, 15, 17 or 18 prefix with an allowed third digit, then eight
     * more digits, so "13812345678" matches and "16812345678" does not.
     */
    public static final String REGEX_MOBILE = "^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678]))\\d{8}$";
    /**
     * 针对指定文本设置字体大小
     * @param context 上下文
     * @param textView TextView
     * @param text 内容
     * @param someTxet 需要设置字体的内容
     * @param sp 字体大小
     */
    public static void setTextSizeSpan(Context context, TextView textView, String text, String someTxet, float sp) {
        // The span starts one character after the first match of someTxet and runs to the end:
        // text "a:bcd" with someTxet ":" gives start 2 and end 5, so "bcd" is resized.
        if (text.contains(someTxet)) {
            SpannableString spannableString = new SpannableString(text);
            // The sp value is converted through DensityUtil.dip2px, and AbsoluteSizeSpan(int)
            // treats the result as pixels.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(context, sp));
            int start = text.indexOf(someTxet) + 1;
            int end = text.length();
            // If the first match starts at the last character, start equals end and the text is
            // shown without a span.
            if (start < end) {
                spannableString.setSpan(absoluteSizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
        } else {
            textView.setText(text);
        }
    }

    /**
     * 针对指定文本设置字体大小
     * @param context 上下文
     * @param textView TextView
     * @param text 内容
     * @param someTxet 需要设置字体的内容
     * @param sp 字体大小
     */
    public static void setTextSizeSpanContainTag(Context context, TextView textView, String text, String someTxet, float sp) {
        if (text.contains(someTxet)) {
            SpannableString spannableString = new SpannableString(text);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(context, sp));
            // Unlike setTextSizeSpan, the range includes someTxet itself: "a:bcd" with ":" resizes
            // ":bcd" from index 1.
            int start = text.indexOf(someTxet);
            int end = text.length();
            if (start < end) {
                spannableString.setSpan(absoluteSizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
        } else {
            textView.setText(text);
        }
    }

    /**
     * 验证身份证号码
     * @param idCard 身份证号码
     * @return true为合法身份证号码，false为不合法
     */
    public static boolean isIdCardNum(String idCard) {
        /*
         * 身份证号码规则如下
         * 1.18位和15位
         * 2.前17位为0-9，最后一位可以为X/x/0-9
         */
        if(!idCard.matches("^\\d{15}$|^\\d{17}[0-9Xx]$")) {
            // Reached for anything that is neither 15 digits nor 17 digits followed by a digit, X
            // or x; no other rule of the number is checked.
            return false;
        }
        return true;
    }

    /**
     * 设置手机号码横线
     * @param phone
     * @return
     */
    public static String getStarMobile(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() >= 11) {
                // Keeps the first three characters and everything from index 7: "13812345678"
                // becomes "138****5678", and a string shorter than 11 characters is returned
                // unmasked.
                return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            }else{
                return phone;
            }
        }
        return "";
    }

    /**
     * 设置名字横线
     * @param userName
     * @return
     */
    public static String getStarName(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            if (userName.length() >= 2) {
                // String.replace swaps every occurrence of the first character: "ab" becomes "*b"
                // and "aba" becomes "*b*".
                return userName.replace(userName.substring(0, 1), "*");
            }else{
                return userName;
            }
        }
        return "";
    }

    /**
     * 设置身份证横线
     * @param userCard
     * @return
     */
    public static String getStarCard(String userCard) {
        if (!TextUtils.isEmpty(userCard)) {
            if (userCard.length() >= 3) {
                // The first character is passed to replaceFirst as a regex, and then the last
                // character is dropped and replaced with '*': "110105" becomes "*10105", then
                // "*1010", then "*1010*".
                String star = userCard.replaceFirst(userCard.substring(0, 1), "*");
                String star1 = star.substring(0, userCard.length() - 1);
                return star1 + "*";
            }else{
                return userCard;
            }
        }
        return "";
    }

    /**
     * 设置颜色的方法
     * @param colorId 颜色ID
     * @param someTxet 需要设置字体的内容
     */
    public static SpannableString setTextColorSpanToTag(int colorId, String text, String someTxet) {
        if (text.contains(someTxet)) {
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorId);
            // Colors exactly the first match of someTxet; colorId goes straight to
            // ForegroundColorSpan, so it must be a resolved ARGB color value rather than a
            // resource id.
            spannableString.setSpan(foregroundColorSpan, text.indexOf(someTxet),
                    text.indexOf(someTxet) + someTxet.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        // Without a match, the text comes back with no span attached.
        return new SpannableString(text);
    }

    /**
     * 设置颜色的方法
     * @param textView
     * @param colorId
     * @param someTxet 需要设置字体的内容
     */
    public static void setTextColorSpan(TextView textView,int colorId, String someTxet) {
        // Does nothing for a null view, empty text or text without someTxet; otherwise it colors
        // from the first match of someTxet to the end.
        if (textView != null&& !TextUtils.isEmpty(textView.getText()) && textView.getText().toString().contains(someTxet)) {
            SpannableString spannableString = new SpannableString(textView.getText());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorId);
            spannableString.setSpan(foregroundColorSpan, textView.getText().toString().indexOf(someTxet),
                    textView.getText().toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    /**
     * 设置颜色的方法
     * @param textView
     * @param colorId
     * @param someTxet 需要设置字体的内容
     */
    public static void setTextColorSpanAfter(TextView textView,String fist,int colorId, String someTxet) {
        if (textView != null&& !TextUtils.isEmpty(textView.getText()) && textView.getText().toString().contains(someTxet)) {
            SpannableString spannableString = new SpannableString(textView.getText());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorId);
            // The range starts at fist.length()+1 wherever someTxet sits, because someTxet only
            // decides whether this runs: with fist "Total" and text "Total:99", start is 6 and
            // "99" is colored.
            int start = fist.length() + 1;
            int end   = textView.getText().length();
            if (start < end) {
                spannableString.setSpan(foregroundColorSpan,start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
        }
    }

    /**
     * 设置颜色的方法
     * @param textView
     * @param colorId
     * @param someTxet
     */
    public static void setTextColorSpanAfter(TextView textView,int colorId, String someTxet) {
        if (textView != null&& !TextUtils.isEmpty(textView.getText()) && textView.getText().toString().contains(someTxet)) {
            SpannableString spannableString = new SpannableString(textView.getText());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorId);
            // Coloring starts right after the first match of someTxet: "Paid:100" with someTxet
            // "Paid:" colors "100" from index 5.
            spannableString.setSpan(foregroundColorSpan, textView.getText().toString().indexOf(someTxet)+someTxet.length(),
                    textView.getText().toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    /**
     * 设置文本内部分文本字体大小后一部分
     */
    public static void setTextSizeSpanTwo(Context context, TextView textView, String text, String someTxet, float sp) {
        if (text.contains(someTxet)) {
            SpannableString spannableString = new SpannableString(text);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(context, sp));
            // Same range rule as setTextSizeSpan: the resized part begins one character after the
            // first match of someTxet.
            int start = text.indexOf(someTxet) + 1;
            int end = text.length();
            if (start < end) {
                spannableString.setSpan(absoluteSizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
        } else {
            textView.setText(text);
        }
    }

    /**
     * 设置文本内部分文本字体大小后一部分
     */
    public static void setTextSizeSpanAfter(Context context, TextView textView, String fist, String someTxet, float sp) {
        // Works on the text already in textView, not on a passed string.
        if (textView != null&& !TextUtils.isEmpty(textView.getText()) && textView.getText().toString().contains(someTxet)) {
            SpannableString spannableString = new SpannableString(textView.getText());
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(context, sp));
            // As in the color overload, only the length of fist decides the start: with fist
            // "Total" and text "Total:99", "99" is resized.
            int start = fist.length() + 1;
            int end   = textView.getText().length();
            if (start < end) {
                spannableString.setSpan(absoluteSizeSpan,start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
        }
    }

    /**
     * 设置文本内部分颜色
     */
    public static void setOneTextColor(Context context,TextView tv,String txt,String strColor,int color,int color2){
        SpannableString spanTxt=new SpannableString(txt);
        if(spanTxt.toString().contains(strColor)){
            int index = spanTxt.toString().indexOf(strColor);
            // TextAppearanceSpan(Context, int) expects a style resource, so color and color2 are
            // text appearance styles. [0, index+1) gets color, the middle part up to the last
            // character gets color2, and the last character gets color again: "A:123B" with
            // strColor ":" styles "A:", "123" and "B".
            spanTxt.setSpan(new TextAppearanceSpan(context,color), 0, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The middle span is skipped only when the first match starts at the last character.
            if (index + 1 <= spanTxt.length() - 1) {
                spanTxt.setSpan(new TextAppearanceSpan(context,color2), index + 1, spanTxt.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            spanTxt.setSpan(new TextAppearanceSpan(context,color), spanTxt.length() - 1, spanTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(spanTxt, TextView.BufferType.SPANNABLE);
        }else {
            tv.setText(txt);
        }
    }

    /**
     * 设置未查找出数据
     */
    public static void setOrderNoDataTextColor(Context context,TextView tv,String txt,String strColor,int color,int color2){
        SpannableString spanTxt=new SpannableString(txt);
        if(spanTxt.toString().contains(strColor)){
            int index = spanTxt.toString().indexOf(strColor);
            // Splits at the marker itself: "ab#cd" with strColor "#" gets color on "ab" and color2
            // on "#cd".
            spanTxt.setSpan(new TextAppearanceSpan(context,color), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanTxt.setSpan(new TextAppearanceSpan(context,color2), index, spanTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(spanTxt, TextView.BufferType.SPANNABLE);
        }else {
            tv.setText(txt);
        }
    }

    /**
     * 设置文本内部分颜色
     */
    public static void setOneTextColorAndSize(Context context,TextView tv,String txt,String strColor,String strBankTag,int color,int color2){
        SpannableString spanTxt=new SpannableString(txt);
        if(spanTxt.toString().contains(strColor)){
            int index = spanTxt.toString().indexOf(strColor);
            // strBankTag must first occur after the first character of strColor, because setSpan
            // rejects a range whose end is before its start; with "A:123(B)", ":" and "(", the
            // parts are "A:" in color, "123" in color2 and "(B)" in color.
            spanTxt.setSpan(new TextAppearanceSpan(context,color), 0, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if(spanTxt.toString() .contains(strBankTag)){
                int index2 = spanTxt.toString().indexOf(strBankTag);
                spanTxt.setSpan(new TextAppearanceSpan(context,color2), index + 1, index2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spanTxt.setSpan(new TextAppearanceSpan(context,color), index2, spanTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }else {
                // Without the second tag, this uses the setOneTextColor layout, with the last
                // character back in color.
                spanTxt.setSpan(new TextAppearanceSpan(context,color2), index + 1, spanTxt.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spanTxt.setSpan(new TextAppearanceSpan(context,color), spanTxt.length() - 1, spanTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tv.setText(spanTxt, TextView.BufferType.SPANNABLE);
        }else {
            tv.setText(txt);
        }
    }

    public static boolean isMobile(String mobile) {
        // Pattern.matches compiles REGEX_MOBILE on each call and needs the whole string to match;
        // a null mobile throws NullPointerException.
        return Pattern.matches(REGEX_MOBILE, mobile);
    }
}
