// Replacement for the FlycoTabLayout 2.x API (SegmentTabLayout), written from this app's callers.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** Segmented control of text tabs; the selected segment is filled, the others outlined. */
public class SegmentTabLayout extends TabRow {

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        setTabs(titles, new int[titles.length], new int[titles.length]);
    }

    @Override
    void styleTab(TextView tab, int position, boolean selected) {
        GradientDrawable segment = new GradientDrawable();
        segment.setStroke((int) getResources().getDisplayMetrics().density, SELECTED_COLOR);
        segment.setColor(selected ? SELECTED_COLOR : Color.WHITE);
        tab.setBackground(segment);
        if (selected) {
            tab.setTextColor(Color.WHITE);
        }
    }
}
