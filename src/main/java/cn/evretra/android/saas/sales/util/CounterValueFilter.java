/*
 * Input filter for a running-total field made of amounts joined by "+" and "×". It blocks leading
 * operators and turns a leading "." or "0" into "0.". It also trims doubled operators when text is
 * pasted into an empty field and limits each amount to two decimals.
 */
package cn.evretra.android.saas.sales.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/*
汇总金额计数器
*
* */
public class CounterValueFilter implements InputFilter {

    private int digits = 2;

    public CounterValueFilter setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    /**
     * Returning "" drops the typed text, null accepts it unchanged, and any other string replaces
     * it.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,  Spanned dest, int dstart, int dend) {
        String dValue = dest.toString();
        String dDVlue = source.toString();
        if (dDVlue.matches("^[A-Za-z]+$")) {
            return "";
        }
        // An empty source is a deletion, and returning "" keeps it a deletion.
        if(TextUtils.isEmpty(dDVlue)) {
            return "";
        }

        if(dDVlue.equals("+") && dstart == 0){
            return "";
        }else if(dDVlue.equals("×") && dstart == 0){
            return "";
        }else if(dDVlue.equals(".") && dstart == 0){
            return "0.";
        }else if(dDVlue.equals("0") && dstart == 0){
            return "0.";
        }
        // This checks the last character of the whole field, not the character before the cursor.
        if(dstart != 0 && dValue.substring(dValue.length() - 1).equals(".") && dDVlue.equals(".")) {
            return "";
        }

        // For example, pasting "5++" into an empty field leaves "5+"; the next check turns "5+×"
        // into "5+".
        if(TextUtils.isEmpty(dValue) && dDVlue.length() > 1){
            if(dDVlue.substring(dDVlue.length() - 2, dDVlue.length()).equals("++")){
                return  dDVlue.substring(0, dDVlue.length() - 1);
            }else if(dDVlue.substring(dDVlue.length() - 2, dDVlue.length()).equals("××")){
                return  dDVlue.substring(0, dDVlue.length() - 1);
            }
        }
        if(TextUtils.isEmpty(dValue) && dDVlue.length() > 2 && (dDVlue.endsWith("+×") || dDVlue.endsWith("×+"))){
            return dDVlue.substring(0, dDVlue.length() - 1);
        }

        //限制保留小数点后两位
        if (dValue.contains(".")){
            int index = dValue.lastIndexOf(".");
            // Whichever operator appears last marks the start of the current amount. If it comes
            // after the last dot, that amount has no decimal point yet and the input is accepted.
            if(dValue.lastIndexOf("+") > dValue.lastIndexOf("×")){
                if(dValue.lastIndexOf("+") > index) return null;
                // For example, with dest "1.23", index 1 and dend 4, the difference is 3 and the
                // input is rejected; with "1.2" it is 2 and accepted.
                if (dend - index >= 3) {
                    return "";
                }
            }else {
                if(dValue.lastIndexOf("×") > index) return null;
                if (dend - index >= 3) {
                    return "";
                }
            }
        }
        return null;
    }
}
