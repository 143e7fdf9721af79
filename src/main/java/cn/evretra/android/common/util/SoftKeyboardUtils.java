/*
 * Hides the soft keyboard through a window token, taken from a given view or from an activity's
 * focused view, and shows the keyboard for an EditText after giving that field focus.
 */
package cn.evretra.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the system soft keyboard.
 */
public class SoftKeyboardUtils {

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window will do, since only its window token is used; flag 0
        // puts no condition on the hide request.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard of the activity's focused view, if the context is an activity. */
    public static void hideSoftInput(Context context) {
        // Contexts that are not activities do nothing.
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view == null) {
                // With nothing focused, the decor view still carries the window's token.
                view = ((Activity) context).getWindow().getDecorView();
            }
            hideSoftInput(view);
        }
    }

    public static void showSystemKeyBoard(Context context, EditText editText) {
        // The field takes focus first, so the keyboard opens for it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
