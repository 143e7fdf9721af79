/*
 * A row for one extra fee in a payment list: a name label and an amount field that accepts
 * two-place input. setData sets only the name, setAmount fills the amount, and touch and text
 * listeners are passed through to the row's views.
 */
package cn.evretra.android.saas.sales.ui.view.item;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.PaymentType;
import cn.evretra.android.saas.sales.util.FloorValueFilter;

public class OtherFeeItem extends LinearLayout {

    private TextView tv_name;
    private EditText et_amount;

    public OtherFeeItem(Context context) {
        this(context, null);
    }

    private View vg_root;

    public OtherFeeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_other_fee, this);
        vg_root = view.findViewById(R.id.vg_root);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        et_amount = (EditText) view.findViewById(R.id.et_amount);
        et_amount.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
    }

    public void setData(PaymentType data) {
        tv_name.setText(data.getName());
    }

    /**
     * Non-positive amounts are ignored rather than cleared: after setAmount("5"), a call to
     * setAmount("0") leaves "5" in the field. The setText also fires any attached watchers.
     */
    public void setAmount(String amount) {
        if (NumberUtils.toDouble(amount) > 0.0) {
            et_amount.setText(amount);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // super is not called, so this outer layout gets no touch listener; only vg_root and the
        // views under it do.
        MultipleAccountItem.hear(vg_root, l); // each view of the row, as in MultipleAccountItem
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        et_amount.addTextChangedListener(textWatcher);
    }

}
