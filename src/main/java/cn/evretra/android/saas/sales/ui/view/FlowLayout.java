/*
 * Lays out children left to right and wraps to a new row whenever the next child would push the
 * running row width past the available width. Neighbours in a row are separated by
 * marginHorizontal and rows by marginVertical. onMeasure totals row widths and heights to size the
 * view, and onLayout repeats the same wrapping rule to place each child. It reads the sizeWidth
 * that onMeasure stored, so a measure pass must come before layout. Child positions start at 0 and
 * ignore this view's padding and the children's own margins.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {

    private Context mContext;
    private int width = 0;
    private int height = 0;
    private int sizeWidth;
    private int sizeHeight;
    private int marginVertical = 0;
    private int marginHorizontal = 0;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public FlowLayout(Context context) {
        this(context, null);
        mContext = context;
    }

    /**
     * Takes effect on the next measure and layout pass; the setter does not request one.
     */
    public void SetMarginHorizontal(int marginHorizontal) {
        this.marginHorizontal = marginHorizontal;
    }

    public void SetMarginVertical(int marginVertical) {
        this.marginVertical = marginVertical;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;
        int lineNo = 0;
        width = 0;
        height = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();//获取子view宽度
            int childHeight = child.getMeasuredHeight();//获取子view高度
            // Example: available width 100, children 60, 30 and 50 wide and all 20 high,
            // marginHorizontal 10, marginVertical 5. The first two fit (60, then 100), the third
            // makes 160 and opens row 1, adding the finished row's 20, and the last-child step
            // adds 20 + 5, for a height of 45.
            lineWidth += i == 0 ? childWidth : childWidth + marginHorizontal;//每一行总宽度
            // A row that exactly equals the available width still fits; only exceeding it wraps.
            if (lineWidth <= sizeWidth) {
                width = Math.max(width, lineWidth);
                lineHeight = Math.max(lineHeight, childHeight);
            } else {
                lineNo++;
                // A wrapped child starts its row alone, so it can only raise width by its own
                // width.
                width = Math.max(width, childWidth);
                // Together with the last-child step, this adds one marginVertical per row break,
                // giving rows minus one gaps in total.
                if (lineNo > 1) {
                    height += lineHeight + marginVertical;//总高度
                } else {
                    height += lineHeight;//总高度
                }
                lineWidth = childWidth;
                lineHeight = childHeight;
            }
            if (i == count - 1) {
                if (lineNo > 0) {
                    height += lineHeight + marginVertical;
                } else {
                    height += lineHeight;
                }
            }
        }
        // Under EXACTLY the spec size wins; otherwise the computed content size is reported, which
        // is 0 by 0 with no children.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ?
                sizeWidth : width, heightMode == MeasureSpec.EXACTLY ?
                sizeHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int left = 0;
        int right = 0;
        int top = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            lineWidth += i == 0 ? childWidth : childWidth + marginHorizontal;
            // Same break test as onMeasure, against the width stored there.
            if (lineWidth <= sizeWidth) {
                lineHeight = Math.max(lineHeight, childHeight);
            } else {
                left = 0;
                // A new row starts below the tallest child of the previous row plus
                // marginVertical.
                top = top + lineHeight + marginVertical;
                lineWidth = childWidth;
                lineHeight = childHeight;
            }
            right = left + childWidth;
            child.layout(left, top, right, top + childHeight);
            left += childWidth + marginHorizontal;
        }
    }
}
