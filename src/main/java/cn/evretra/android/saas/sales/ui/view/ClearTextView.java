/*
 * Draws a clear mark in the right padding while the view is enabled and has text, and treats any
 * touch in that padding as a tap on the mark. Drawing and touch share the showMark test and the
 * right-padding geometry, so the mark can be hit wherever it is drawn.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * TextView for a picked value with a clear mark (x) at its right end while it has text; tapping
 * the mark empties it, which its TextWatchers see like any other change.
 */
public class ClearTextView extends AppCompatTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markSize;

    public ClearTextView(Context context) {
        this(context, null);
    }

    public ClearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The mark area is 16dp, and the right padding below is raised to at least 1.5 times that
        // (24dp) so the text never runs under the mark.
        markSize = 16 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.parseColor("#999999"));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setPadding(getPaddingLeft(), getPaddingTop(), Math.max(getPaddingRight(), (int) (markSize * 1.5f)), getPaddingBottom());
    }

    private boolean showMark() {
        return !TextUtils.isEmpty(getText()) && isEnabled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showMark()) {
            float half = markSize / 4;
            // With the padding at exactly 24dp, the centre is 12dp from the right edge, in the
            // middle of the padding, and each stroke spans 8dp. getScrollX keeps the mark still
            // when the text scrolls.
            float cx = getWidth() - getPaddingRight() + markSize * 0.75f + getScrollX();
            float cy = getHeight() / 2f;
            canvas.drawLine(cx - half, cy - half, cx + half, cy + half, paint);
            canvas.drawLine(cx - half, cy + half, cx + half, cy - half, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE are consumed here as well as UP, so the gesture stays with this view and
        // the UP that clears the text is delivered.
        if (showMark() && event.getX() >= getWidth() - getPaddingRight()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
