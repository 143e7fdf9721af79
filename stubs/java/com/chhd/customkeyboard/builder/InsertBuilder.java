// Replacement for the CustomKeyboard API (com.chhd.customkeyboard InsertBuilder), written from this app's callers.
package com.chhd.customkeyboard.builder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.chhd.customkeyboard.KeyboardUtils;
import com.chhd.customkeyboard.keyboard.BaseKeyboardView;
import com.chhd.customkeyboard.keyboard.NumberKeyboardView;

import java.util.List;

/**
 * Puts a number keyboard at the bottom of the screen of the given fields: it shows while one of
 * them has focus and types into it; Tab moves to the next field, OK tells the listener.
 */
public class InsertBuilder {

    private OnFocusChangeListener onFocusChangeListener;
    private OnOkClickListener onOkClickListener;

    public InsertBuilder setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
        return this;
    }

    public InsertBuilder setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
        return this;
    }

    public void bind(final List<EditText> editTexts) {
        if (editTexts.isEmpty()) {
            return;
        }
        ViewGroup content = editTexts.get(0).getRootView().findViewById(android.R.id.content);
        final NumberKeyboardView keyboardView = new NumberKeyboardView(content.getContext(), null);
        keyboardView.setVisibility(View.GONE);
        content.addView(keyboardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        keyboardView.setOnKeyClickListener(new BaseKeyboardView.OnKeyClickListener() {
            @Override
            public void onTabClick() {
                for (int i = 0; i < editTexts.size(); i++) {
                    if (editTexts.get(i).hasFocus()) {
                        editTexts.get((i + 1) % editTexts.size()).requestFocus();
                        return;
                    }
                }
            }

            @Override
            public void onOkClick() {
                if (onOkClickListener != null) {
                    onOkClickListener.onOkClick(editTexts);
                }
            }
        });
        for (EditText editText : editTexts) {
            KeyboardUtils.disableSoftKeyboard(editText);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        return;
                    }
                    EditText focused = (EditText) v;
                    keyboardView.attachTo(focused);
                    keyboardView.setVisibility(View.VISIBLE);
                    if (onFocusChangeListener != null) {
                        onFocusChangeListener.onFocusChange(focused);
                    }
                }
            });
        }
    }

    public interface OnFocusChangeListener {
        void onFocusChange(EditText editText);
    }

    public interface OnOkClickListener {
        void onOkClick(List<EditText> list);
    }
}
