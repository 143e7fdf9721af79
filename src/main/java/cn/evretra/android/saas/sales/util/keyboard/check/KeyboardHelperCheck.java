/*
 * Builds a bottom-anchored stock-count dialog with up to three numeric entry rows, typed on a
 * custom on-screen keyboard, for either one goods item or a whole order stepped through item by
 * item. A caller first calls one createDialog overload, which inflates the views and builds the
 * dialog that most other methods use; then it may call setGoodItemData, setOnClickListener and
 * show. setGoodData copies the item's price, board and quantities into the rows, and getStock
 * fetches current stock into the item's maximums and the stock line. setConfirm writes the typed
 * values back into the same GoodsItem, which the stock callback also mutates, and hands it to the
 * listener.
 */
package cn.evretra.android.saas.sales.util.keyboard.check;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.ui.activity.BaseActivity;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.evretra.android.saas.sales.entity.Stock;
import cn.evretra.android.saas.sales.service.StockService;
import cn.evretra.android.common.ui.listener.SimpleTextWatcher;
import cn.evretra.android.saas.sales.ui.module.order.BoardSelectActivity;
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.evretra.android.saas.sales.util.FloorValueFilter;
import cn.evretra.android.saas.sales.util.GoodUtil;
import cn.evretra.android.saas.sales.util.HttpObserver;
import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.TransformUtil;
import cn.evretra.android.saas.sales.util.UnitUtils;
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.List;

/**
 * Holds one shared GoodsItem plus the dialog's views; all state lives in fields, so calls must
 * follow the createDialog-first order.
 */
public class KeyboardHelperCheck {
    private LinearLayout llSelectBoard;
    private TextView tvName, tvStock, tvBoardNumber, tvUnitFirst, tvUnitSecond, tvUnitThird;
    private EditText etUnitFirst, etUnitSecond, etUnitThird;
    private View rootView, ivSwitchLast, ivSwitchNext, viewStep;
    private ViewGroup vgUnitFirst, vgUnitSecond, vgUnitThird;
    /**
     * Drives the custom keyboard view and reports its next and finish keys back through the
     * listener set in initKeyboard.
     */
    private KeyboardHelper_Base helperBase;
    private DialogPlus dialog;

    private BaseActivity mContext;
    /**
     * 是否整单录入
     */
    private boolean isAllCheck;
    private boolean isSelect;
    /**
     * The item being counted; it is read for labels and edited in place by getStock and
     * setConfirm, not copied.
     */
    private GoodsItem entity;
    /**
     * Filled from the item in setGoodData or replaced by setBoardId, then written back to the item
     * in setConfirm.
     */
    private String warehouseId, costPrice, boardId, boardNumber;
    /**
     * Read once when the helper is constructed, so a later settings change does not affect an
     * existing instance.
     */
    private boolean isOpenBoard = SystemSettingsUtils.isOpenBoard();

    /**
     * Replaces board and price, shows the board number and refetches stock for that board;
     * tvBoardNumber must exist, so createDialog must run first.
     */
    public void setBoardId(String boardId, String boardNumber, String price) {
        this.boardId = boardId;
        this.boardNumber = boardNumber;
        this.tvBoardNumber.setText(this.boardNumber);
        this.costPrice = price;
        getStock(this.boardId);
    }

    /**
     * Whole-order variant: no item is given here, so stock is fetched only when not whole-order
     * and an item was already set, using whatever boardId is held.
     */
    public KeyboardHelperCheck createDialog(BaseActivity context, boolean isAllCheck,
                                            String warehouseId, boolean isFirst) {
        this.mContext = context;
        this.isAllCheck = isAllCheck;
        this.warehouseId = warehouseId;
        this.isSelect = isFirst;

        initView();

        initKeyboard();

        if (!isAllCheck && entity != null) {
            getStock(this.boardId);
        }

        return this;
    }

    /**
     * Single-item variant: isAllCheck is forced false, so stock is always fetched, and setGoodData
     * runs first so getStock uses the item's own boardId.
     */
    public KeyboardHelperCheck createDialog(BaseActivity context, GoodsItem entity,
                                            String warehouseId, boolean isMaxCount) {
        this.mContext = context;
        this.entity = entity;
        this.warehouseId = warehouseId;
        this.isSelect = isMaxCount;
        isAllCheck = false;

        initView();

        initKeyboard();

        setGoodData();

        if (!isAllCheck) {
            getStock(this.boardId);
        }
        return this;
    }

    /**
     * In whole-order mode the first row is focused before the new item's values are loaded; needs
     * createDialog to have run.
     */
    public KeyboardHelperCheck setGoodItemData(GoodsItem entity) {
        this.entity = entity;
        if (isAllCheck) {
            touch("1");
        }
        setGoodData();
        return this;
    }

    private void initView() {
        // Inflated without a parent because DialogPlus hosts the view through its ViewHolder.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_check, null);

        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvStock = (TextView) rootView.findViewById(R.id.tv_stock);

        ivSwitchLast = rootView.findViewById(R.id.iv_switch_last);
        ivSwitchNext = rootView.findViewById(R.id.iv_switch_next);
        viewStep = rootView.findViewById(R.id.ll_step);

        llSelectBoard = (LinearLayout) rootView.findViewById(R.id.ll_select_board);
        tvBoardNumber = (TextView) rootView.findViewById(R.id.tv_board_number);

        vgUnitFirst = (ViewGroup) rootView.findViewById(R.id.vg_unit_first);
        vgUnitSecond = (ViewGroup) rootView.findViewById(R.id.vg_unit_second);
        vgUnitThird = (ViewGroup) rootView.findViewById(R.id.vg_unit_third);

        tvUnitFirst = (TextView) rootView.findViewById(R.id.tv_unit_first);
        tvUnitSecond = (TextView) rootView.findViewById(R.id.tv_unit_second);
        tvUnitThird = (TextView) rootView.findViewById(R.id.tv_unit_third);

        etUnitFirst = (EditText) rootView.findViewById(R.id.et_unit_first);
        etUnitSecond = (EditText) rootView.findViewById(R.id.et_unit_second);
        etUnitThird = (EditText) rootView.findViewById(R.id.et_unit_third);

        KeyBoardView_Base keyboardView = (KeyBoardView_Base) rootView.findViewById(R.id.keyboard_view);
        helperBase = new KeyboardHelper_Base(mContext, keyboardView);

        // In calibration mode the second row is derived, not typed: first value times the fixed
        // weight per unit, for example 3 × 2.5 gives 7.5. setGoodData setting the first row's text
        // also fires this.
        etUnitFirst.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(CharSequence s) {
                if (TransformUtil.INSTANCE.isCalibration(entity.isFixed())) {
                    etUnitSecond.setText(NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toString(etUnitFirst),
                            NumberUtils.toString(entity.getFixedWeightWithUnit()))));
                }
            }
        });

        // Returning false leaves the touch event unconsumed so the row's children still receive
        // it.
        vgUnitFirst.setOnTouchListener((v, event) -> {
            touch("1");
            return false;
        });

        vgUnitSecond.setOnTouchListener((v, event) -> {
            touch("2");
            return false;
        });

        vgUnitThird.setOnTouchListener((v, event) -> {
            touch("3");
            return false;
        });

    }

    /**
     * Resets the keyboard to the number layout, focuses the chosen row, moves the cursor to the
     * end of any text and binds the keyboard to that field; an unknown tag only resets the layout.
     */
    public void touch(String tag) {
        helperBase.setXml(R.xml.keyboardnumber);
        switch (tag) {
            case "1":
                etUnitFirst.requestFocus();
                if (!TextUtils.isEmpty(etUnitFirst.getText())) {
                    etUnitFirst.setSelection(etUnitFirst.getText().length());
                }
                helperBase.attachTo(etUnitFirst);

                break;
            case "2":
                etUnitSecond.requestFocus();
                if (!TextUtils.isEmpty(etUnitSecond.getText())) {
                    etUnitSecond.setSelection(etUnitSecond.getText().length());
                }
                helperBase.attachTo(etUnitSecond);

                break;
            case "3":
                etUnitThird.requestFocus();
                if (!TextUtils.isEmpty(etUnitThird.getText())) {
                    etUnitThird.setSelection(etUnitThird.getText().length());
                }
                helperBase.attachTo(etUnitThird);

                break;
        }
    }

    private void initKeyboard() {
        // Outside taps cannot close the dialog; only the back key or the close icon dismisses it.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(rootView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(mContext.getResources().getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnBackPressListener(dialogPlus -> dialog.dismiss())
                .setOnClickListener((dialog, view) -> {
                    // Routes clicks from the content view by view id.
                    switch (view.getId()) {
                        case R.id.iv_close:
                            dialog.dismiss();
                            break;
                        // Previous and next do nothing without a listener; with one, setConfirm
                        // saves the values and in whole-order mode reports a switch rather than a
                        // confirm.
                        case R.id.iv_switch_last:
                            if (onClickListener != null) {
                                setConfirm(false, false);
                            }
                            break;
                        case R.id.iv_switch_next:
                            if (onClickListener != null) {
                                setConfirm(false, true);
                            }
                            break;
                        // Opens board selection with the agent sell id, the container number for
                        // agent items or the batch number otherwise, the warehouse, product,
                        // current board number and 2.
                        case R.id.tv_board_number:
                            BoardSelectActivity.Companion.start(mContext, entity.getAgentSellId(), entity.isAgent() ? entity.getContainerNo() : entity.getBatchNumber(),
                                    warehouseId, entity.getProductId(), boardNumber, 2);
                            break;
                        case R.id.tv_delete:
                            if (onClickListener != null) {
                                onClickListener.onRemove();
                            }
                            break;
                    }
                })
                .create();

        helperBase.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
            @Override
            public void onNext() {
                // Moves focus to the next visible row and wraps to the first. For a multi-unit
                // item with two units: 1 goes to 2, and 2 goes back to 1 because the list size is
                // not above 2. A calibration item goes 1 to 2 and back to 1.
                switch (helperBase.getTag()) {
                    case "1":
                        if (TransformUtil.INSTANCE.isCalibration(entity.isFixed())
                                || (TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed()) && entity.getUnitList().size() > 1)) {
                            touch("2");
                        } else {
                            touch("1");
                        }
                        break;
                    case "2":
                        if (TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed()) && entity.getUnitList().size() > 2) {
                            touch("3");
                        } else {
                            touch("1");
                        }
                        break;
                    case "3":
                        touch("1");
                        break;
                }
            }

            // The arithmetic keys have no effect in this dialog.
            @Override
            public void onAdd() {

            }

            @Override
            public void onMul() {

            }

            @Override
            public void onSub() {

            }

            @Override
            public void onFinish() {
                // When boards are enabled and the item is flagged "1", finishing is blocked until
                // a board number is chosen.
                if (isOpenBoard && "1".equals(entity.isBoard()) && TextUtils.isEmpty(boardNumber)) {
                    ToastUtils.showShort("请选择板号");
                    return;
                }
                // Finish always dismisses and confirms, even in whole-order mode.
                setConfirm(true, false);
            }
        });
    }

    /**
     * Only the first stock record is used; a null or empty result leaves the item's maximums, unit
     * numbers and stock text unchanged.
     */
    private void getStock(String boardId) {
        StockService.INSTANCE.updateStock(entity, warehouseId, boardId)
                .compose(ResponseTransformer.transform())
                .compose(mContext.bindUntilDestroy())
                .subscribe(new HttpObserver<List<Stock>>() {
                    @Override
                    protected void onSucceed(List<Stock> result) {
                        if (result != null && !result.isEmpty()) {
                            entity.setMaxPackageValue(NumberUtils.toDouble(result.get(0).getPackageValue()));
                            entity.setMaxWeight(NumberUtils.toDouble(result.get(0).getWeight()));

                            // Unit numbers are assigned by index: unit 0 gets the package value, 1
                            // the first number, 2 the second number; units beyond the third are
                            // left as they were.
                            if (TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed())) {
                                for (int i = 0; i < entity.getUnitList().size(); i++) {
                                    ProductMultiUnitItemEntity unitItem = entity.getUnitList().get(i);
                                    if (i == 0) {
                                        unitItem.setNumber(result.get(0).getPackageValue());
                                    } else if (i == 1) {
                                        unitItem.setNumber(result.get(0).getFirstNumber());
                                    } else if (i == 2) {
                                        unitItem.setNumber(result.get(0).getSecondNumber());
                                    }
                                }
                            }

                            tvStock.setText(String.format("当前库存: %s", GoodUtil.getCheckBeforeStockAttr(entity.isFixed(),
                                    result.get(0).getPackageValue(),
                                    result.get(0).getWeight(), entity.getUnitList())));
                        }
                    }
                });
    }

    /**
     * Reads the rows' raw text, stamps price and board onto the item, then stores quantities by
     * stock type before notifying the listener.
     */
    private void setConfirm(boolean isFinish, boolean isNext) {
        String firstUnit = NumberUtils.toString(etUnitFirst);
        String secondUnit = NumberUtils.toString(etUnitSecond);
        String thirdUnit = NumberUtils.toString(etUnitThird);

        entity.setPrice(costPrice);
        entity.setBoardId(boardId);
        entity.setBoardNumber(boardNumber);
        // Multi-unit items keep each row's value on the matching unit by index, up to three units.
        if (TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed())) {
            for (int i = 0; i < entity.getUnitList().size(); i++) {
                ProductMultiUnitItemEntity unitItem = entity.getUnitList().get(i);
                if (i == 0) {
                    unitItem.setCheckNumber(firstUnit);
                } else if (i == 1) {
                    unitItem.setCheckNumber(secondUnit);
                } else if (i == 2) {
                    unitItem.setCheckNumber(thirdUnit);
                }
            }
        } else if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
            // Bulk items store only weight, converted back from the display weight unit.
            entity.setWeight(UnitUtils.INSTANCE.getWeightWithUnitInverse(firstUnit));
        } else if (TransformUtil.INSTANCE.isFixed(entity.isFixed())) {
            entity.setPackageValue(firstUnit);
        }else {
            entity.setPackageValue(firstUnit);
            entity.setWeight(UnitUtils.INSTANCE.getWeightWithUnitInverse(secondUnit));
        }

        // Without a listener the values are still written to the item but the dialog stays open;
        // whole-order previous and next keep it open and report onSwitch.
        if (onClickListener != null) {
            if (isAllCheck && !isFinish) {
                onClickListener.onSwitch(isNext, entity);
            } else {
                dialog.dismiss();
                onClickListener.onConfirm(entity);
            }
        }
    }

    private void setGoodData() {
        // The step bar with previous and next shows only in whole-order mode.
        if (isAllCheck) {
            viewStep.setVisibility(View.VISIBLE);
        } else {
            viewStep.setVisibility(View.GONE);
        }

        costPrice = entity.getPrice();
        boardNumber = entity.getBoardNumber();
        boardId = entity.getBoardId();
        // The board row appears when boards are enabled and the item either is flagged "1" or
        // already has a board number.
        if (isOpenBoard && ("1".equals(entity.isBoard()) || !TextUtils.isEmpty(boardNumber))) {
            llSelectBoard.setVisibility(View.VISIBLE);
            tvBoardNumber.setText(entity.getBoardNumber());
        } else {
            llSelectBoard.setVisibility(View.GONE);
        }

        // Default first label, kept for fixed-count items; every other branch overwrites it.
        String firstUnit = "数量（件）";
        String firstUnitValue = "";
        String secondUnit = "";
        String secondUnitValue = "";
        String thirdUnit = "";
        String thirdUnitValue = "";

        InputFilter[] firstFilters = {new FloorValueFilter().setDigits(2)};
        // Multi-unit rows are shown by list size; sizes other than 1 to 3 leave row visibility as
        // it was.
        if (TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed())) {
            if (entity.getUnitList().size() == 1) {
                vgUnitSecond.setVisibility(View.GONE);
                vgUnitThird.setVisibility(View.GONE);
            } else if (entity.getUnitList().size() == 2) {
                vgUnitSecond.setVisibility(View.VISIBLE);
                vgUnitThird.setVisibility(View.GONE);
            } else if (entity.getUnitList().size() == 3) {
                vgUnitSecond.setVisibility(View.VISIBLE);
                vgUnitThird.setVisibility(View.VISIBLE);
            }

            firstUnit = "";
            for (int i = 0; i < entity.getUnitList().size(); i++) {
                ProductMultiUnitItemEntity unitItem = entity.getUnitList().get(i);
                if (i == 0) {
                    firstUnit = String.format("数量（%s）", unitItem.getName());
                    firstUnitValue = NumberUtils.toStringDecimal(unitItem.getCheckNumber());
                } else if (i == 1) {
                    secondUnit = String.format("副单位（%s）", unitItem.getName());
                    secondUnitValue = NumberUtils.toStringDecimal(unitItem.getCheckNumber());
                } else {
                    thirdUnit = String.format("副单位（%s）", unitItem.getName());
                    thirdUnitValue = NumberUtils.toStringDecimal(unitItem.getCheckNumber());
                }
            }
        } else {
            if (TransformUtil.INSTANCE.isFixed(entity.isFixed())) {
                vgUnitSecond.setVisibility(View.GONE);
                vgUnitThird.setVisibility(View.GONE);

                firstUnitValue = NumberUtils.toStringDecimal(entity.getPackageValue());
            } else if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                vgUnitSecond.setVisibility(View.GONE);
                vgUnitThird.setVisibility(View.GONE);

                firstUnit = String.format("重量（%s）", SystemSettingsUtils.INSTANCE.getWeightUnit());
                firstUnitValue = NumberUtils.toStringDecimal(entity.getWeightWithUnit());
            } else {
                vgUnitSecond.setVisibility(View.VISIBLE);
                vgUnitThird.setVisibility(View.GONE);

                secondUnit = String.format("重量（%s）", SystemSettingsUtils.INSTANCE.getWeightUnit());
                firstUnitValue = NumberUtils.toStringDecimal(entity.getPackageValue());
                secondUnitValue = NumberUtils.toStringDecimal(entity.getWeightWithUnit());
            }
        }

        etUnitFirst.setFilters(firstFilters);
        // The second and third rows share one filter array, and every row is limited to two
        // decimals.
        InputFilter[] next_InputFilters = {new FloorValueFilter().setDigits(2)};
        etUnitSecond.setFilters(next_InputFilters);
        etUnitThird.setFilters(next_InputFilters);

        tvName.setText(entity.getName());
        // In whole-order mode getStock is not called for each item, so stock comes from the item's
        // stored maximums.
        if (isAllCheck) {
            tvStock.setText(String.format("当前库存: %s", GoodUtil.getCheckBeforeStockAttr(entity.isFixed(),
                    entity.getMaxPackageValue() + "",
                    entity.getMaxWeight() + "", entity.getUnitList())));
        }

        tvUnitFirst.setText(firstUnit);
        tvUnitSecond.setText(secondUnit);
        tvUnitThird.setText(thirdUnit);

        // Values that are not positive or cannot be parsed show as "0", so no row is ever left
        // empty.
        if (NumberUtils.toDouble(firstUnitValue) > 0) {
            etUnitFirst.setText(firstUnitValue);
        } else {
            etUnitFirst.setText("0");
        }
        if (NumberUtils.toDouble(secondUnitValue) > 0) {
            etUnitSecond.setText(secondUnitValue);
        } else {
            etUnitSecond.setText("0");
        }
        if (NumberUtils.toDouble(thirdUnitValue) > 0) {
            etUnitThird.setText(thirdUnitValue);
        } else {
            etUnitThird.setText("0");
        }

        // Clears the background of the bottom-most visible row; it is found by checking the third
        // row last so it takes priority.
        ViewGroup last = vgUnitFirst;
        if (vgUnitSecond.getVisibility() == View.VISIBLE) {
            last = vgUnitSecond;
        }
        if (vgUnitThird.getVisibility() == View.VISIBLE) {
            last = vgUnitThird;
        }
        last.setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Hides the system keyboard before showing so only the custom keyboard appears; single-item
     * mode focuses row one at once.
     */
    public void show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();
        if (!isAllCheck) {
            touch("1");
        }
    }

    /**
     * Safe to call before createDialog because a null dialog is checked.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Public, so it can be set directly as well as through the chainable setter.
     */
    public OnClickListener onClickListener = null;

    public KeyboardHelperCheck setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
        return this;
    }

    public interface OnClickListener {
        /**
         * Fired by the delete button in the dialog.
         */
        void onRemove();

        /**
         * 点键上一个下一个执行
         */
        void onSwitch(boolean isSelectNext, GoodsItem good);

        /**
         * 点击确认键执行
         */
        void onConfirm(GoodsItem good);
    }
}
