// Replacement for the CustomKeyboard API (com.chhd.customkeyboard CustomKeyboard), written from this app's callers.
package com.chhd.customkeyboard;

import com.chhd.customkeyboard.builder.InsertBuilder;
import com.chhd.customkeyboard.builder.PopupBuilder;

public final class CustomKeyboard {

    /** A keyboard inserted at the bottom of the screen of a set of fields. */
    public static InsertBuilder insert() {
        return new InsertBuilder();
    }

    /** A keyboard shown in a bottom dialog below a content view. */
    public static PopupBuilder popup() {
        return new PopupBuilder();
    }

    private CustomKeyboard() {
    }
}
