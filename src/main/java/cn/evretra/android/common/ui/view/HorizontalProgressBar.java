/*
 * Builds a ProgressBar with the platform horizontal style as its default style and a maximum of
 * 100, so progress reads as a percentage.
 */
package cn.evretra.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A ProgressBar in the horizontal style, for page-load progress.
 */
public class HorizontalProgressBar extends ProgressBar {

    public HorizontalProgressBar(Context context) {
        // A null attribute set still goes through the two-argument constructor, so the style and
        // maximum are set here too.
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
