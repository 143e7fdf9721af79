// Replacement for the AndroidUtilCode 1.x API (com.blankj.utilcode.util.BarUtils), written from this app's callers.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class BarUtils {

    /** The status bar height in pixels, as the system defines it. */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }

    private BarUtils() {
    }
}
