/*
 * Registers a global-layout listener on the activity's content child. On each layout pass it
 * compares the bottom of the window's visible frame with the last one seen. When that bottom
 * changed, the child's height becomes the visible bottom if the keyboard seems open, or the root
 * height otherwise.
 */
package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Full-screen (translucent status bar) screens do not resize for the soft keyboard; this shrinks
 * the content view to the visible frame whenever the keyboard shows or hides.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        // No reference is kept here; the listener registered in the constructor holds the
        // instance.
        new AndroidBug5497Workaround(activity);
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as open when it covers over a quarter of the root. A 2000px root
            // with visible bottom 1200 gives a difference of 800, which is over 500, so the height
            // becomes 1200.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
