// Replacement for the CustomKeyboard API (com.chhd.customkeyboard NumberKeyboardView), written from this app's callers.
package com.chhd.customkeyboard.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;

import cn.evretra.android.saas.sales.R;

/** Digits, ".", delete, Tab and OK (res/xml/stub_keyboard_number.xml) until setKeyboard gives another. */
public class NumberKeyboardView extends BaseKeyboardView {

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyboard(new Keyboard(context, R.xml.stub_keyboard_number));
    }
}
