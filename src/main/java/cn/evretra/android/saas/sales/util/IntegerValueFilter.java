/*
 * Keeps only ASCII digits from the inserted text and rejects an insertion whose resulting field
 * text would begin with a zero followed by more characters.
 */
package cn.evretra.android.saas.sales.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Whole numbers only: non-digits are dropped, and no zero is kept before other digits.
 */
public class IntegerValueFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder digits = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        String result = new StringBuilder(dest).replace(dstart, dend, digits.toString()).toString();
        // The whole field after the edit is checked: with "0" in the field, typing "5" gives "05"
        // and is refused, while "0" alone is allowed.
        if (result.length() > 1 && result.startsWith("0")) {
            return "";
        }
        return digits.length() == end - start ? null : digits.toString();
    }
}
