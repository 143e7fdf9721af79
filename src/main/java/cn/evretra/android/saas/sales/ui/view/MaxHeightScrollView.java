/*
 * Limits a ScrollView's height by measuring it against an AT_MOST spec of maxHeight. That value
 * comes from the first attribute of the MaxHeightScrollView styleable, or 200 pixels when the
 * attribute is not set.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.evretra.android.saas.sales.R;

/**
 * 限制最大高度的ScrollView
 */
public class MaxHeightScrollView extends ScrollView {
    private final int defaultHeight = 200;
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        // This constructor skips init, so maxHeight falls back to defaultHeight.
        super(context);
        maxHeight = defaultHeight;
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor init is skipped, so maxHeight stays 0 there.
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // With a null attribute set nothing is read and maxHeight keeps 0, not the 200 default.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            maxHeight = a.getDimensionPixelSize(0, defaultHeight);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height constraint outright; for example, maxHeight 300 with 500 px
        // of content measures at 300 and scrolls the rest.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
