/*
 * Makes a LinearLayout act as one large toggle. Its own click listener flips the checked state and
 * reports the new value, while the first CompoundButton found among its descendants after
 * inflation only mirrors that state. Before that button is found, or when there is none, the
 * checked field holds the state; after that, isChecked reads the button and setChecked writes to
 * both. The click listener is set in the constructor, so a later setOnClickListener call on the
 * row replaces the toggling.
 */
package cn.evretra.android.common.ui.view.compound;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A settings row holding a CompoundButton (a switch or check box): a tap anywhere on the row
 * toggles the button and tells the listener.
 */
public class CompoundLinearLayout extends LinearLayout {

    public interface OnCompoundClickListener {
        void onCompoundClick(CompoundButton button, boolean isChecked);
    }

    /**
     * Null before onFinishInflate, and afterwards too when no descendant is a CompoundButton.
     */
    private CompoundButton button;
    /**
     * Holds the state before the button is found; onFinishInflate copies it to the button, so a
     * setChecked call made before inflation is kept.
     */
    private boolean checked;
    private OnCompoundClickListener listener;

    public CompoundLinearLayout(Context context) {
        this(context, null);
    }

    public CompoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first, so the listener is told the new value.
                setChecked(!isChecked());
                if (listener != null) {
                    listener.onCompoundClick(button, isChecked());
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        button = findButton(this);
        if (button != null) {
            // The row takes the taps, so the button only shows the state.
            button.setClickable(false);
            button.setChecked(checked);
        }
    }

    /**
     * Depth-first in child order: a nested group is searched fully before its next sibling, so the
     * first button in layout order wins.
     */
    private static CompoundButton findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CompoundButton) {
                return (CompoundButton) child;
            }
            if (child instanceof ViewGroup) {
                CompoundButton found = findButton((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean isChecked() {
        // After inflation the button is read rather than the field, so a change made on the button
        // directly still shows here.
        return button != null ? button.isChecked() : checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (button != null) {
            button.setChecked(checked);
        }
    }

    public void setOnCompoundClickListener(OnCompoundClickListener listener) {
        this.listener = listener;
    }
}
