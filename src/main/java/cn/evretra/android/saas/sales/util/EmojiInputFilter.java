/*
 * Removes every UTF-16 surrogate half, so any character outside the Basic Multilingual Plane goes,
 * along with Unicode's other-symbol category and the joiner, variation selector and keycap marks
 * that build emoji sequences.
 */
package cn.evretra.android.saas.sales.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji and other pictographs (surrogate pairs and symbol characters) from typed or pasted
 * text.
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            if (Character.isSurrogate(c) || type == Character.OTHER_SYMBOL
                    || c == '\u200d' || c == '\ufe0f' || c == '\u20e3') {
                changed = true;
            } else {
                kept.append(c);
            }
        }
        // Returning null keeps the source as it is, spans included; only when something was
        // dropped does the plain kept string replace it.
        return changed ? kept.toString() : null;
    }
}
