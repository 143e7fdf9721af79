/*
 * Stops a ViewPager from reacting to swipes while its pages still get their own touches, and makes
 * the one-argument page change jump without animation.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that the finger cannot swipe; pages change only through setCurrentItem, without the
 * scroll animation.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false from both touch methods leaves every touch to the page's children, so the
     * pager never starts a drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Only this overload changes; setCurrentItem(item, true) still animates.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
