/*
 * Shows a bottom dialog for entering a loss record for one goods item: quantity, weight and market
 * worth are typed on a custom number keyboard, and a live subtotal is shown. createDialog must run
 * first because it inflates the views, wires the keyboard and fills the fields from the GoodsItem;
 * show, setBoardId and the other public calls depend on that. Which input rows appear depends on
 * whether the item is fixed, fixed multi-unit or bulk. When the keyboard's finish key is pressed,
 * the inputs are validated, written back into the same GoodsItem, and passed to the listener's
 * onConfirm.
 */
package cn.evretra.android.saas.sales.util.keyboard.loss;

import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity;
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.evretra.android.common.ui.listener.SimpleTextWatcher;
import cn.evretra.android.saas.sales.ui.module.order.BoardSelectActivity;
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop;
import cn.evretra.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter;
import cn.evretra.android.saas.sales.util.FloorValueFilter;
import cn.evretra.android.saas.sales.util.GoodUtil;
import cn.evretra.android.saas.sales.util.NumberUtil;
import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.TransformUtil;
import cn.evretra.android.saas.sales.util.UnitUtils;
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base;

import com.iyuhu.trade.erp.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class KeyboardHelper_Loss {

    /**
     * Wraps the on-screen keyboard; it is created in initView, and touch and initKeyboard depend
     * on it.
     */
    private KeyboardHelper_Base helperBase;

    private AppCompatActivity mContext;
    private DialogPlus dialog;

    /**
     * Read once when the helper is constructed, so a change to the setting while the dialog is
     * open has no effect here.
     */
    private boolean isOpenBoard = SystemSettingsUtils.isOpenBoard();

    /**
     * The item being edited; onFinish writes the user's values directly into this instance before
     * handing it to onConfirm.
     */
    private GoodsItem entity;

    /**
     * The unit fields are filled only for fixed multi-unit items, by setGoodData or by a choice in
     * the unit popup, and are written to the entity only in that case.
     */
    private String unitName;
    private String unitLevel;
    private String unitId;
    /**
     * Starts as the entity's board values in setGoodData and is replaced by setBoardId.
     */
    private String boardNumber;
    private String boardId;

    private View rootView;
    private TextView tvName, tvPrice, tvSubTotal, tvStock, tvBoardNumber,
            tvNumber, tvWeight,
            tvUnitNumber;
    private EditText etNumber, etWeight, etWorth;

    private LinearLayout llSelectBoard;
    private ViewGroup vgNumber, vgWeight, vgWorth;
    private View viewUnitNumber;

    /**
     * Public, so it can also be set without setOnClickListener; null means delete and confirm are
     * ignored.
     */
    public OnClickListener onClickListener = null;

    public interface OnClickListener {
        void onRemove();

        void onConfirm(GoodsItem goodsItem);
    }

    /**
     * Must be called after createDialog, because it uses tvBoardNumber and entity. The price is
     * converted with the same fixed-or-multi-unit flag, so the displayed price matches the item's
     * kind, and the subtotal is recomputed straight away.
     */
    public void setBoardId(String boardId, String boardNumber, String price) {
        this.boardId = boardId;
        this.boardNumber = boardNumber;
        tvBoardNumber.setText(this.boardNumber);

        boolean isFixedOrBulk = TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed())
                || TransformUtil.INSTANCE.isFixed(entity.isFixed());
        tvPrice.setText(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(isFixedOrBulk, price)));
        
        count();
    }

    /**
     * Order matters: initView creates helperBase and the views, initKeyboard registers on
     * helperBase, and setGoodData fills the fields, which fires the text watchers that call count.
     * The dialog is only built here; nothing is shown until show().
     */
    public KeyboardHelper_Loss createDialog(AppCompatActivity context, GoodsItem entity, String storeId, boolean isEdit) {
        this.mContext = context;
        this.entity = entity;

        initView(isEdit);
        initKeyboard();
        setGoodData();

        // The dialog is not cancelable, so the back press listener dismisses it explicitly.
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(rootView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(context.getResources().getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnBackPressListener(dialog -> KeyboardHelper_Loss.this.dialog.dismiss())
                .setOnClickListener((dialog, view) -> {
                    switch (view.getId()) {
                        case R.id.iv_close:
                            dialog.dismiss();
                            break;
                        case R.id.tv_board_number:
                            // Agent items pass the container number and other items the batch
                            // number as the lookup key for board selection.
                            BoardSelectActivity.Companion.start(
                                    mContext,
                                    this.entity.getAgentSellId(),
                                    this.entity.isAgent()
                                            ? this.entity.getContainerNo()
                                            : this.entity.getBatchNumber(),
                                    storeId,
                                    this.entity.getProductId(),
                                    boardNumber,
                                    0
                            );
                            break;
                        case R.id.tv_unit_number:
                            showMultiUnitPopup();
                            break;
                        // Delete only notifies the listener; the dialog stays open unless the
                        // listener closes it.
                        case R.id.tv_delete:
                            if (onClickListener != null) {
                                onClickListener.onRemove();
                            }
                            break;
                        default:
                            break;
                    }
                })
                .create();

        return this;
    }

    private void initView(boolean isEdit) {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_loss, null);

        tvName = rootView.findViewById(R.id.tv_name);
        tvPrice = rootView.findViewById(R.id.tv_price);
        tvSubTotal = rootView.findViewById(R.id.tv_sub_total);
        tvStock = rootView.findViewById(R.id.tv_stock);

        llSelectBoard = rootView.findViewById(R.id.ll_select_board);
        tvBoardNumber = rootView.findViewById(R.id.tv_board_number);

        vgNumber = rootView.findViewById(R.id.vg_number);
        vgWeight = rootView.findViewById(R.id.vg_weight);
        vgWorth = rootView.findViewById(R.id.vg_worth);
        tvNumber = rootView.findViewById(R.id.tv_number);
        tvWeight = rootView.findViewById(R.id.tv_weight);
        etNumber = rootView.findViewById(R.id.et_number);
        etWeight = rootView.findViewById(R.id.et_weight);
        etWorth = rootView.findViewById(R.id.et_worth);
        viewUnitNumber = rootView.findViewById(R.id.view_unit_number);
        tvUnitNumber = rootView.findViewById(R.id.tv_unit_number);

        KeyBoardView_Base keyboardView = rootView.findViewById(R.id.keyboard_view);
        helperBase = new KeyboardHelper_Base(mContext, keyboardView);

        // Each row maps to a keyboard tag: "1" quantity, "2" weight, "3" worth. Returning false
        // leaves the touch to be handled normally as well.
        vgNumber.setOnTouchListener((v, event) -> {
            touch("1");
            return false;
        });
        vgWeight.setOnTouchListener((v, event) -> {
            touch("2");
            return false;
        });
        vgWorth.setOnTouchListener((v, event) -> {
            touch("3");
            return false;
        });
        // A touch on the quantity field is taken by the field and never reaches its row's listener
        // (the row holds the unit picker, so it can't take its children's touches as the others do).
        etNumber.setOnTouchListener((v, event) -> {
            touch("1");
            return false;
        });

        // Quantity and weight feed the subtotal, so both recompute it on every change; worth has
        // no watcher because it does not enter the subtotal.
        etNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(CharSequence s) {
                count();
            }
        });

        etWeight.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(CharSequence s) {
                count();
            }
        });

        // Weight and worth share a single filter array limiting input to two decimals; quantity
        // gets its own filter in setNumberInputFilter.
        InputFilter[] filters = new InputFilter[]{new FloorValueFilter().setDigits(2)};
        etWeight.setFilters(filters);
        etWorth.setFilters(filters);
    }

    /**
     * Resets the keyboard layout on every call, focuses the field for the tag, moves the cursor to
     * the end when there is text, and binds the keyboard to that field. An unknown tag only resets
     * the layout.
     */
    public void touch(String tag) {
        helperBase.setXml(R.xml.keyboardnumber);
        switch (tag) {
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
            case "3":
                etWorth.requestFocus();
                if (!TextUtils.isEmpty(etWorth.getText())) {
                    etWorth.setSelection(etWorth.getText().length());
                }
                helperBase.attachTo(etWorth);
                break;
            default:
                break;
        }
    }

    private void initKeyboard() {
        helperBase.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {

            @Override
            public void onNext() {
                String tag = helperBase.getTag();
                switch (tag) {
                    case "1":
                        if (entity.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed())) {
                            touch("3");
                        } else {
                            touch("2");
                        }
                        break;
                    case "2":
                        touch("3");
                        break;
                    case "3":
                        if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                            touch("2");
                        } else {
                            touch("1");
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFinish() {
                // When board mode is on and the item is flagged "1", a board must be chosen before
                // confirming; otherwise a toast is shown and nothing is saved.
                if (isOpenBoard) {
                    if ("1".equals(entity.isBoard())) {
                        if (TextUtils.isEmpty(boardNumber)) {
                            ToastUtils.showShort("请选择板号");
                            return;
                        }
                    }
                }

                String number = etNumber.getText().toString();
                // The weight typed in the display unit is converted back with the inverse function
                // before it is stored on the entity.
                String weight = UnitUtils.INSTANCE.getWeightWithUnitInverse(etWeight.getText().toString());
                double price = NumberUtils.toDouble(tvPrice);
                // Computes the same subtotal as count and rejects it when GoodUtil.isBeyond
                // returns false. The weight is converted back to display units so the tare is
                // subtracted on the same scale as in count.
                if (!GoodUtil.isBeyond(
                        entity.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed())
                                ? NumberUtils.mul(number, price)
                                : NumberUtils.mul(
                                NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(weight))
                                        - NumberUtils.toDouble(entity.getTare()),
                                price)
                )) {
                    ToastUtils.showShort("已超出数值范围！");
                    return;
                }
                // An empty quantity becomes "0" only for items where isFix is false, while an
                // empty weight field always becomes "0". The emptiness check reads the raw field,
                // not the converted string.
                number = TextUtils.isEmpty(number) && !entity.isFix() ? "0" : number;
                weight = TextUtils.isEmpty(etWeight.getText()) ? "0" : weight;
                entity.setPackageValue(number);
                entity.setWeight(weight);

                // Only multi-unit items store the chosen unit, and they take the cost price as
                // displayed for that unit.
                if (TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed())) {
                    entity.setUnitLevel(unitLevel);
                    entity.setUnitId(unitId);
                    entity.setUnitName(unitName);
                    entity.setCostPrice(tvPrice.getText().toString());
                }
                entity.setBoardId(boardId);
                entity.setBoardNumber(boardNumber);
                entity.setMarketValue(NumberUtils.toStringDecimal(etWorth.getText()));
                // Re-formats the existing total through toStringDecimal; it is not recomputed from
                // the inputs.
                entity.setTotalCostAmount(NumberUtils.toStringDecimal(entity.getTotalCostAmount()));

                // With no listener the dialog stays open after a valid finish. Dismissing before
                // onConfirm lets the listener open other UI without this dialog on top.
                if (onClickListener != null) {
                    dialog.dismiss();
                    onClickListener.onConfirm(entity);
                }
            }

            @Override
            public void onAdd() {
            }

            @Override
            public void onSub() {
            }

            @Override
            public void onMul() {
            }
        });
    }

    private void setGoodData() {
        // A missing unit level defaults to "1", which must match one of the unit list's levels for
        // a unit to be preselected.
        this.unitLevel = TextUtils.isEmpty(entity.getUnitLevel())
                ? "1" : entity.getUnitLevel();

        String price;
        String unitName, weightUnitName;
        weightUnitName = String.format("重量（%s）", SystemSettingsUtils.INSTANCE.getWeightUnit());
        // Multi-unit items take their price from the unit list entry whose level matches
        // unitLevel. If no entry matches, the price stays "" and unitId stays null.
        if (TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed())) {
            vgNumber.setVisibility(View.VISIBLE);
            vgWeight.setVisibility(View.GONE);
            viewUnitNumber.setVisibility(View.VISIBLE);
            unitName = "数量";
            price = "";
            for (ProductMultiUnitItemEntity itemEntity : entity.getUnitList()) {
                if (unitLevel.equals(itemEntity.getLevel())) {
                    unitId = itemEntity.getUnitId();
                    this.unitName = itemEntity.getName();
                    tvUnitNumber.setText(itemEntity.getName());
                    price = itemEntity.getCostPrice();
                    unitName = "数量";
                    break;
                }
            }
        } else if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
            // Bulk items hide the quantity row, and their price is converted to the configured
            // weight unit before display.
            price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(entity.getCostPrice()));
            unitName = "-";
            viewUnitNumber.setVisibility(View.GONE);
            vgNumber.setVisibility(View.GONE);
            vgWeight.setVisibility(View.VISIBLE);
        } else {
            // Fixed items show only quantity at the raw cost price. Others show both quantity and
            // weight with a unit-converted price.
            if (TransformUtil.INSTANCE.isFixed(entity.isFixed())) {
                vgNumber.setVisibility(View.VISIBLE);
                viewUnitNumber.setVisibility(View.GONE);
                vgWeight.setVisibility(View.GONE);
                price = entity.getCostPrice();
            } else {
                vgNumber.setVisibility(View.VISIBLE);
                viewUnitNumber.setVisibility(View.GONE);
                vgWeight.setVisibility(View.VISIBLE);
                price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(entity.getCostPrice()));
            }
            unitName = "数量（件）";
        }

        tvName.setText(entity.getName());
        tvPrice.setText(price);
        tvNumber.setText(unitName);
        tvWeight.setText(weightUnitName);

        boardNumber = entity.getBoardNumber();
        boardId = entity.getBoardId();

        // The board row appears when board mode is on and the item either requires a board or
        // already has one, so an existing board stays visible even when it is not required.
        if (isOpenBoard && ("1".equals(entity.isBoard()) || !TextUtils.isEmpty(boardNumber))) {
            llSelectBoard.setVisibility(View.VISIBLE);
            tvBoardNumber.setText(entity.getBoardNumber());
        } else {
            llSelectBoard.setVisibility(View.GONE);
        }

        // Applied before the quantity text is set, so prefilled text passes through the same
        // two-decimal filter.
        setNumberInputFilter();

        // A positive quantity is formatted, and a non-empty value that converts to 0 is shown as
        // "0". An empty quantity leaves the field blank, so a stored zero and no value look
        // different.
        if (NumberUtils.toDouble(entity.getPackageValue()) > 0) {
            etNumber.setText(NumberUtils.toStringDecimal(entity.getPackageValue()));
        } else if (!TextUtils.isEmpty(entity.getPackageValue()) && NumberUtils.toDouble(entity.getPackageValue()) == 0) {
            etNumber.setText("0");
        }

        // Weight and worth are prefilled only when positive; weight is shown in the display unit.
        if (NumberUtils.toDouble(entity.getWeightWithUnit()) > 0) {
            etWeight.setText(NumberUtil.numberDeal2(entity.getWeightWithUnit()));
        }

        if (NumberUtils.toDouble(entity.getMarketValue()) > 0) {
            etWorth.setText(NumberUtil.numberDeal2(entity.getMarketValue()));
        }

        // Called explicitly because no text watcher fires when nothing was prefilled.
        count();
    }

    /**
     * Reads the fields and displayed price directly. Fixed or multi-unit: number × price.
     * Otherwise: (weight − tare) × price; for example a weight of 10, a tare of 1 and a price of
     * 2.5 give 9 × 2.5 = 22.5.
     */
    private void count() {
        double number = NumberUtils.toDouble(etNumber);
        double weight = NumberUtils.toDouble(etWeight);
        double price = NumberUtils.toDouble(tvPrice);
        double subTotal = entity.isFix() || TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed())
                ? NumberUtils.mul(number, price)
                : NumberUtils.mul(weight - NumberUtils.toDouble(entity.getTare()), price);
        tvSubTotal.setText(String.format("小计：%s", NumberUtils.toStringDecimal(subTotal)));
    }

    /**
     * Copies the item's units into popup entries and preselects the current unitId. The click
     * listener is attached after the popup is shown.
     */
    private void showMultiUnitPopup() {
        ProductMultiUnitSelectPop pop = new ProductMultiUnitSelectPop(mContext);
        List<ProductMultiUnitEntity> list = new ArrayList<>();
        for (ProductMultiUnitItemEntity entity : entity.getUnitList()) {
            ProductMultiUnitEntity productMultiUnitEntity = new ProductMultiUnitEntity();
            productMultiUnitEntity.setUnitId(entity.getUnitId());
            productMultiUnitEntity.setName(entity.getName());
            productMultiUnitEntity.setLevel(entity.getLevel());
            productMultiUnitEntity.setCostPrice(entity.getCostPrice());
            list.add(productMultiUnitEntity);
        }
        ProductMultiUnitSelectAdapter adapter = new ProductMultiUnitSelectAdapter(list);
        adapter.setSelectUnitId(unitId);
        pop.setAdapter(adapter);
        pop.show(viewUnitNumber);
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            ProductMultiUnitEntity unit = (ProductMultiUnitEntity) baseAdapter.getItem(position);
            // Picking the current level just closes the popup without touching the quantity or
            // price.
            if (unitLevel.equals(unit.getLevel())) {
                pop.dismiss();
                return;
            }
            unitLevel = unit.getLevel();
            unitId = unit.getUnitId();
            unitName = unit.getName();
            // Switching to level "1" clears the quantity, which through the watcher also
            // recomputes the subtotal; other levels keep the typed number.
            if ("1".equals(unitLevel)) {
                etNumber.setText(null);
            }
            setNumberInputFilter();
            tvUnitNumber.setText(unit.getName());
            // The new unit's cost price replaces the displayed price, which count and onFinish
            // both read from tvPrice.
            tvPrice.setText(NumberUtils.toStringDecimal(unit.getCostPrice()));
            count();
            pop.dismiss();
        });
    }

    /**
     * Replaces all filters on the quantity field with one two-decimal floor filter; it runs at
     * setup and after every unit change.
     */
    private void setNumberInputFilter() {
        InputFilter[] filters = {new FloorValueFilter().setDigits(2)};
        etNumber.setFilters(filters);
    }

    /**
     * Hides the system soft keyboard first so it does not cover the custom one. Focus then goes to
     * weight for bulk items, because their quantity row is hidden, and to quantity otherwise.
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
     * Safe to call before createDialog or when already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
