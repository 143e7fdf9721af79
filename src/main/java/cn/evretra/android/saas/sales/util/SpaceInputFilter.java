package cn.evretra.android.saas.sales.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops spaces and other whitespace from typed or pasted text.
 */
public class SpaceInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        String kept = text.replaceAll("\\s", "");
        return kept.length() == text.length() ? null : kept;
    }
}
