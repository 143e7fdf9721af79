package cn.evretra.android.saas.sales.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px and the screen size.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen width in px. */
    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
