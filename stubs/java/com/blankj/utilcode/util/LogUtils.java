// Replacement for the AndroidUtilCode 1.x API (com.blankj.utilcode.util.LogUtils), written from this app's callers.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    /** Logs the contents at debug level, tagged with the calling class. */
    public static void d(Object... contents) {
        StringBuilder message = new StringBuilder();
        for (Object content : contents) {
            message.append(content);
        }
        String caller = new Throwable().getStackTrace()[1].getClassName();
        Log.d(caller.substring(caller.lastIndexOf('.') + 1), message.toString());
    }

    private LogUtils() {
    }
}
