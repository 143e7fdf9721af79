/*
 * Lets the user type either a goods discount or a rounding-off amount on a custom numeric
 * keyboard, in a dialog shown from the bottom of the screen. newInstance packs the inputs into the
 * fragment arguments, onCreate copies them into fields, and onViewCreated uses them to choose the
 * input filter, prefill the field and set the header text. On OK, the entered value is checked and
 * rounded, then stored through dismiss(Bundle) so that onDismiss can hand it to the registered
 * listener. A touch on the container closes the dialog without storing new data.
 */
package cn.evretra.android.saas.sales.ui.module.collectmoney;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.util.FloorValueFilter;
import cn.evretra.android.saas.sales.util.GoodUtil;
import cn.evretra.android.saas.sales.util.IntegerValueFilter;

import com.chhd.customkeyboard.BottomDialog;
import com.chhd.customkeyboard.CustomKeyboardView;

public class RoundDialog extends DialogFragment {

    private double totalReceivableAmount;//总金额
    private int precisionType;//精度类型
    private double goodAmount;//商品合计
    private double discountAmount;//商品优惠价

    boolean isDiscount;//是否是商品优惠
    TextView tvTotalReceivableAmount;//总应收金额
    EditText etRound;//抹零金额或商品优惠金额
    private OnDismissListener onDismissListener;
    protected CustomKeyboardView keyboardView;
    protected Bundle data;

    public RoundDialog() {

    }

    /**
     * The keys must match the ones onCreate reads. DiscountAmount is the prefill value in both
     * modes, and GoodAmount is the upper bound for a discount.
     */
    public static RoundDialog newInstance(boolean isDiscount, int precisionType, double totalReceivableAmount, double GoodAmount, double DiscountAmount) {
        RoundDialog dialog = new RoundDialog();
        Bundle bundle = new Bundle();
        bundle.putDouble("totalReceivableAmount", totalReceivableAmount);
        bundle.putDouble("goodAmount", GoodAmount);
        bundle.putDouble("discountAmount", DiscountAmount);
        bundle.putInt("precisionType", precisionType);
        bundle.putBoolean("isDiscount", isDiscount);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the window comes from here; its content is the keyboard view returned by
        // onCreateView.
        return new BottomDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The keyboard view is the root of the fragment view, and onViewCreated looks up the round
        // layout's views under it.
        keyboardView = new CustomKeyboardView(getActivity());
        keyboardView.setFill(true);
        keyboardView.setContainerView(R.layout.dialog_collect_money_round);
        keyboardView.setOnKeyClickListener(new CustomKeyboardView.OnKeyClickListener() {

            @Override
            public void onTabClick(CustomKeyboardView customKeyBoardView, EditText editText) {


            }

            @Override
            public void onOkClick(CustomKeyboardView customKeyBoardView) {
                // A discount must be strictly below the goods total, so with goodAmount 100, an
                // entry of 100 shows a toast and keeps the dialog open. A rounding-off amount has
                // no upper check here.
                if (isDiscount&&NumberUtils.toDouble(etRound) >= goodAmount) {
                    ToastUtils.showShort("商品优惠金额只能小于商品合计金额");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putDouble("roundAmount", NumberUtils.toDouble(NumberUtils.toDouble(etRound), 2));
                dismiss(bundle);

            }
        });

        return keyboardView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView and onViewCreated, so these fields are ready when the
        // view is built.
        totalReceivableAmount = getArguments().getDouble("totalReceivableAmount");
        goodAmount = getArguments().getDouble("goodAmount");
        discountAmount = getArguments().getDouble("discountAmount");
        precisionType = getArguments().getInt("precisionType");
        isDiscount = getArguments().getBoolean("isDiscount", false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etRound = (EditText) view.findViewById(R.id.et_round);
        tvTotalReceivableAmount = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_total_receivable_amount);

        TextView tv_type = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_type);
        tv_type.setText(isDiscount ? "优惠" : "抹零");
        InputFilter[] inputFilters = null;
        // precisionType 0 allows two decimals, 1 allows one, and any other value allows integers
        // only.
        if (isDiscount) {
            if (precisionType == 0) {
                inputFilters = new InputFilter[]{new FloorValueFilter().setDigits(2)};
            } else if (precisionType == 1) {
                inputFilters = new InputFilter[]{new FloorValueFilter().setDigits(1)};
            } else {
                inputFilters = new InputFilter[]{new IntegerValueFilter()};
            }
            etRound.setFilters(inputFilters);
            // Zero means there is no previous amount, so the field stays empty.
            if (discountAmount != 0) {
                etRound.setText(GoodUtil.getDiscountValue(precisionType, "" + discountAmount));
                // The cursor is moved to the end so that key presses add to the prefilled text.
                etRound.setSelection(etRound.length());
            }
        } else {
            // Rounding-off mode always takes two decimals, whatever precisionType is.
            inputFilters = new InputFilter[]{new FloorValueFilter().setDigits(2)};
            etRound.setFilters(inputFilters);
            if (discountAmount != 0) {
                etRound.setText(NumberUtils.toString(discountAmount, 2));
                etRound.setSelection(etRound.length());
            }
        }
        // The header shows the goods total in discount mode, which is the bound checked on OK, and
        // the order total otherwise.
        tvTotalReceivableAmount.setText((isDiscount ? "商品合计(元)：" : "本单金额(元)：") + NumberUtils.toString(isDiscount ? goodAmount : totalReceivableAmount, 2));
        // Returning false leaves the touch unconsumed. The close does not set data, so the
        // listener receives whatever data holds, which is null if OK never succeeded.
        view.findViewById(R.id.fl_container).setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setDismiss();
                    break;
            }
            return false;
        });
    }


    // 关闭并传回数据
    public void dismiss(Bundle data) {
        // The result must be stored before dismissing, because onDismiss reads it.
        this.data = data;
        setDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(data);
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private void setDismiss() {
        // The guard skips dismiss() when the dialog is missing or already hidden, for example on
        // repeated touches.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss(Bundle data);
    }
}
