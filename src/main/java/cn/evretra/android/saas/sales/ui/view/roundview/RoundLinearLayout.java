/*
 * Gives a LinearLayout a background built from colours held in a RoundViewDelegate bound to it.
 * Each colour setter forwards to the delegate, which rebuilds and installs the background drawable
 * at once. Corner radii have no setter here and are reached through getDelegate.
 */
package cn.evretra.android.saas.sales.ui.view.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout with a rounded, stroked background drawn by its RoundViewDelegate.
 */
public class RoundLinearLayout extends LinearLayout {

    private final RoundViewDelegate delegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes reach only the superclass, so the delegate starts with zero colours and
        // radii and leaves the background untouched until a setter runs.
        delegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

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
