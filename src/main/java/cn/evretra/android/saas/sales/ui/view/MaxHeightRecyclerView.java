/*
 * Caps a RecyclerView's height at maxHeight pixels, read from the first attribute of its styleable
 * with a 200-pixel default.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import cn.evretra.android.saas.sales.R;

public class MaxHeightRecyclerView extends RecyclerView {
    private final int defaultHeight = 200;
    private int maxHeight;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
            // The default is in pixels, not dp: 200 px regardless of screen density.
            maxHeight = a.getDimensionPixelSize(0, defaultHeight);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded and replaced with AT_MOST maxHeight; for example,
        // 600 px of items with maxHeight 300 are measured within 300 and the rest scrolls.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
