/*
 * Shows a bottom dialog with a custom keyboard where the user enters an amount to knock off a
 * bill, and keeps the remaining balance updated while typing. The balance label depends on type: 1
 * is the payable balance, 2 is debt, and anything else is the receivable balance. Callers run
 * createDialog, then setGoodAttr to supply the bill amount and starting value, set the listener,
 * and call show. The keyboard's finish key reports the entered amount and balance and closes the
 * dialog.
 */
package cn.evretra.android.saas.sales.util.keyboard;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.evretra.android.saas.sales.util.FloorValueFilter;
import cn.evretra.android.saas.sales.util.TextUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * 抹零-金额
 * type:1-应付，2-欠款，其他-应收
 */
public class KeyBoardHelper_Floor_Amount {
    private Activity mContext;
    private TextView tvSinglePrice;
    private EditText etFloorPrice;
    private TextView tvReceivePrice;
    private DialogPlus dialog;
    private KeyboardHelper_Base keyboardHelperBase;
    private KeyBoardView_Base keyBoardView;
    private String singlePrice;//单据金额
    private String receivePrice;//抹零后余额
    private boolean isPurchase;

    /**
     * Picks the balance label; createDialog sets it before initView reads it.
     */
    private int type = 0;

    public KeyBoardHelper_Floor_Amount() {
    }

    public KeyBoardHelper_Floor_Amount createDialog(final Activity mContext, int type) {
        this.mContext = mContext;
        this.type = type;
        initView();
        return this;
    }

    private void initView() {
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard_floor_amount, null);
        tvSinglePrice = viewDialog.findViewById(R.id.tv_single_price);
        etFloorPrice = viewDialog.findViewById(R.id.et_floor_price);
        TextView tvLable = viewDialog.findViewById(R.id.tv_receive_label);
        tvReceivePrice = viewDialog.findViewById(R.id.tv_receive_price);
        keyBoardView = viewDialog.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view);
        keyboardHelperBase = new KeyboardHelper_Base(mContext, keyBoardView);
        keyboardHelperBase.setXml(R.xml.keyboard_floor_amount);
        // The custom keyboard is bound only to the knock-off field.
        keyboardHelperBase.attachTo(etFloorPrice);

        etFloorPrice.addTextChangedListener(new TextWatcher() {
            // Text before each change, used to roll back an entry larger than the bill amount.
            String beforeStr;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforeStr = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The cap applies only when the bill amount is positive. Restoring beforeStr runs
                // this watcher again with the old text, which recalculates the balance.
                if (NumberUtils.toDouble(singlePrice) > 0 && NumberUtils.toDouble(editable) > NumberUtils.toDouble(singlePrice)) {
                    etFloorPrice.setText(beforeStr);
                    ToastUtils.show("抹零金额不能大于本单金额");
                }
                // A lone "-" from the minus key is not a number yet, so the balance stays as it
                // was. Example: bill 100.5 with 0.5 entered gives 100 before formatting.
                if (!"-".equals(editable.toString())) {
                    receivePrice = NumberUtils.toStringDecimal("" + NumberUtils.sub(singlePrice, etFloorPrice.getText().toString()));
                    tvReceivePrice.setText(TextUtils.INSTANCE.formatMoneyText(receivePrice, true, 0.69f));
                }
            }
        });

        tvLable.setText(type == 1 ? "本单应付余额" : type == 2 ? "欠款" : "本单应收余额");


        InputFilter[] filters = {new FloorValueFilter().setDigits(2)};
        etFloorPrice.setFilters(filters);

        // Outside taps do not close it. The only click handled is the close button, and only once
        // a listener is set.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(viewDialog))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(mContext.getResources().getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnClickListener((plus, view) -> {
                    if (onClickListener == null) {
                        return;
                    }
                    if (view.getId() == com.iyuhu.trade.erp.R.id.iv_close) {
                        plus.dismiss();
                    }
                })
                .create();
        keyboardHelperBase.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
            @Override
            public void onAdd() {

            }

            @Override
            public void onMul() {

            }

            @Override
            public void onSub() {
                etFloorPrice.setText("-");
                keyboardHelperBase.setIs_reset_text(false);
            }

            @Override
            public void onFinish() {
                // Sends the raw field text and the last computed balance. The dialog is dismissed
                // even with no listener.
                if (onClickListener != null) {
                    onClickListener.onConfirm(etFloorPrice.getText().toString(), receivePrice);
                }
                dialog.dismiss();
            }

            @Override
            public void onNext() {

            }
        });
    }

    /**
     * singlePrice is stored before the field text is set, because that setText runs the watcher,
     * which needs the bill amount for the cap and the balance. The views come from createDialog,
     * so call this after it.
     */
    public KeyBoardHelper_Floor_Amount setGoodAttr(String singlePrice, String floorPrice) {
        this.singlePrice = singlePrice;
        tvSinglePrice.setText(TextUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(this.singlePrice), true, 0.69f));
        etFloorPrice.setText(floorPrice);
        return this;
    }


    public interface OnClickListener {
        void onConfirm(String floorPrice, String receivePrice);
    }

    /**
     * Hides the system soft keyboard so only the custom keyboard shows.
     */
    public void show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();
    }

    public OnClickListener onClickListener = null;

    public KeyBoardHelper_Floor_Amount setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

}
