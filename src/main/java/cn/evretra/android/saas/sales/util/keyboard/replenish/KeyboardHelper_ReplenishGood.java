/*
 * Shows a bottom dialog where one goods item's piece count and weight are typed on an in-app
 * numeric keyboard, then writes them back into that GoodsItem and passes it to the listener.
 * createDialog must run first: it inflates the views, wires the keyboard callbacks, fills the
 * fields from the entity and builds the DialogPlus, and show() then attaches the keyboard to one
 * field. The tags "1" (count) and "2" (weight) go into touch() and are read back from
 * helperBase.getTag() in onNext to move focus. For an entity where isFix() is true, typing a count
 * rewrites the weight as count times the fixed weight.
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

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.common.ui.listener.SimpleTextWatcher;
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.evretra.android.saas.sales.util.FloorValueFilter;
import cn.evretra.android.saas.sales.util.IntegerValueFilter;
import cn.evretra.android.saas.sales.util.NumberUtil;
import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.TransformUtil;
import cn.evretra.android.saas.sales.util.UnitUtils;
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base;

import com.iyuhu.trade.erp.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class KeyboardHelper_ReplenishGood {


    private AppCompatActivity mContext;
    private DialogPlus dialog;
    /**
     * When null, confirming still writes the values into entity but leaves the dialog open,
     * because the dismiss in onFinish only runs inside the listener check.
     */
    public OnClickListener onClickListener = null;
    private View rootView;
    private TextView tvDelete;
    private TextView tvName;
    private ViewGroup vgNumber;
    private ViewGroup vgWeight;
    private TextView tvNumber;
    private TextView tvWeight;
    private EditText etNumber;
    private EditText etWeight;

    private KeyboardHelper_Base helperBase;
    /**
     * The same instance is changed in place by onFinish and then handed to onConfirm, so the
     * caller sees the edits on its own object.
     */
    private GoodsItem entity;

    /**
     * The order matters: initView creates helperBase and the views that initKeyboard and
     * setGoodData use. isAbsent only decides whether the delete button is shown. Returns this so
     * show() can be chained.
     */
    public KeyboardHelper_ReplenishGood createDialog(AppCompatActivity context, GoodsItem entity, String routine, boolean isAbsent) {
        this.mContext = context;
        this.entity = entity;
        initView(isAbsent);
        initKeyboard();
        setGoodData();
        // With setCancelable(false), tapping outside does not close the dialog; only back press or
        // iv_close do. The delete button calls onRemove and leaves closing the dialog to the
        // caller.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(rootView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(cn.evretra.android.saas.sales.R.color.color_transparent)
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
        this.rootView = LayoutInflater.from(mContext).inflate(cn.evretra.android.saas.sales.R.layout.view_keyboard_replenish_good, null);
        this.tvDelete = (TextView) rootView.findViewById(R.id.tv_delete);
        this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
        this.vgNumber = (ViewGroup) rootView.findViewById(cn.evretra.android.saas.sales.R.id.vg_number);
        this.vgWeight = (ViewGroup) rootView.findViewById(cn.evretra.android.saas.sales.R.id.vg_weight);
        this.tvNumber = (TextView) rootView.findViewById(R.id.tv_number);
        this.tvWeight = (TextView) rootView.findViewById(R.id.tv_weight);
        this.etNumber = (EditText) rootView.findViewById(cn.evretra.android.saas.sales.R.id.et_number);
        this.etWeight = (EditText) rootView.findViewById(R.id.et_weight);
        KeyBoardView_Base keyBoardViewBase = (KeyBoardView_Base) rootView.findViewById(R.id.keyboard_view);

        this.helperBase = new KeyboardHelper_Base(mContext, keyBoardViewBase);

        tvDelete.setVisibility(isAbsent ? View.VISIBLE : View.GONE);

        // Returning false leaves the touch unconsumed so normal handling continues; the listener
        // only moves the keyboard to the count field.
        vgNumber.setOnTouchListener((v, event) -> {
            touch("1");
            return false;
        });

        vgWeight.setOnTouchListener((v, event) -> {
            touch("2");
            return false;
        });


        etNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(CharSequence s) {
                // Example: fixed weight shown as 2.5 in the display unit and a count of 4 give
                // 10.0 in the weight field. That setText fires the weight watcher as well.
                if (entity.isFix()) {
                    double weightDb = NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(entity.getFixedWeight()));
                    double numberDb = NumberUtils.toDouble(s);
                    double totalDb = weightDb * numberDb;
                    etWeight.setText(NumberUtils.toStringDecimal(totalDb));
                }
                count();
            }
        });

        etWeight.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(CharSequence s) {
                count();
            }
        });


        InputFilter[] byteFilter = new InputFilter[]{
                new FloorValueFilter().setDigits(2)// 只允许输入的小数位
        };
        etWeight.setFilters(byteFilter);
    }


    /**
     * Reloads the keyboardnumber layout on each call, focuses the chosen field, puts the cursor at
     * its end and attaches the keyboard to it. Any index other than "1" or "2" only reloads the
     * layout.
     */
    public void touch(String index) {
        helperBase.setXml(cn.evretra.android.saas.sales.R.xml.keyboardnumber);
        switch (index) {
            case "1":
                etNumber.requestFocus();
                if (!TextUtils.isEmpty(etNumber.getText())) {
                    etNumber.setSelection(etNumber.getText().length());
                }
                helperBase.attachTo(etNumber);
                break;
            case "2":
                etWeight.requestFocus();
                if (!TextUtils.isEmpty(etWeight.getText())) {
                    etWeight.setSelection(etWeight.getText().length());
                }
                helperBase.attachTo(etWeight);
                break;
        }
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
                // From the count field, focus stays on count when the weight is derived or hidden
                // (isFix, or fixed multi unit, where the weight group is INVISIBLE); otherwise it
                // moves to weight. From weight it always goes back to count.
                switch (helperBase.getTag()) {
                    case "1":
                        if (entity.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed())) {
                            touch("1");
                        } else {
                            touch("2");
                        }
                        break;
                    case "2":
                        touch("1");
                        break;
                }
            }

            @Override
            public void onFinish() {
                // The weight is converted back from the display unit with
                // getWeightWithUnitInverse. An empty field is saved as "0" in place of the
                // converted value, and an empty count is saved as "0" too. The dialog is dismissed
                // before onConfirm runs.
                String number = etNumber.getText().toString();
                String weight = UnitUtils.INSTANCE.getWeightWithUnitInverse(etWeight.getText().toString());

                String numberDb = TextUtils.isEmpty(number) ? "0" : number;
                String weightW = TextUtils.isEmpty(etWeight.getText()) ? "0" : weight;

                entity.setPackageValue(numberDb);
                entity.setWeight(weightW);

                if (onClickListener != null) {
                    dialog.dismiss();
                    onClickListener.onConfirm(entity);
                }
            }
        });
    }

    private void setGoodData() {
        // Fixed multi unit and fixed items show only the count, with weight INVISIBLE so it keeps
        // its layout space. Bulk items hide the count with GONE and show only weight. Every other
        // kind shows both.
        if (TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed())) {
            vgNumber.setVisibility(View.VISIBLE);
            vgWeight.setVisibility(View.INVISIBLE);
            tvNumber.setText("数量（件）");
        } else {
            if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                vgNumber.setVisibility(View.GONE);
                vgWeight.setVisibility(View.VISIBLE);
                tvNumber.setText("-");
            } else if (TransformUtil.INSTANCE.isFixed(entity.isFixed())) {
                vgNumber.setVisibility(View.VISIBLE);
                vgWeight.setVisibility(View.INVISIBLE);
                tvNumber.setText("数量（件）");
            } else {
                vgNumber.setVisibility(View.VISIBLE);
                vgWeight.setVisibility(View.VISIBLE);
                tvNumber.setText("数量（件）");
            }
        }

        tvName.setText(entity.getName());
        // The weight label carries the unit from system settings, the same unit the weight field
        // is shown in.
        tvWeight.setText(String.format("重量（%s）",SystemSettingsUtils.INSTANCE.getWeightUnit()));

        setNumberInputFilter();

        // A positive count is shown formatted. A non-empty value that parses to zero is shown as
        // "0", and an empty value leaves the field blank. For an isFix entity this setText already
        // fills in a computed weight through the count watcher.
        if (NumberUtils.toDouble(entity.getPackageValue()) > 0) {
            etNumber.setText(NumberUtils.toStringDecimal(entity.getPackageValue()));
        } else if (!TextUtils.isEmpty(entity.getPackageValue()) && NumberUtils.toDouble(entity.getPackageValue()) == 0) {
            etNumber.setText("0");
        }

        // Runs after the count is filled, so a positive stored weight replaces any weight computed
        // above. A zero weight leaves whatever the field already holds.
        if (NumberUtils.toDouble(entity.getWeightWithUnit()) > 0) {
            etWeight.setText(NumberUtil.numberDeal2(entity.getWeightWithUnit()));
        }

        count();
    }

    private void count() {
        double number = NumberUtils.toDouble(etNumber);
        double weight = NumberUtils.toDouble(etWeight);
    }

    private void setNumberInputFilter() {
        InputFilter[] byteFilter = new InputFilter[]{
                new IntegerValueFilter()
        };
        etNumber.setFilters(byteFilter);
    }

    /**
     * The system soft keyboard is hidden before the dialog opens. Focus goes to weight for bulk
     * items, whose count group is GONE, and to count for every other kind.
     */
    public void show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();

        if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
            touch("2");
        } else {
            touch("1");
        }
    }

    /**
     * Does nothing if createDialog has not run or the dialog is not showing.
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
     * onConfirm gets the edited entity after the dialog has closed. onRemove comes from the delete
     * button, which is only visible when isAbsent was true.
     */
    public interface OnClickListener {
        void onConfirm(GoodsItem item);

        void onRemove();
    }

}
