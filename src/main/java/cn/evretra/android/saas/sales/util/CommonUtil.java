package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout helpers shared by the order detail screens.
 */
public class CommonUtil {

    /**
     * Sizes a bottom operation button so three share the screen width with four 12dp gaps.
     */
    public static void calOperatorButtonWidth(Activity activity, View button) {
        int margin = DensityUtil.dip2px(activity, 12f);
        ViewGroup.LayoutParams params = button.getLayoutParams();
        params.width = (DensityUtil.getWidth() - margin * 4) / 3;
        button.setLayoutParams(params);
    }
}
