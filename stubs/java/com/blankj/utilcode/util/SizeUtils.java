// Replacement for the AndroidUtilCode 1.x API (com.blankj.utilcode.util.SizeUtils), written from this app's callers.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class SizeUtils {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private SizeUtils() {
    }
}
