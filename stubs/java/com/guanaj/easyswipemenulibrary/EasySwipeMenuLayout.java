// Replacement for the EasySwipeMenuLayout 1.x API, written from this app's callers.
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row whose content can be swiped sideways to uncover a menu. Children in layout order: the
 * content alone; the content then the right menu; or the left menu, the content, the right menu.
 * Swiping left uncovers the right menu, swiping right the left one; a swipe past half the menu's
 * width opens it. Opening a menu closes the one open in another row.
 */
public class EasySwipeMenuLayout extends ViewGroup {

    private static State stateCache = State.CLOSE;
    private static EasySwipeMenuLayout openLayout;

    private final Scroller scroller;
    private final int touchSlop;
    private boolean canLeftSwipe = true;
    private boolean canRightSwipe = true;
    private float downX;
    private float lastX;
    private boolean dragging;

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The state of the row whose menu was opened or closed last. */
    public static State getStateCache() {
        return stateCache;
    }

    /** Whether swiping left (to uncover the right menu) is allowed. */
    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
    }

    /** Whether swiping right (to uncover the left menu) is allowed. */
    public void setCanRightSwipe(boolean canRightSwipe) {
        this.canRightSwipe = canRightSwipe;
    }

    /** Closes the open menu, whichever row holds it, and this row. */
    public void resetStatus() {
        if (openLayout != null && openLayout != this) {
            openLayout.resetStatus();
        }
        smoothScrollTo(0);
        forgetOpen();
    }

    /** A row taken off the window (its screen closed) is no longer open. */
    @Override
    protected void onDetachedFromWindow() {
        forgetOpen();
        super.onDetachedFromWindow();
    }

    private void forgetOpen() {
        if (openLayout == this) {
            openLayout = null;
            stateCache = State.CLOSE;
        }
    }

    private View leftMenu() {
        return getChildCount() == 3 ? getChildAt(0) : null;
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() == 3 ? 1 : 0);
    }

    private View rightMenu() {
        return getChildCount() >= 2 ? getChildAt(getChildCount() - 1) : null;
    }

    private static int width(View view) {
        return view == null || view.getVisibility() == GONE ? 0 : view.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
        }
        int width = resolveSize(content == null ? 0 : content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content == null ? 0 : content.getMeasuredHeight(), heightMeasureSpec);
        int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (View menu : new View[]{leftMenu(), rightMenu()}) {
            if (menu != null) {
                menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0,
                        menu.getLayoutParams().width), menuHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = content();
        if (content != null) content.layout(0, 0, width, height);
        View left = leftMenu();
        if (left != null) left.layout(-width(left), 0, 0, height);
        View right = rightMenu();
        if (right != null) right.layout(width, 0, width + width(right), height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int minScroll = canRightSwipe ? -width(leftMenu()) : 0;
                int maxScroll = canLeftSwipe ? width(rightMenu()) : 0;
                int target = (int) (getScrollX() + lastX - event.getX());
                scrollTo(Math.max(minScroll, Math.min(maxScroll, target)), 0);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Opens the uncovered menu when more than half of it shows, else closes. */
    private void settle() {
        int scrollX = getScrollX();
        int right = width(rightMenu());
        int left = width(leftMenu());
        if (scrollX > 0 && scrollX > right / 2) {
            open(right, State.RIGHTOPEN);
        } else if (scrollX < 0 && -scrollX > left / 2) {
            open(-left, State.LEFTOPEN);
        } else {
            resetStatus();
        }
    }

    private void open(int scrollX, State state) {
        if (openLayout != null && openLayout != this) {
            openLayout.resetStatus();
        }
        smoothScrollTo(scrollX);
        openLayout = this;
        stateCache = state;
    }

    private void smoothScrollTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
