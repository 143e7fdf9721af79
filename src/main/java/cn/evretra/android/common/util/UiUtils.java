/*
 * Reads strings, colours and display sizes through the application context from CommonUtils, so
 * callers need no Context of their own.
 */
package cn.evretra.android.common.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Resources and sizes from the application context.
 */
public class UiUtils {

    public static int dp2px(float dp) {
        return dp2px(CommonUtils.getContext(), dp);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getString(int resId) {
        return CommonUtils.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(CommonUtils.getContext(), resId);
    }

    public static int getStatusBarHeight() {
        Context context = CommonUtils.getContext();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and that case yields a
        // height of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
