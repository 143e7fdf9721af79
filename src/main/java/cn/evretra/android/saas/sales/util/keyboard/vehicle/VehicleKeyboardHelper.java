/*
 * A PopupWindow at the bottom of the activity hosts a VehicleKeyboardView; bind makes a tap or
 * gaining focus show it, and the popup is kept as the field's tag so showing again while it is up
 * does nothing. Each key edits the text at the cursor, then the layout is picked from the text's
 * length.
 */
package cn.evretra.android.saas.sales.util.keyboard.vehicle;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.evretra.android.saas.sales.R;

/**
 * Gives a licence-plate field the plate keyboard instead of the system one: provinces first, then
 * a letter (digits are refused as the second character), then letters and digits. Key codes are
 * the Unicode code of the character they type; Keyboard.KEYCODE_DELETE deletes and
 * Keyboard.KEYCODE_DONE closes the keyboard.
 */
public class VehicleKeyboardHelper {

    public static void bind(final EditText editText) {
        // Stops the system keyboard from opening on focus, so the plate keyboard takes its place.
        editText.setShowSoftInputOnFocus(false);
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && editText.isEnabled()) {
                editText.requestFocus();
                show(editText);
            }
            // Returning false lets the EditText still handle the touch, so the cursor moves where
            // tapped.
            return false;
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                show(editText);
            }
        });
    }

    private static void show(final EditText editText) {
        Activity activity = findActivity(editText.getContext());
        // A tap on an unfocused field both requests focus and calls show, and the focus change
        // calls show too; this check keeps that from stacking two popups.
        if (activity == null || editText.getTag(R.id.vehicle_keyboard_popup) instanceof PopupWindow
                && ((PopupWindow) editText.getTag(R.id.vehicle_keyboard_popup)).isShowing()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides a system keyboard that may already be open for the window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        final VehicleKeyboardView keyboardView = VehicleKeyboardView.newInstance(activity);
        final PopupWindow popup = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        editText.setTag(R.id.vehicle_keyboard_popup, popup);
        switchLayout(keyboardView, editText.length());
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                Editable editable = editText.getText();
                // getSelectionStart is -1 when the field has no selection; clamping makes that
                // case insert at the start.
                int start = Math.max(editText.getSelectionStart(), 0);
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                    popup.dismiss();
                    return;
                } else if (primaryCode > 0) {
                    boolean digit = primaryCode >= '0' && primaryCode <= '9';
                    // The test is on the cursor position, not the length: a digit typed at
                    // position 1 is dropped.
                    if (!(digit && start == 1)) {
                        editable.insert(start, String.valueOf((char) primaryCode));
                    }
                }
                // Runs after every key except done, so deleting back to empty returns to the
                // provinces.
                switchLayout(keyboardView, editText.length());
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
        View root = activity.getWindow().getDecorView();
        popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    private static void switchLayout(VehicleKeyboardView keyboardView, int length) {
        // Chooses by length: 0 characters shows provinces, 1 passes true to switchToLetters, 2 or
        // more pass false.
        if (length == 0) {
            keyboardView.switchToProvinces();
        } else {
            keyboardView.switchToLetters(length == 1);
        }
    }

    private static Activity findActivity(Context context) {
        // Walks the ContextWrapper chain down to an Activity; when none is found it returns null
        // and show does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
