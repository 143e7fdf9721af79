// Replacement for the AndroidUtilCode 1.x API (com.blankj.utilcode.util.AppUtils), written from this app's callers.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;

public final class AppUtils {

    /** Finishes all activities, then ends the app's process. */
    public static void exitApp() {
        for (Activity activity : new ArrayList<>(Utils.ACTIVITIES)) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    private AppUtils() {
    }
}
