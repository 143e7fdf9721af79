package cn.evretra.android.saas.sales.util.rt;

import android.util.Log;

/**
 * Logs the moments of a printer connection: each record gives the label, the time, and the
 * milliseconds since the record before it.
 */
public class TimeRecordUtils {

    private static final String TAG = "TimeRecord";
    private static long lastTime;

    public static void record(String label, long timeMillis) {
        long since = lastTime == 0 ? 0 : timeMillis - lastTime;
        lastTime = timeMillis;
        Log.i(TAG, label + timeMillis + " (+" + since + "ms)");
    }
}
