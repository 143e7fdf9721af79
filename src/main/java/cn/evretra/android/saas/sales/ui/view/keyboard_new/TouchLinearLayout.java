/*
 * Supplies a LinearLayout that keeps every touch gesture for itself so none reach its children.
 * The constructors forward to LinearLayout and call an empty init().
 */
package cn.evretra.android.saas.sales.ui.view.keyboard_new;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 拦截子View的触摸事件
 * <p>
 */

public class TouchLinearLayout extends LinearLayout {

    public TouchLinearLayout(Context context) {
        super(context);
        init();
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    /**
     * return true 拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event, including the first ACTION_DOWN, sends each gesture to
        // this layout's own onTouchEvent instead of a child.
        return true;
    }
}
