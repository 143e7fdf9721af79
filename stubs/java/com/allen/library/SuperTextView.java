// Replacement for the SuperTextView 2.x API (com.allen.library), written from this app's callers.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;

/**
 * A row with a text at its left and one in its centre, given by the layout attributes
 * sLeftTextString and sCenterTextString (res/values/stubs_attrs.xml).
 */
public class SuperTextView extends RelativeLayout {

    private final TextView centerView;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        TextView leftView = new TextView(context);
        leftView.setText(a.getString(R.styleable.SuperTextView_sLeftTextString));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(CENTER_VERTICAL);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.leftMargin = padding;
        addView(leftView, leftParams);
        centerView = new TextView(context);
        centerView.setText(a.getString(R.styleable.SuperTextView_sCenterTextString));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerView, centerParams);
        a.recycle();
    }

    public String getCenterString() {
        return centerView.getText().toString();
    }
}
