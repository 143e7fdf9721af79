package cn.evretra.android.saas.sales.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Amounts: digits with at most one decimal point and at most the set number of decimals
 * (2 unless setDigits says otherwise). A leading point becomes "0.".
 */
public class MoneyValueFilter implements InputFilter {

    private int digits = 2;

    public MoneyValueFilter setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        if (input.isEmpty()) {
            return null;
        }
        if (".".equals(input) && dest.length() == 0) {
            return "0.";
        }
        String result = new StringBuilder(dest).replace(dstart, dend, input).toString();
        if (!result.matches("\\d*(\\.\\d{0," + digits + "})?")) {
            return "";
        }
        if (result.length() > 1 && result.startsWith("0") && result.charAt(1) != '.') {
            return "";
        }
        return null;
    }
}
