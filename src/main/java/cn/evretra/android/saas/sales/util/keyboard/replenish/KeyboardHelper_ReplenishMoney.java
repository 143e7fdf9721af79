/*
 * Shows a bottom dialog where the amount for one goods item is typed on an in-app numeric
 * keyboard, then writes it into the GoodsItem and passes that item to the listener. createDialog
 * must be called before show(): it inflates the views, wires the keyboard callbacks, fills in the
 * name, batch number and current amount, and builds the DialogPlus. show() attaches the keyboard
 * to the single amount field, which is why the keyboard callbacks other than finish do nothing.
 */
package cn.evretra.android.saas.sales.util.keyboard.replenish;

import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.evretra.android.saas.sales.util.FloorValueFilter;
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base;

import com.iyuhu.trade.erp.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class KeyboardHelper_ReplenishMoney {


    private AppCompatActivity mContext;
    private DialogPlus dialog;
    /**
     * When null, confirming still writes the amount into entity but leaves the dialog open,
     * because the dismiss in onFinish only runs inside the listener check.
     */
    public OnClickListener onClickListener = null;
    private View rootView;
    private TextView tvDelete;
    private TextView tvName;
    private TextView tvBatchNumber;
    private ViewGroup vgAmount;
    private TextView tvAmount;
    private EditText etAmount;

    private KeyboardHelper_Base helperBase;
    private GoodsItem entity;

    /**
     * initView must run first because it creates helperBase, which initKeyboard configures.
     * isAbsent only controls whether the delete button is visible. Returns this so show() can be
     * chained.
     */
    public KeyboardHelper_ReplenishMoney createDialog(AppCompatActivity context, GoodsItem entity, boolean isAbsent) {
        this.mContext = context;
        this.entity = entity;
        initView(isAbsent);
        initKeyboard();
        setGoodData();
        // Outside taps do not close the dialog; back press and iv_close do. The delete button
        // calls onRemove without closing the dialog.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(rootView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(context.getResources().getColor(cn.evretra.android.saas.sales.R.color.color_transparent))
                .setOverlayBackgroundResource(cn.evretra.android.saas.sales.R.color.color_dialog_backgroud)
                .setOnBackPressListener(dialogPlus -> dialog.dismiss())
                .setOnClickListener((dialogPlus, view) -> {
                    switch (view.getId()) {
                        case R.id.iv_close:
                            dialogPlus.dismiss();
                            break;
                        case R.id.tv_delete:
                            if (onClickListener != null) {
                                onClickListener.onRemove();
                            }
                            break;
                    }
                })
                .create();
        return this;
    }

    private void initView(boolean isAbsent) {
        this.rootView = LayoutInflater.from(mContext).inflate(cn.evretra.android.saas.sales.R.layout.view_keyboard_replenish_money, null);
        this.tvDelete = (TextView) rootView.findViewById(R.id.tv_delete);
        this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
        this.tvBatchNumber = (TextView) rootView.findViewById(R.id.tv_batch_number);
        this.vgAmount = (ViewGroup) rootView.findViewById(R.id.vg_amount);
        this.tvAmount = (TextView) rootView.findViewById(R.id.tv_amount);
        this.etAmount = (EditText) rootView.findViewById(R.id.et_amount);
        KeyBoardView_Base keyBoardViewBase = (KeyBoardView_Base) rootView.findViewById(R.id.keyboard_view);

        this.helperBase = new KeyboardHelper_Base(mContext, keyBoardViewBase);

        tvDelete.setVisibility(isAbsent ? View.VISIBLE : View.GONE);

        InputFilter[] byteFilter = new InputFilter[]{
                new FloorValueFilter().setDigits(2)// 只允许输入的小数位
        };
        etAmount.setFilters(byteFilter);
    }

    private void initKeyboard() {
        helperBase.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
            @Override
            public void onAdd() {

            }

            @Override
            public void onSub() {

            }

            @Override
            public void onMul() {

            }

            @Override
            public void onNext() {

            }

            @Override
            public void onFinish() {
                // An empty amount is stored as "0". The entity is changed in place, and the dialog
                // is dismissed before onConfirm receives it.
                String money = etAmount.getText().toString();
                String moneyW = TextUtils.isEmpty(etAmount.getText()) ? "0" : money;

                entity.setAmount(moneyW);

                if (onClickListener != null) {
                    dialog.dismiss();
                    onClickListener.onConfirm(entity);
                }
            }

        });
    }

    /**
     * The stored amount is put into the field as it is, so an empty amount leaves the field blank.
     */
    private void setGoodData() {
        tvName.setText(entity.getName());
        tvBatchNumber.setText(entity.getBatchNumber());
        etAmount.setText(entity.getAmount());
    }

    /**
     * The keyboard layout is loaded and attached only after the dialog is shown, with the cursor
     * placed at the end of any existing amount.
     */
    public void show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();

        helperBase.setXml(cn.evretra.android.saas.sales.R.xml.keyboardnumber);
        etAmount.requestFocus();
        if (!TextUtils.isEmpty(etAmount.getText())) {
            etAmount.setSelection(etAmount.getText().length());
        }
        helperBase.attachTo(etAmount);
    }

    /**
     * Does nothing if createDialog has not run or the dialog is already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * onConfirm gets the entity with its amount updated after the dialog closes. onRemove fires
     * from the delete button, which is only shown when isAbsent was true.
     */
    public interface OnClickListener {
        void onConfirm(GoodsItem item);

        void onRemove();
    }

}
