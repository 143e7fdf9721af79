// Replacement for the CustomKeyboard API (com.chhd.customkeyboard BaseKeyboardView), written from this app's callers.
package com.chhd.customkeyboard.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.widget.EditText;

/**
 * An on-screen keyboard that types into the EditText it is attached to. Key codes: characters
 * are typed, Keyboard.KEYCODE_DELETE (-5) deletes, KEYCODE_TAB (9) and Keyboard.KEYCODE_DONE (-4)
 * are handed to the OnKeyClickListener.
 */
public abstract class BaseKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    public static final int KEYCODE_TAB = 9;

    private EditText editText;
    private boolean vibrate;
    private OnKeyClickListener onKeyClickListener;

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPreviewEnabled(false);
        setOnKeyboardActionListener(this);
    }

    public void attachTo(EditText editText) {
        this.editText = editText;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (vibrate) {
            performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
        if (primaryCode == KEYCODE_TAB) {
            if (onKeyClickListener != null) onKeyClickListener.onTabClick();
            return;
        }
        if (primaryCode == Keyboard.KEYCODE_DONE) {
            if (onKeyClickListener != null) onKeyClickListener.onOkClick();
            return;
        }
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else if (primaryCode > 0) {
            text.replace(start, end, String.valueOf((char) primaryCode));
        }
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

    public interface OnKeyClickListener {
        void onTabClick();

        void onOkClick();
    }
}
