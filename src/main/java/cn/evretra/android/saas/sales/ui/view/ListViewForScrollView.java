/*
 * Keeps a drag inside a ListView nested in a scrolling parent. When an upward drag reaches the end
 * of the list, it sets bottomFlag and asks the parent to stop intercepting. Once bottomFlag is
 * set, onInterceptTouchEvent repeats that request on each intercept check, and the flag stays set
 * until setBottomFlag(false) is called from outside.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

// 这个ListView用在了Scrollview里, 当滑动这个listview到底部时，通过设置bottomFlag值，来禁止scrollview拦截本滑动事件
public class ListViewForScrollView extends ListView {

    /**
     * Raw screen Y of the last ACTION_DOWN; it is not updated on moves, so deltaY measures the
     * whole drag since the press.
     */
    int mLastMotionY;
    boolean bottomFlag;

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (bottomFlag) {
            // Parents clear a disallow request when a new gesture starts, so it is sent again here
            // for every intercept check while the flag holds.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y; // 按下设置一个初始移动的位置
                break;
            case MotionEvent.ACTION_MOVE:
                View c = getChildAt(0);
                if (c == null) { // 如果一条子都没有，不做额外处理
                    break;
                }
                // Negative when the finger has moved up the screen, for example pressed at y 800
                // and now at 750 gives -50.
                int deltaY = y - mLastMotionY;
                if (deltaY < 0) // 向上滑动
                {
                    if (getLastVisiblePosition() == getChildCount() - 1) {
                        if (c.getBottom() == getChildCount() - 1) {
                            bottomFlag = true;
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    int bottom = c.getBottom();
                    int listPadding = getPaddingTop();
                    // 已经到底部了
                    if (getLastVisiblePosition() == getCount() - 1) {
                        // Requires the first visible child's bottom edge to be at least 20 pixels
                        // away from the top padding.
                        if (Math.abs(bottom - listPadding) >= 20) {
                            bottomFlag = true;
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // The event always continues into normal ListView handling, so the list itself still
        // scrolls.
        return super.onTouchEvent(ev);
    }

    public void setBottomFlag(boolean bottomFlag) {
        this.bottomFlag = bottomFlag;
    }
}
