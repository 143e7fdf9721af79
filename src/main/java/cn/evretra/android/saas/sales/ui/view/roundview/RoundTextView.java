/*
 * Gives an AppCompatTextView a background built from colours held in a RoundViewDelegate bound to
 * it. Each colour setter forwards to the delegate, which rebuilds and installs the background
 * drawable at once. Corner radii have no setter here and are reached through getDelegate.
 */
package cn.evretra.android.saas.sales.ui.view.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.AppCompatTextView;

/**
 * AppCompatTextView with a rounded, stroked background drawn by its RoundViewDelegate.
 */
public class RoundTextView extends AppCompatTextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    /**
     * Returns the colour stored in the delegate, not the view's drawn background, so it is 0 until
     * a setter has run.
     */
    public int getRvBackgroundColor() {
        return delegate.getBackgroundColor();
    }

    public void setRvBackgroundColor(int color) {
        delegate.setBackgroundColor(color);
    }

    /** Fill and stroke colour together. */
    public void setRvBackgroundColor(int color, int strokeColor) {
        delegate.setBackgroundColor(color);
        delegate.setStrokeColor(strokeColor);
    }

    public void setRvStrokeColor(int strokeColor) {
        delegate.setStrokeColor(strokeColor);
    }
}
