package cn.evretra.android.saas.sales.ui.view.item;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.PlasticBox;

/**
 * A row with a name and an editable count, built from item_key_board_plastic_basket.
 */
public class BoxItem extends LinearLayout {

    private EditText et_number;
    private TextView tv_name;
    private View vg_root;

    public BoxItem(Context context) {
        this(context, null);
    }

    public BoxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.item_key_board_plastic_basket, this);
        vg_root = view.findViewById(R.id.vg_root);
        tv_name = view.findViewById(R.id.tv_name);
        et_number = view.findViewById(R.id.et_number);
    }

    public void setData(PlasticBox plasticBox) {
        tv_name.setText(plasticBox.getName());
        // If getCount returns an int, this overload of setText treats the value as a string
        // resource ID rather than as text.
        et_number.setText(plasticBox.getCount());
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        // The listener goes on this view and on each view of the row: DialogPlus makes each view
        // with an id clickable and the count field takes its own taps, so vg_root alone would not hear them.
        MultipleAccountItem.hear(vg_root, l);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        et_number.addTextChangedListener(textWatcher);
    }

}
