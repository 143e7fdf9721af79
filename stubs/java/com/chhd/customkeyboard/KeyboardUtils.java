// Replacement for the CustomKeyboard API (com.chhd.customkeyboard KeyboardUtils), written from this app's callers.
package com.chhd.customkeyboard;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

public final class KeyboardUtils {

    /** True for number and phone input types, the fields the number keyboard serves. */
    public static boolean isNumber(EditText editText) {
        int inputClass = editText.getInputType() & InputType.TYPE_MASK_CLASS;
        return inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_PHONE;
    }

    /** Keeps the system soft keyboard from opening when the field takes focus. */
    public static void disableSoftKeyboard(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private KeyboardUtils() {
    }
}
