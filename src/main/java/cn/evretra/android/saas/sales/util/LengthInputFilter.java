/*
 * Limits an EditText's length by trimming each insertion to the room left; a non-null message is
 * toasted on every cut, including when nothing fits.
 */
package cn.evretra.android.saas.sales.util;

import android.text.InputFilter;
import android.text.Spanned;

import cn.evretra.android.common.util.ToastUtils;

/**
 * Caps the text at maxLength characters, cutting what is typed or pasted beyond it. Given a field
 * name, a cut shows "<name>最多输入<max>个字符".
 */
public class LengthInputFilter implements InputFilter {

    private final int maxLength;
    private final String message;

    public LengthInputFilter(int maxLength) {
        this(maxLength, null);
    }

    public LengthInputFilter(int maxLength, String fieldName) {
        this(maxLength, fieldName, fieldName == null ? null : fieldName + "最多输入" + maxLength + "个字符");
    }

    protected LengthInputFilter(int maxLength, String fieldName, String message) {
        this.maxLength = maxLength;
        this.message = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The replaced range counts as freed: max 10, a field of 8 with 2 selected gives 10 - 6 =
        // 4, so a 6-character paste keeps its first 4.
        int room = maxLength - (dest.length() - (dend - dstart));
        if (room >= end - start) {
            return null;
        }
        if (message != null) {
            ToastUtils.show(message);
        }
        if (room <= 0) {
            return "";
        }
        int keep = start + room;
        // Stepping back one keeps the cut from splitting a surrogate pair.
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
        }
        return source.subSequence(start, keep);
    }
}
