// Replacement for the CustomKeyboard API (com.chhd.customkeyboard CustomKeyboardView), written from this app's callers.
package com.chhd.customkeyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chhd.customkeyboard.keyboard.BaseKeyboardView;
import com.chhd.customkeyboard.keyboard.NumberKeyboardView;

import java.util.ArrayList;
import java.util.List;

/**
 * A content view above a number keyboard. The keyboard types into the focused number field of the
 * content; Tab moves to the next visible, enabled field (wrapping round), OK tells the listener.
 */
public class CustomKeyboardView extends LinearLayout implements BaseKeyboardView.OnKeyClickListener {

    private final FrameLayout container;
    private final NumberKeyboardView keyboardView;
    private final List<EditText> editTexts = new ArrayList<>();
    private EditText current;
    private boolean fill;
    private OnKeyClickListener onKeyClickListener;

    public CustomKeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        keyboardView = new NumberKeyboardView(context, null);
        keyboardView.setOnKeyClickListener(this);
        addView(keyboardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Lets the content take all the height the keyboard leaves. */
    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public void setContainerView(int layoutId) {
        setContainerView(LayoutInflater.from(getContext()).inflate(layoutId, container, false));
    }

    public void setContainerView(View view) {
        container.addView(view);
        if (fill) {
            container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // after the content is laid out, so its fields are found in their final state
        post(new Runnable() {
            @Override
            public void run() {
                bindEditTexts();
            }
        });
    }

    private void bindEditTexts() {
        editTexts.clear();
        for (EditText editText : ViewUtils.findViews(container, EditText.class)) {
            KeyboardUtils.disableSoftKeyboard(editText);
            if (editText.isEnabled() && editText.isShown()) {
                editTexts.add(editText);
                editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) attachTo((EditText) v);
                    }
                });
            }
        }
        if (!editTexts.isEmpty()) {
            attachTo(editTexts.get(0));
        }
    }

    /** Makes the field the one the keyboard types into (number fields only) and focuses it. */
    public void attachTo(EditText editText) {
        current = editText;
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        if (KeyboardUtils.isNumber(editText)) {
            keyboardView.attachTo(editText);
        }
    }

    public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
    }

    @Override
    public void onTabClick() {
        if (editTexts.isEmpty()) {
            return;
        }
        int next = (editTexts.indexOf(current) + 1) % editTexts.size();
        attachTo(editTexts.get(next));
        if (onKeyClickListener != null) {
            onKeyClickListener.onTabClick(this, current);
        }
    }

    @Override
    public void onOkClick() {
        if (onKeyClickListener != null) {
            onKeyClickListener.onOkClick(this);
        }
    }

    public interface OnKeyClickListener {
        void onTabClick(CustomKeyboardView customKeyboardView, EditText editText);

        void onOkClick(CustomKeyboardView customKeyboardView);
    }
}
