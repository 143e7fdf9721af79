// Replacement for the FlycoTabLayout 2.x API (CommonTabLayout), written from this app's callers.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/** Tab bar of titled (and optionally iconed) tabs; the selected one is underlined. */
public class CommonTabLayout extends TabRow {

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty list leaves the bar with no tabs in this stub, whereas FlycoTabLayout throws
     * IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        int size = tabEntitys.size();
        String[] titles = new String[size];
        int[] selectedIcons = new int[size];
        int[] unselectedIcons = new int[size];
        for (int i = 0; i < size; i++) {
            titles[i] = tabEntitys.get(i).getTabTitle();
            selectedIcons[i] = tabEntitys.get(i).getTabSelectedIcon();
            unselectedIcons[i] = tabEntitys.get(i).getTabUnselectedIcon();
        }
        setTabs(titles, selectedIcons, unselectedIcons);
    }

    @Override
    void styleTab(TextView tab, int position, boolean selected) {
        invalidate();
    }

    /** Underlines the selected tab with a 2dp line. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        TextView tab = getTab(getCurrentTab());
        if (tab != null) {
            indicatorPaint.setColor(SELECTED_COLOR);
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
