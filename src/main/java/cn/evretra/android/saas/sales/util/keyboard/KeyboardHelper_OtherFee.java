/*
 * Shows a bottom DialogPlus where the user enters extra-charge amounts, one row per payment type,
 * using an in-app numeric keypad. createDialog inflates the rows, pre-fills amounts from existing
 * charges and wires the touch, text and keypad callbacks; each edit re-runs count, which shows the
 * running total. The keypad's next key cycles through the rows. Its finish key checks the total
 * with GoodUtil.isBeyond, builds ExtraCharge entries for positive amounts and passes them with the
 * total to onConfirm. createDialog must run before show.
 */
package cn.evretra.android.saas.sales.util.keyboard;

import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.common.util.UiUtils;
import cn.evretra.android.saas.sales.entity.ExtraCharge;
import cn.evretra.android.saas.sales.entity.PaymentType;
import cn.evretra.android.saas.sales.ui.view.item.OtherFeeItem;
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.evretra.android.saas.sales.util.FloorValueFilter;
import cn.evretra.android.saas.sales.util.GoodUtil;

import com.iyuhu.trade.erp.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 其他费用
 **/
public class KeyboardHelper_OtherFee {
    private AppCompatActivity mContext;
    private KeyboardHelper_Base keyboardHelperBase;
    private int position = -1;
    /**
     * Payment types in row order; every given entry gets a row.
     */
    private List<PaymentType> list = new ArrayList<>();

    private DialogPlus dialog;
    private ScrollView sv_other_fee;
    private LinearLayout ll_other_fee;
    private TextView tv_empty;
    private TextView tv_amount;

    /**
     * Last total computed by count; onFinish sends this value, rounded to two decimals, as the
     * confirmed amount.
     */
    double sum=0;

    /**
     * Every child of ll_other_fee is read as a fee row, so child order must match list order.
     */
    private Double getAmount(int index) {
        ViewGroup vg_root=(ViewGroup) ll_other_fee.getChildAt(index).findViewById(R.id.vg_root);
        EditText et_amount=(EditText) vg_root.findViewById(R.id.et_amount);
        return  NumberUtils.toDouble(et_amount);
    }

    /**
     * Restores the plain background on the row losing the highlight.
     */
    private void clear_item(int index) {
            ViewGroup vg_root=(ViewGroup) ll_other_fee.getChildAt(index).findViewById(R.id.vg_root);
            TextView tv_name=(TextView) vg_root.findViewById(R.id.tv_name);
            vg_root.setBackgroundResource(R.drawable.bg_f3f4f6_6);
    }

    /**
     * Routes keypad input to this row's amount field with a two-decimal FloorValueFilter.
     * Scrolling happens only when isFirst is true, as select_next_item passes.
     */
    private void select_item(final int temp_i, final Boolean isFirst) {

        if (position != -1) {
           clear_item(position);
        }

        position = temp_i;

        final ViewGroup vg_root=(ViewGroup) ll_other_fee.getChildAt(position).findViewById(R.id.vg_root);
        TextView tv_name=(TextView) vg_root.findViewById(R.id.tv_name);
        EditText et_amount=(EditText) vg_root.findViewById(R.id.et_amount);
        et_amount.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
        keyboardHelperBase.attachTo(et_amount);
        vg_root.setBackgroundResource(R.drawable.shape_rec_str_003ee5_r6);
        if (isFirst) {
            // Only row 1 scrolls to the top. Other rows scroll to 54dp × (position − 1.5), e.g.
            // row 4 to 54dp × 2.5 = 135dp, and row 0's negative offset is clamped to the top by
            // ScrollView.
            if (position > 0 && position <= 1) {
                sv_other_fee.smoothScrollTo(0, 0);
            } else {
                sv_other_fee.smoothScrollTo(0, (int) (UiUtils.dp2px(54) * (position - 1.5)));
            }
        }
    }

    /**
     * Handles the keypad's next key and wraps from the last row back to row 0.
     */
    private void select_next_item() {
        if(position==list.size()-1){
            select_item(0,true);
        }else{
            select_item(position+1,true);
        }
    }

    /**
     * Stores the total of all rows in the sum field and shows it after a yuan sign, e.g. rows of
     * 12.5 and 7.5 give a sum of 20.
     */
    private void count() {
        sum = 0;
        for (int i = 0; i < list.size(); i++) {
            sum += getAmount(i);
        }
        tv_amount.setText(String.format("¥%s", NumberUtils.toStringDecimal(sum)));
    }


    /**
     * With no payment types, the empty-state text replaces the scroll view.
     */
    public KeyboardHelper_OtherFee createDialog(AppCompatActivity context, List<PaymentType> list, List<ExtraCharge> extraChargeList) {
        this.mContext = context;
        this.list.addAll(list);

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_other_fee, null);

        sv_other_fee = (ScrollView) contentView.findViewById(R.id.sv_other_fee);
        ll_other_fee = (LinearLayout) sv_other_fee.findViewById(R.id.ll_other_fee);
        tv_empty = (TextView) contentView.findViewById(R.id.tv_empty);
        tv_amount = (TextView) contentView.findViewById(R.id.tv_amount);

        if (this.list.isEmpty()) {
            sv_other_fee.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            sv_other_fee.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.GONE);
        }

        for (int i = 0; i < this.list.size(); i++) {
            final int temp_i = i;
            OtherFeeItem item = new OtherFeeItem(mContext);
            item.setData(this.list.get(i));
            // Pre-fills the row from a charge whose payment type matches this type's id; if
            // several match, the last one wins.
            if (extraChargeList != null) {
                for (ExtraCharge extraCharge : extraChargeList) {
                    if (this.list.get(i).getPaymentTypeId().equals(extraCharge.getPaymentType())) {
                        item.setAmount(extraCharge.getAmount());
                    }
                }
            }
            // Touching a row makes the keypad type into it; returning false lets the row handle
            // the event as usual.
            item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    select_item(temp_i, false);
                    return false;
                }
            });
            item.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    count();
                }
            });
            // Rows are appended in list order, which lets getAmount and select_item index them by
            // list position.
            ll_other_fee.addView(item);
        }

        KeyBoardView_Base keyboardView = (KeyBoardView_Base) contentView.findViewById(R.id.keyboard_view);
        keyboardHelperBase = new KeyboardHelper_Base(mContext, keyboardView);
        keyboardHelperBase.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
            @Override
            public void onMul() {

            }

            @Override
            public void onNext() {
                select_next_item();
            }

            @Override
            public void onFinish() {
                // Sums the rows again into a local variable that shadows the field; when
                // GoodUtil.isBeyond returns false for that total, a toast is shown and the dialog
                // stays open.
                if (onClickListener != null) {

                    double sum = 0d;
                    for (int i = 0; i < list.size(); i++) {
                        sum += getAmount(i);
                    }
                    if (!GoodUtil.isBeyond(sum)) {
                        ToastUtils.show("已超出数值范围！");
                        return;
                    }

                    // Only rows with a positive amount become ExtraCharge entries, each
                    // initialised from its payment type.
                    List<ExtraCharge> data = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (getAmount(i) > 0) {
                            ExtraCharge extraCharge = new ExtraCharge();
                            extraCharge.init(list.get(i));
                            extraCharge.setAmount(getAmount(i) + "");
                            data.add(extraCharge);
                        }
                    }

                    onClickListener.onConfirm(data, NumberUtils.toDouble(KeyboardHelper_OtherFee.this.sum, 2));
                }
                // Dismissal also runs when no listener is set, so finishing closes the dialog
                // unless the range check returned early.
                dialog.dismiss();
            }

            @Override
            public void onAdd() {

            }

            @Override
            public void onSub() {

            }
        });

        // With cancel off, the dialog closes through the back-press handler, a click on iv_close
        // or the finish key.
        this.dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(contentView))
                .setGravity(Gravity.BOTTOM)
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        dialog.dismiss();
                    }
                })
                .setBackgroundColorResId(mContext.getResources().getColor(R.color.color_transparent))
                .setCancelable(false)
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.iv_close) {
                            dialog.dismiss();
                        }
                    }
                })
                .create();

        return this;
    }

    public void show() {
        // Refreshes the total and hides the system keyboard before the dialog appears.
        count();
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();
        // there is no row to select when no fee types are listed
        if (!list.isEmpty()) {
            select_item(0, false);
        }
    }

    public OnClickListener onClickListener = null;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the positive charges and the total rounded to two decimals.
     */
    public interface OnClickListener {
        void onConfirm(List<ExtraCharge> data, Double amount);
    }
}
