package cn.evretra.android.saas.sales.ui.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow whose full-height drop-down ends at the bottom of the screen below its anchor
 * instead of covering the anchor (Android 7 places a MATCH_PARENT drop-down over the whole
 * window).
 */
public class CusPopupWindow extends PopupWindow {

    public CusPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
