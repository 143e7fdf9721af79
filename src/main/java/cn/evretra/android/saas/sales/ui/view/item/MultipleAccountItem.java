/*
 * A row for one payment account in a split-payment list: it shows the account name, a type icon
 * and an editable amount, plus an optional service-fee line with a subtotal. setData fills the row
 * from an Account, setFocus switches the background, and callers attach text watchers, a touch
 * listener and a fee-edit click listener.
 */
package cn.evretra.android.saas.sales.ui.view.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Account;
import cn.evretra.android.saas.sales.entity.ShopSetEntity;
import cn.evretra.android.saas.sales.util.FloorValueFilter;
import cn.evretra.android.saas.sales.util.SpanUtil;

public class MultipleAccountItem extends LinearLayout {

    private TextView tv_name;
    private EditText et_amount;
    /**
     * Read once per row when the row is built, from the stored shop settings; the value "1" allows
     * the fee to be edited.
     */
    boolean canModifyFee = "1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).isFeeCanChange());
    private Context context;
    private View vg_root;
    private ImageView iv_type_icon;
    private TextView tv_price_unit;
    private RelativeLayout rl_sale_fee;
    private TextView tv_sale_fee_amount;
    private TextView tv_sub_total;
    private ImageView img_modify_fee;

    public MultipleAccountItem(Context context) {
        this(context, null);
    }

    public MultipleAccountItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_multiple_account, this);
        vg_root = view.findViewById(R.id.vg_root);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        iv_type_icon = (ImageView) view.findViewById(R.id.iv_type_icon);
        et_amount = (EditText) view.findViewById(R.id.et_amount);
        tv_price_unit = (TextView) view.findViewById(R.id.tv_price_unit);
        rl_sale_fee = view.findViewById(R.id.rl_sale_fee);
        tv_sale_fee_amount = view.findViewById(R.id.tv_sale_fee_amount);
        tv_sub_total = view.findViewById(R.id.tv_sub_total);
        img_modify_fee = (ImageView) view.findViewById(R.id.img_modify_fee);

        // setFilters replaces any filters the layout gave the field with this single one.
        et_amount.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
    }

    /**
     * Fills the fee section before the name, amount and icon.
     */
    public void setData(boolean isSaleFee, Account data) {
        setSaleFeeAmount(isSaleFee, data);
        initData(data);
    }

    public void setData(Account data) {
        initData(data);
    }


    /**
     * Unboxes its argument, so null throws NullPointerException.
     */
    public void setFocus(Boolean isSelected) {
        if (isSelected) {
            vg_root.setBackgroundResource(R.drawable.shape_rec_str_003ee5_r6);
        } else {
            vg_root.setBackgroundResource(R.drawable.bg_f3f4f6_6);
        }
    }

    /**
     * Lets callers reach the amount field directly, for example to move focus or read its text.
     */
    public EditText getEditText() {
        return et_amount;
    }

    private void initData(Account data) {
        tv_name.setText(data.getName());
        // Only a positive price is shown. For "0" or an empty price the field is cleared, so the
        // "0.00" hint shows instead.
        if (NumberUtils.toDouble(data.getPrice()) > 0.0) {
            et_amount.setText(data.getPrice());
        } else {
            et_amount.setText("");
        }
        if ("credit".equals(data.getAccountTypeId())) {
            // For credit accounts the field is INVISIBLE rather than GONE, so it keeps its space
            // and the row stays aligned.
            et_amount.setVisibility(View.INVISIBLE);
            tv_price_unit.setVisibility(View.GONE);
        } else {
            et_amount.setHint("0.00");
            et_amount.setVisibility(View.VISIBLE);
            tv_price_unit.setVisibility(View.GONE);
        }
        int iconRes = 0;
        // A switch on a String throws NullPointerException when the type id is null. An id with no
        // case, such as "3", leaves iconRes at 0, and the icon set by an earlier setData stays.
        switch (data.getAccountTypeId()) {
            case "1":
                iconRes = R.mipmap.ic_account_type_cash;
                break;
            case "2":
                iconRes = R.mipmap.ic_account_type_bank;
                break;
            case "4":
            case "7":
                iconRes = R.mipmap.ic_account_type_wx;
                break;
            case "5":
            case "8":
                iconRes = R.mipmap.ic_account_type_ali;
                break;
            case "6":
                iconRes = R.mipmap.ic_account_type_other;
                break;
            case "credit":
                iconRes = R.mipmap.ic_account_type_owe;
                break;
            case "more":
                iconRes = R.mipmap.ic_account_type_more;
                break;
        }
        if (iconRes != 0) {
            iv_type_icon.setImageResource(iconRes);
        }
    }

    public void setSaleFeeAmount(boolean isSaleFee, Account data) {
        if (isSaleFee) {
            // The fee row shows only when isSaleFee is true and a service amount exists; the edit
            // icon also depends on the shop setting.
            rl_sale_fee.setVisibility(TextUtils.isEmpty(data.getServiceAmount()) ? GONE : VISIBLE);
            img_modify_fee.setVisibility(canModifyFee ? VISIBLE : GONE);
        } else {
            rl_sale_fee.setVisibility(GONE);
        }

        // The texts are filled whenever a service amount exists, even while the row is hidden.
        // With no amount, the texts from an earlier call stay. Example: service "1.5" and price
        // "100" give a subtotal of 101.5.
        if (!TextUtils.isEmpty(data.getServiceAmount())) {
            tv_sale_fee_amount.setText(String.format("手续费：%s元", NumberUtils.toStringDecimal(data.getServiceAmount())));
            SpanUtil.setTextColorSpanAfter(tv_sale_fee_amount, ContextCompat.getColor(context, R.color.color_ed), "手续费：");

            Double sub_total = NumberUtils.add(NumberUtils.toString(data.getServiceAmount()),
                    NumberUtils.toString(data.getPrice()));
            tv_sub_total.setText(String.format("合计金额：%s元", NumberUtils.toStringDecimal(sub_total)));
            SpanUtil.setTextColorSpanAfter(tv_sub_total, ContextCompat.getColor(context, R.color.color_ed), "合计金额：");
        }

    }


    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Every view of the row hears the touch, not vg_root alone: DialogPlus makes each view with
        // an id clickable and the amount field takes its own taps, so vg_root would not hear them.
        hear(vg_root, l);
    }

    /**
     * Sets the listener on v, then depth-first on each descendant; for a view that is not a
     * ViewGroup the loop ends at once. Every call replaces any touch listener those views already
     * had.
     */
    static void hear(View v, OnTouchListener l) {
        v.setOnTouchListener(l);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) hear(((ViewGroup) v).getChildAt(i), l);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        // Watchers pile up with each call, and they also fire for the setText calls in initData.
        et_amount.addTextChangedListener(textWatcher);
    }

    /**
     * 手续费修改点击事件
     */
    public void setModifyFeeOnClickListener(OnClickListener l) {
        // The icon is visible only when the fee row is shown and fee editing is allowed, so clicks
        // can come only then.
        img_modify_fee.setOnClickListener(l);
    }
}
