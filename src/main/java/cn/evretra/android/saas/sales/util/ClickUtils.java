package cn.evretra.android.saas.sales.util;

/**
 * Drops repeated taps that come too soon after the last accepted one.
 */
public class ClickUtils {

    private static final long DOUBLE_CLICK_SPAN = 800;
    private static final long SHORT_CLICK_SPAN = 300;
    private static final long LONG_CLICK_SPAN = 2000;

    private static long lastClickTime;
    private static int lastClickId = -1;
    private static long lastShortClickTime;
    private static long lastLongClickTime;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1);
    }

    /**
     * True when the same view id was accepted less than 800 ms ago; a tap on another id passes.
     */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        if (viewId == lastClickId && now - lastClickTime < DOUBLE_CLICK_SPAN) {
            return true;
        }
        lastClickTime = now;
        lastClickId = viewId;
        return false;
    }

    public static synchronized boolean isFastDoubleSHORTClick() {
        long now = System.currentTimeMillis();
        if (now - lastShortClickTime < SHORT_CLICK_SPAN) {
            return true;
        }
        lastShortClickTime = now;
        return false;
    }

    public static synchronized boolean isFastLongClick() {
        long now = System.currentTimeMillis();
        if (now - lastLongClickTime < LONG_CLICK_SPAN) {
            return true;
        }
        lastLongClickTime = now;
        return false;
    }
}
