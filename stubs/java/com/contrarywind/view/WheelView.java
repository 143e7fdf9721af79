// Replacement for the Android-PickerView 4.1 wheel (com.contrarywind.view.WheelView), written from this app's callers.
// The wheel is Android's own NumberPicker.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/** A scrolling wheel of numbers, one column of WheelTime. */
public class WheelView extends NumberPicker {

    public enum DividerType { FILL, WRAP, CIRCLE }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
