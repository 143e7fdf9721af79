/*
 * Holds one view's background settings and turns them into a GradientDrawable. Each setter stores
 * its value and calls setBgSelector, which builds a fresh drawable from all current fields and
 * installs it, so the last call decides what is shown. Per-corner radii win over the shared radius
 * whenever any of them is positive.
 */
package cn.evretra.android.saas.sales.ui.view.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Background of the round views: a fill colour, rounded corners (one radius for all, or one per
 * corner) and a stroke. Every setter redraws the view's background.
 */
public class RoundViewDelegate {

    private final View view;
    /**
     * Pixels per dp, read once in the constructor and used only to size the default stroke.
     */
    private final float density;
    private int backgroundColor;
    private int cornerRadius;
    private int cornerRadius_TL;
    private int cornerRadius_TR;
    private int cornerRadius_BL;
    private int cornerRadius_BR;
    private int strokeColor;
    private int strokeWidth;

    public RoundViewDelegate(View view) {
        this.view = view;
        this.density = view.getResources().getDisplayMetrics().density;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        setBgSelector();
    }

    public int getCornerRadius_TL() {
        return cornerRadius_TL;
    }

    public void setCornerRadius_TL(int radius) {
        this.cornerRadius_TL = radius;
        setBgSelector();
    }

    public int getCornerRadius_TR() {
        return cornerRadius_TR;
    }

    public void setCornerRadius_TR(int radius) {
        this.cornerRadius_TR = radius;
        setBgSelector();
    }

    public int getCornerRadius_BL() {
        return cornerRadius_BL;
    }

    public void setCornerRadius_BL(int radius) {
        this.cornerRadius_BL = radius;
        setBgSelector();
    }

    public int getCornerRadius_BR() {
        return cornerRadius_BR;
    }

    public void setCornerRadius_BR(int radius) {
        this.cornerRadius_BR = radius;
        setBgSelector();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /** A stroke colour also gives a 1dp stroke when none is set. */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        if (strokeWidth == 0) {
            // The cast truncates: density 2.75 gives 2px, and density 0.75 gives 0, which max
            // raises to 1. The width is set only while it is zero, so later colour changes keep
            // it.
            strokeWidth = Math.max(1, (int) density);
        }
        setBgSelector();
    }

    /** Sets the view's background from the current colour, corners and stroke. */
    public void setBgSelector() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        if (cornerRadius_TL > 0 || cornerRadius_TR > 0 || cornerRadius_BL > 0 || cornerRadius_BR > 0) {
            // GradientDrawable reads the radii in pairs, x then y, in the order top-left,
            // top-right, bottom-right, bottom-left, as pixels rather than dp. With TL 8 and the
            // rest 0, only the top-left corner is rounded and cornerRadius is ignored.
            drawable.setCornerRadii(new float[]{cornerRadius_TL, cornerRadius_TL, cornerRadius_TR, cornerRadius_TR,
                    cornerRadius_BR, cornerRadius_BR, cornerRadius_BL, cornerRadius_BL});
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        drawable.setStroke(strokeWidth, strokeColor);
        // This replaces any background set by other code. Colour fields start at 0, which is
        // transparent, until they are set.
        view.setBackground(drawable);
    }
}
