/*
 * Implements the two before and during callbacks as no-ops, so a subclass writes only
 * onTextChange, which afterTextChanged calls with the edited text once each change is done.
 */
package cn.evretra.android.common.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that reports only the text after each change.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChange(s);
    }

    public abstract void onTextChange(CharSequence s);
}
