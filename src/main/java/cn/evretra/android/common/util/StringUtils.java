package cn.evretra.android.common.util;

import android.widget.TextView;

/**
 * Blank checks on text; a TextView counts by its text.
 */
public class StringUtils {

    /** True for null, "" and text of whitespace only. */
    public static boolean isBlank(Object value) {
        if (value instanceof TextView) {
            value = ((TextView) value).getText();
        }
        return value == null || value.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(Object value) {
        return !isBlank(value);
    }

    /** Like isBlank, and when blank and showToast is set, toasts message. */
    public static boolean isBlank(Object value, String message, boolean showToast) {
        boolean blank = isBlank(value);
        if (blank && showToast) {
            ToastUtils.show(message);
        }
        return blank;
    }

    /** The text without spaces, tabs and line breaks; null gives "". */
    public static String replaceBlank(String text) {
        return text == null ? "" : text.replaceAll("\\s", "");
    }
}
