/*
 * Money entry listener that truncates rather than rounds. It first lets DigitsKeyListener allow
 * only digits, one sign and a decimal point. It then caps decimals at digits places and caps the
 * integer part's length. Rejected input returns "", so the text stays as it was.
 */
package cn.evretra.android.saas.sales.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;

/*
抹零录入金额计数器 直接截取
*
* */
public class FloorValueFilter extends DigitsKeyListener {
    private static final String TAG = "MoneyValueFilter";
    private int digits = 2;

    public FloorValueFilter() {
        // The two flags allow a sign and a decimal point.
        super(true, true);
    }

    public FloorValueFilter setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // If the parent stripped characters, the rest of the method works on its output rather
        // than the raw source.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        if (len == 0) {
            return source;
        }

        //第一个输入为"."的时候 默认添加0
        if (source.toString().equals(".") && dstart == 0) {
            return "0.";
        }

        //第一个字符为0的时候
        if (!source.toString().equals(".") && dest.toString().equals("0")) {
            // Once the field holds just "0", only "." may follow it.
            return "";
        }

        int dlen = dest.length();

        // Looks for a dot before the insert point. The decimal count is every character after that
        // dot plus the new text. For example, with digits 2, dest "1.2" plus "3" gives 3-2+1=2,
        // which is accepted; dest "1.23" plus "3" gives 3, which is rejected.
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {

                return (dlen - (i + 1) + len > digits) ?
                        "" :
                        new SpannableStringBuilder(source, start, end);
            }
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // A dot in the new text makes the existing characters after dend, plus what
                // follows the dot in the source, into decimals.
                if ((dlen - dend) + (end - (i + 1)) > digits)
                    return "";
                else
                    break;
            }
        }

        if (!TextUtils.isEmpty(dest) && !TextUtils.isEmpty(source) && !source.toString().contains(".")) {
            String result = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString();
            int dot = result.indexOf('.');
            // With no dot, the whole result counts as the integer part.
            int intLen = dot < 0 ? result.length() : dot;
            // A "-" is counted in the length, so negative values get one more character.
            if(result.contains("-")) { // -12345678.12
                if(intLen > 11){
                    return "";
                }
            }else{
                if(intLen > 10){
                    return "";
                }
            }
        }
        return new SpannableStringBuilder(source, start, end);
    }
}
