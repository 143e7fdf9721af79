/*
 * Supplies an AppCompat edit field that takes no part in touch handling; each constructor forwards
 * its arguments to the parent class and then calls an empty init().
 */
package cn.evretra.android.saas.sales.ui.view.keyboard;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不处理触摸事件的EditText
 * <p>
 */

public class TouchEditTextView extends AppCompatEditText {


    public TouchEditTextView(Context context) {
        super(context);
        init();
    }


    public TouchEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Skipping super leaves out all of EditText's own touch handling, and returning false
        // marks each event as unconsumed.
        return false;
    }
}
