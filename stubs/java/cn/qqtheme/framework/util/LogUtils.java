// Replacement for the AndroidPicker 1.x API (cn.qqtheme.framework.util.LogUtils), written from this app's callers.
package cn.qqtheme.framework.util;

import android.util.Log;

public final class LogUtils {

    /** Logs the error with its stack trace. */
    public static void error(Throwable e) {
        Log.e("AndroidPicker", Log.getStackTraceString(e));
    }

    private LogUtils() {
    }
}
