/*
 * Handles one gesture across both touch methods. onInterceptTouchEvent records the row under the
 * finger and claims the gesture once it turns horizontal. onTouchEvent then scrolls that row's
 * content with the finger and snaps it when the finger lifts. openRow remembers the single open
 * row so that a later touch elsewhere, or a list scroll, can close it with scrollTo, without
 * animation.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * RecyclerView whose rows slide left to uncover a menu: the last child of a row laid out past
 * its right edge. A row snaps open when dragged over half the menu width, else closed; touching
 * another row or scrolling the list closes the open one.
 */
public class SlideRecyclerView extends RecyclerView {

    private final int touchSlop;
    /**
     * This is the row under the last ACTION_DOWN. It is null when the touch started between rows
     * or on a child that is not a ViewGroup.
     */
    private ViewGroup touchedRow;
    private ViewGroup openRow;
    private float downX;
    private float downY;
    /**
     * X of the previous event handled while sliding, so each MOVE scrolls the row by its own
     * delta.
     */
    private float lastX;
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A row with a single child has no menu, and the 0 returned keeps it from ever sliding.
     */
    private static int menuWidth(ViewGroup row) {
        return row.getChildCount() > 1 ? row.getChildAt(row.getChildCount() - 1).getWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                sliding = false;
                View child = findChildViewUnder(e.getX(), e.getY());
                touchedRow = child instanceof ViewGroup ? (ViewGroup) child : null;
                // A touch that lands anywhere but the open row closes it, including a touch on
                // empty list space.
                if (openRow != null && openRow != touchedRow) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                // The gesture is claimed only after it passes the touch slop and is more
                // horizontal than vertical, so vertical list scrolling still reaches super.
                if (touchedRow != null && menuWidth(touchedRow) > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding || touchedRow == null) {
            return super.onTouchEvent(e);
        }
        int menu = menuWidth(touchedRow);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // On the first MOVE after the claim, lastX still holds downX, so the row catches
                // up with the whole distance since the down. Moving left raises the scroll: scroll
                // 50, lastX 300 and x 260 give 90, clamped to 0..menu.
                int x = (int) (touchedRow.getScrollX() + lastX - e.getX());
                touchedRow.scrollTo(Math.max(0, Math.min(x, menu)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 200px menu, a scroll of 101 snaps open to 200 and a scroll of 100 snaps
                // shut. The half uses integer division.
                boolean open = touchedRow.getScrollX() > menu / 2;
                touchedRow.scrollTo(open ? menu : 0, 0);
                openRow = open ? touchedRow : null;
                sliding = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING && openRow != null) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }
}
