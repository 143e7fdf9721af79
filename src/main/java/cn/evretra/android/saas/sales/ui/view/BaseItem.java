package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the form rows TextItem and EditTextItem: a LinearLayout that keeps its context in
 * mContext before the subclasses' field initializers run.
 */
public class BaseItem extends LinearLayout {

    protected Context mContext;

    public BaseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
}
