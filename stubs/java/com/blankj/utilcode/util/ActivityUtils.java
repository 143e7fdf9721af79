// Replacement for the AndroidUtilCode 1.x API (com.blankj.utilcode.util.ActivityUtils), written from this app's callers.
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.ArrayList;

public final class ActivityUtils {

    /** Finishes every live activity of the class (tracked since Utils.init). */
    public static void finishActivity(Class<? extends Activity> clz) {
        for (Activity activity : new ArrayList<>(Utils.ACTIVITIES)) {
            if (activity.getClass().equals(clz)) {
                activity.finish();
            }
        }
    }

    private ActivityUtils() {
    }
}
