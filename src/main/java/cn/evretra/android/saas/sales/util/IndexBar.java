/*
 * Custom view that lays its index strings out in equal-height rows, highlights currentWord, and
 * maps a touch's y position to a row. mIndexDatas is the one list read by measuring, drawing,
 * counting and touch handling; setmSourceDatas replaces it and requests a new layout because the
 * wrapped height depends on its size. Both flags have to be set before setmSourceDatas, the only
 * place they are read.
 */
package cn.evretra.android.saas.sales.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Side index bar: draws the index letters top to bottom and reports the letter under the finger
 * while it is pressed or dragged. The letters are A to Z and "#", or, with setNeedRealIndex(true),
 * only the index tags that occur in the source data.
 */
public class IndexBar extends View {

    /**
     * onIndexPressed fires on each down and move with the row under the finger, possibly the same
     * row again; onMotionEventEnd fires for every other action, including up and cancel.
     */
    public interface onIndexPressedListener {
        void onIndexPressed(int index, String text);

        void onMotionEventEnd();
    }

    private static final List<String> DEFAULT_INDEX = Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private List<String> mIndexDatas = new ArrayList<>(DEFAULT_INDEX);
    private boolean needRealIndex;
    private boolean sourceDatasAlreadySorted;
    private onIndexPressedListener mOnIndexPressedListener;
    private String currentWord;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor = Color.parseColor("#666666");
    private final int selectedColor = Color.parseColor("#003ee5");

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
    }

    public void setSourceDatasAlreadySorted(boolean sorted) {
        this.sourceDatasAlreadySorted = sorted;
    }

    /** Takes the index letters from the tags of the data when real indexes are wanted. */
    public void setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        if (!needRealIndex || sourceDatas == null) {
            return;
        }
        List<String> tags = new ArrayList<>();
        for (BaseIndexPinyinBean bean : sourceDatas) {
            String tag = bean.getBaseIndexTag();
            // Null tags are skipped and each tag is kept once, in the order first seen.
            if (tag != null && !tags.contains(tag)) {
                tags.add(tag);
            }
        }
        if (!sourceDatasAlreadySorted) {
            // Plain string order except that "#" always sorts last, so ["#", "B", "A"] becomes
            // ["A", "B", "#"].
            Collections.sort(tags, (a, b) -> "#".equals(a) ? 1 : "#".equals(b) ? -1 : a.compareTo(b));
        }
        mIndexDatas = tags;
        requestLayout();
    }

    public void setmOnIndexPressedListener(onIndexPressedListener listener) {
        mOnIndexPressedListener = listener;
    }

    /** The number of index letters shown. */
    public int getCount() {
        return mIndexDatas.size();
    }

    public String getCurrentWord() {
        return currentWord;
    }

    /** Highlights the given letter. */
    public void setCurrentWord(String word) {
        currentWord = word;
        invalidate();
    }

    private float itemHeight() {
        // Dividing by at least 1 keeps an empty list from causing a division by zero.
        int count = Math.max(mIndexDatas.size(), 1);
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
    }

    /** Wrapped, the bar is 20dp wide and 20dp tall for each index entry. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int item = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        // resolveSize takes the wanted size unless the parent's spec caps or fixes it; at density
        // 2, 27 entries want 40 * 27 = 1080 px of height plus padding.
        setMeasuredDimension(resolveSize(item + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(item * mIndexDatas.size() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String text = mIndexDatas.get(i);
            mPaint.setColor(text.equals(currentWord) ? selectedColor : textColor);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            // Offsetting the baseline by half of ascent (negative) plus descent puts the glyphs'
            // vertical middle on the row centre.
            canvas.drawText(text, x, centerY - (metrics.ascent + metrics.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With no entries there is no row to report, but the gesture is still consumed.
                if (mIndexDatas.isEmpty()) {
                    return true;
                }
                // Rows are equal slices: with 540 px of content and 27 rows each is 20 px, so y =
                // 45 gives row 2, "C".
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
                // Clamping keeps a drag above or below the bar on the first or last row.
                index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
                setCurrentWord(mIndexDatas.get(index));
                if (mOnIndexPressedListener != null) {
                    mOnIndexPressedListener.onIndexPressed(index, mIndexDatas.get(index));
                }
                // Returning true for the down event keeps the following move and up events coming
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                if (mOnIndexPressedListener != null) {
                    mOnIndexPressedListener.onMotionEventEnd();
                }
                return true;
        }
    }
}
