// Replacement for the CustomKeyboard API (com.chhd.customkeyboard PopupBuilder), written from this app's callers.
package com.chhd.customkeyboard.builder;

import android.app.Dialog;

import com.chhd.customkeyboard.BottomDialog;
import com.chhd.customkeyboard.CustomKeyboardView;

/** Shows a content view with the number keyboard below it in a bottom dialog. */
public class PopupBuilder {

    private OnKeyClickListener onKeyClickListener;

    public PopupBuilder setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
        return this;
    }

    public Dialog show(android.view.View contentView) {
        final BottomDialog dialog = new BottomDialog(contentView.getContext());
        CustomKeyboardView keyboardView = new CustomKeyboardView(contentView.getContext());
        keyboardView.setContainerView(contentView);
        keyboardView.setOnKeyClickListener(new CustomKeyboardView.OnKeyClickListener() {
            @Override
            public void onTabClick(CustomKeyboardView customKeyboardView, android.widget.EditText editText) {
            }

            @Override
            public void onOkClick(CustomKeyboardView customKeyboardView) {
                if (onKeyClickListener != null) {
                    onKeyClickListener.onOkClick(dialog, customKeyboardView);
                }
            }
        });
        dialog.setContentView(keyboardView);
        dialog.show();
        return dialog;
    }

    public interface OnKeyClickListener {
        void onOkClick(Dialog dialog, CustomKeyboardView parent);
    }
}
