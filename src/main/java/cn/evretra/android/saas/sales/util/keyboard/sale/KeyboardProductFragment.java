/*
 * Runs the sale-entry form for one product, shown above a custom numeric keyboard. The user fills
 * in quantity, weight, tare, unit price, commission, subtotal, rebate price and tax rate. The tag
 * strings "1" to "8" name these fields in that order: touch highlights one field and attaches the
 * shared KeyboardHelper_Base to it, and the keyboard's next key moves through them. Each field's
 * TextWatcher ends in count, which rebuilds commission, subtotal, average weight and rebate/tax
 * amounts. Typing into the subtotal instead back-solves price or weight. Every programmatic write
 * first turns off the matching isXChangeListener flag so the watcher does not react.
 * setKeyboardHelper and setOnClickListener must be called before the view is created; on the
 * finish key the GoodsItem is filled and handed to OnClickListener.onConfirm.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.ui.activity.BaseActivity;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.common.util.image.ImageLoader;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.GoodCommission;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.ShopSetEntity;
import cn.evretra.android.saas.sales.entity.Stock;
import cn.evretra.android.saas.sales.service.StockService;
import cn.evretra.android.saas.sales.ui.module.order.BoardSelectActivity;
import cn.evretra.android.saas.sales.util.CloneObjectUtils;
import cn.evretra.android.saas.sales.util.DensityUtil;
import cn.evretra.android.saas.sales.util.FloorValueFilter;
import cn.evretra.android.saas.sales.util.GoodUtil;
import cn.evretra.android.saas.sales.util.HttpObserver;
import cn.evretra.android.saas.sales.util.NumberUtil;
import cn.evretra.android.saas.sales.util.SalesSettingsUtils;
import cn.evretra.android.saas.sales.util.SpanUtil;
import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.TransformUtil;
import cn.evretra.android.saas.sales.util.UnitUtils;
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class KeyboardProductFragment extends Fragment {

    /**
     * Title bar and scroll area; initFragment measures both after layout to shrink the scroll area
     * so the keyboard still fits on screen.
     */
    private View mTopView;
    private NestedScrollView mScrollView;

    private ImageView img_product;
    private ImageView iv_close;
    private ImageView iv_good_flag;
    private TextView tv_name;
    private TextView tvAverageWeight;
    private TextView tv_batch;
    private TextView tv_container;
    private TextView tv_owner;
    private TextView tv_stock;
    private LinearLayout llSelectBoard;
    private TextView tvBoardLabel;
    private TextView tvBoardNumber;
    private EditText et_number;
    private EditText et_weight;
    private EditText et_tare;
    private EditText et_price;
    private EditText et_commission;
    private EditText et_total;

    private RelativeLayout rlRebateTaxAmount;
    private TextView tvRebateAmount; // 返佣金额
    private TextView tvTaxAmount; // 税额
    private TextView tvTaxTotalAmount; // 含税金额


    private TextView tv_unit_number;
    private TextView tv_unit_weight;
    private TextView tv_unit_tare;
    private TextView tv_unit_price;
    private TextView tv_unit_commission;
    private TextView tv_unit_total;
    private TextView tv_number, tv_weight, tv_tare, tv_price, tv_commission, tv_total;

    private ViewGroup vg_weight_more, vg_tare_more, vg_more;
    private View iv_weight_more_tag, iv_tare_more_tag;

    private ViewGroup vg_number, vg_weight, vg_tare, vg_price, vg_commission, vg_total;

    private ViewGroup vgRebatePrice; // 返佣单价
    private TextView tvRebatePrice; // 返佣价格
    private TextView tvUnitRebatePrice;
    private EditText etRebatePrice; // 返佣价格
    private LinearLayout llRebateTax;

    private ViewGroup vgTax; // 税点
    private TextView tvTax; // 税点
    private EditText etTax; // 税点

    /**
     * Shared keyboard. Its getTag reports which field tag ("1" to "8") it is attached to, and the
     * subtotal watcher and onNext both read that tag. When it is null, initFragment and
     * initKeyboard install nothing and touch only records the position.
     */
    private KeyboardHelper_Base helper_base;

    private Boolean is_select;

    /**
     * Board chosen for this line. setGoodData seeds it from the entity and setBoardId replaces it.
     * onFinish refuses to confirm while boardNumber is empty if boards are enabled and the product
     * needs one.
     */
    private String boardId;
    private String boardNumber;
    private String warehouseId;
    /**
     * Rounding settings from the arguments. GoodUtil.getPrecisionType turns roundingType and
     * precision into precisionType, which sets the subtotal's digit filter and its display format.
     * count passes all three to UnitUtils.getSubTotalAmount.
     */
    private String roundingType;
    private String roundingMethod;
    private String precision;
    private int precisionType;
    /**
     * Last tag passed to touch, stored even when no keyboard is attached. Both counter buttons
     * forward it through toCounter.
     */
    private String touchPosition;

    /**
     * Working product record. onCreateView replaces it with CloneObjectUtils.cloneObject of the
     * "data" argument. Weight and tare are read from here rather than from their EditTexts, so any
     * code that changes those two fields must also store the value here before calling count.
     */
    private GoodsItem entity = new GoodsItem();

    /**
     * Each flag gates its own field's watcher. Code that writes a field sets the flag false, calls
     * setText, then sets it true again, so the watcher returns at once instead of recounting or
     * clearing the multi-weigh and multi-tare tags. Forgetting to restore a flag silently stops
     * that field from driving any calculation.
     */
    private Boolean isNumberChangeListener = true;
    private Boolean isWeightChangeListener = true;
    private Boolean isTareChangeListener = true;
    private Boolean isPriceChangeListener = true;
    private Boolean isCommissionChangeListener = true;
    private Boolean isTotalChangeListener = true;

    private Boolean isRebateChangeListener = true;
    private Boolean isTaxChangeListener = true;
    /**
     * Results of countRebateTaxAmount, seeded from the entity in setGoodData so an untouched line
     * keeps its stored values, and passed to entity.init when the line is confirmed.
     */
    private String rebateAmount;
    private String taxAmount;
    private String amountHaveTax;

    /**
     * Lets onStart pick the initial field only on the first start, so coming back from another
     * screen such as the board picker keeps the current focus.
     */
    boolean isFirst = true;
    /**
     * When true, the next weight edit keeps the multi-weigh tag visible if the entity has a
     * counter, instead of hiding it and marking the record changed, and then resets itself.
     */
    boolean isFirstWeighEntry = false; // 用于标识是否是第一次输入重量
    boolean isFirstTareEntry = false; // 用于标识是否是第一次输入皮重

    /**
     * These settings are read once, when the fragment object is constructed, so a settings change
     * reaches only a new instance.
     */
    private boolean isOpenBoard = SystemSettingsUtils.isOpenBoard();
    private boolean isBoardWhole = false;
    private boolean isShowRebate = "1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).isShowRebate());
    private boolean isOpenTax = SystemSettingsUtils.isOpenTax();

    /**
     * Pushes a weight in from outside, for example a counter result. The watcher is muted, so the
     * multi-weigh tag and change mark stay as they are; for the same reason the weight must be
     * stored on the entity and count called here directly. touch("2") runs first so the keyboard
     * is attached to the weight field.
     */
    public void setWeight(String weight) {
        isWeightChangeListener = false;
        touch("2");
        et_weight.setText(weight);
        isWeightChangeListener = true;
        entity.setWeight(weight);
        count();
    }

    /**
     * Same as setWeight, for tare: the tare watcher is muted, so the value is stored and recounted
     * here directly.
     */
    public void setTare(String tare) {
        isTareChangeListener = false;
        touch("3");
        et_tare.setText(tare);
        isTareChangeListener = true;
        entity.setTare(tare);
        count();
    }

    /**
     * Receives a board selection. Needs the view to exist, since it writes tvBoardNumber.
     * updateStock(true) reloads stock for this board and also replaces the unit price with that
     * board's suggested price.
     */
    public void setBoardId(String id, String number) {
        boardId = id;
        boardNumber = number;
        tvBoardNumber.setText(boardNumber);
        updateStock(true); // 切换板号后更新库存数据
    }

    /**
     * Whether this tag is visible decides what vg_weight_more sends to toCounter: null while
     * visible, the current weight text while hidden.
     */
    public void setTagWeightVisible(boolean isVisible) {
        iv_weight_more_tag.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setTagTareVisible(boolean isVisible) {
        iv_tare_more_tag.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Must be set before onViewCreated, because initFragment and initKeyboard only wire the
     * keyboard when helper_base is non-null at that moment.
     */
    public void setKeyboardHelper(KeyboardHelper_Base keyboardHelper_base) {
        this.helper_base = keyboardHelper_base;
    }

    /**
     * Packs every setting into the arguments bundle; onCreateView reads them back under the same
     * keys. limit is stored as "limitType", whose values 0, 1 and 2 drive which fields may be
     * focused.
     */
    public static KeyboardProductFragment newInstance(GoodsItem data, Boolean is_select,
                                                      boolean isSubTotalEnable, int limit, String warehouseId,
                                                      String roundingType, String roundingMethod, String precision,
                                                      boolean isBoardWhole) {
        KeyboardProductFragment f = new KeyboardProductFragment();
        Bundle args = new Bundle();
        args.putInt("limitType", limit);
        args.putString("warehouseId", warehouseId);
        args.putBoolean("isSubTotalEnable", isSubTotalEnable);
        args.putString("roundingType", roundingType);
        args.putString("roundingMethod", roundingMethod);
        args.putString("precision", precision);
        args.putSerializable("data", data);
        args.putSerializable("is_select", is_select);
        args.putSerializable("isBoardWhole", isBoardWhole);
        f.setArguments(args);
        return f;
    }

    /**
     * Order matters. initFragment relies on the state flags and views set up in onCreateView, and
     * setGoodData prefills fields only after the keyboard listener exists. Self-FIFO products
     * query stock by product and warehouse only. Other products go through updateStock(false),
     * which keeps the prefilled price.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment();
        initKeyboard();
        setGoodData();
        // 自营商品库存请求不同接口
        if (entity.isSelfFifo()) {
            updateSelfFifoStock();
        } else {
            updateStock(false);
        }
    }

    /**
     * Arguments and the state flags are resolved before inflating because the layout depends on
     * them. Fixed products pick one of two layouts by commission alone. Other products pick one of
     * four by tare and commission: for example, a non-fixed product with tare enabled and no
     * commission gets unfixed_tare_1_commission_2.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        entity = CloneObjectUtils.cloneObject((GoodsItem) bundle.getSerializable("data"));
        warehouseId = bundle.getString("warehouseId");
        roundingType = bundle.getString("roundingType");
        roundingMethod = bundle.getString("roundingMethod");
        precision = bundle.getString("precision");
        limitType = bundle.getInt("limitType", 0);
        is_select = bundle.getBoolean("is_select");
        isBoardWhole = bundle.getBoolean("isBoardWhole");

        // Tare needs the tare setting and a non-fixed product. Multi-tare also needs its own
        // setting, and multi-weigh needs its setting and a non-fixed product.
        state_tare = SalesSettingsUtils.Companion.isOpenTare() && !entity.isFix();
        state_tare_more = SalesSettingsUtils.Companion.isOpenTare() && SalesSettingsUtils.Companion.isOpenTareMore() && !entity.isFix();
        state_weight_more = SalesSettingsUtils.Companion.isOpenWeightMore() && !entity.isFix();

        // Commission is shown only when the commission that applies is above 0: the custom
        // commission for agent goods, the sell commission otherwise. A stored value of 0 hides the
        // row and takes it out of the onNext cycle.
        if (entity.isAgent()) {
            state_commission = NumberUtils.toDouble(entity.getCustomCommission()) > 0;
        } else {
            state_commission = NumberUtils.toDouble(entity.getSellCommission()) > 0;
        }

        // Controls whether the subtotal can be focused and typed into; count still writes it
        // either way.
        state_total_amount = bundle.getBoolean("isSubTotalEnable", false);

        View mainView = inflater.inflate(
                entity.isFix() ?
                        (state_commission ?
                                R.layout.view_keyboard_sale_fixed_tare_2_commission_1_new :
                                R.layout.view_keyboard_sale_fixed_tare_2_commission_2_new)
                        :
                        (state_tare ?
                                (state_commission ?
                                        R.layout.view_keyboard_sale_unfixed_tare_1_commission_1_new :
                                        R.layout.view_keyboard_sale_unfixed_tare_1_commission_2_new)
                                :
                                (state_commission ?
                                        R.layout.view_keyboard_sale_unfixed_tare_2_commission_1_new :
                                        R.layout.view_keyboard_sale_unfixed_tare_2_commission_2_new)),
                null);

        mTopView = mainView.findViewById(R.id.view_title);
        mScrollView = mainView.findViewById(R.id.scroll_view);

        img_product = mainView.findViewById(R.id.img_product);
        iv_close = mainView.findViewById(R.id.iv_close);
        iv_good_flag = mainView.findViewById(R.id.iv_good_flag);

        tv_name = mainView.findViewById(R.id.tv_name);
        tvAverageWeight = mainView.findViewById(R.id.tv_average_weight);
        tv_batch = mainView.findViewById(R.id.tv_batch);
        tv_container = mainView.findViewById(R.id.tv_container);
        tv_owner = mainView.findViewById(R.id.tv_owner);
        tv_stock = mainView.findViewById(R.id.tv_stock);

        llSelectBoard = mainView.findViewById(R.id.ll_select_board);
        tvBoardLabel = mainView.findViewById(R.id.tv_board_label);
        tvBoardNumber = mainView.findViewById(R.id.tv_board_number);

        vg_number = mainView.findViewById(R.id.vg_number);
        vg_weight = mainView.findViewById(R.id.vg_weight);
        vg_tare = mainView.findViewById(R.id.vg_tare);
        vg_price = mainView.findViewById(R.id.vg_price);
        vg_commission = mainView.findViewById(R.id.vg_commission);
        vg_total = mainView.findViewById(R.id.vg_total);

        tv_number = mainView.findViewById(R.id.tv_number);
        tv_weight = mainView.findViewById(R.id.tv_weight);
        tv_tare = mainView.findViewById(R.id.tv_tare);
        tv_price = mainView.findViewById(R.id.tv_price);
        tv_commission = mainView.findViewById(R.id.tv_commission);
        tv_total = mainView.findViewById(R.id.tv_total);

        et_number = mainView.findViewById(R.id.et_number);
        et_weight = mainView.findViewById(R.id.et_weight);
        et_tare = mainView.findViewById(R.id.et_tare);
        et_price = mainView.findViewById(R.id.et_price);
        et_commission = mainView.findViewById(R.id.et_commission);
        et_total = mainView.findViewById(R.id.et_total);

        tv_unit_number = mainView.findViewById(R.id.tv_unit_number);
        tv_unit_weight = mainView.findViewById(R.id.tv_unit_weight);
        tv_unit_tare = mainView.findViewById(R.id.tv_unit_tare);
        tv_unit_price = mainView.findViewById(R.id.tv_unit_price);
        tv_unit_commission = mainView.findViewById(R.id.tv_unit_commission);
        tv_unit_total = mainView.findViewById(R.id.tv_unit_total);

        vg_more = mainView.findViewById(R.id.vg_more);
        vg_weight_more = mainView.findViewById(R.id.vg_weight_more);
        vg_tare_more = mainView.findViewById(R.id.vg_tare_more);
        iv_weight_more_tag = mainView.findViewById(R.id.iv_weight_more_tag);
        iv_tare_more_tag = mainView.findViewById(R.id.iv_tare_more_tag);

        llRebateTax = mainView.findViewById(R.id.ll_rebate_tax);
        vgRebatePrice = mainView.findViewById(R.id.vg_rebate_price);
        tvRebatePrice = mainView.findViewById(R.id.tv_rebate_price);
        etRebatePrice = mainView.findViewById(R.id.et_rebate_price);
        tvUnitRebatePrice = mainView.findViewById(R.id.tv_unit_rebate_price);

        vgTax = mainView.findViewById(R.id.vg_tax);
        tvTax = mainView.findViewById(R.id.tv_tax);
        etTax = mainView.findViewById(R.id.et_tax);

        rlRebateTaxAmount = mainView.findViewById(R.id.rl_rebate_tax_amount);
        tvRebateAmount = mainView.findViewById(R.id.tv_rebate_amount);
        tvTaxAmount = mainView.findViewById(R.id.tv_tax_amount);
        tvTaxTotalAmount = mainView.findViewById(R.id.tv_tax_total_amount);

        // A whole-board sale hides the whole rebate/tax block even when rebate or tax is switched
        // on; inside the block each row follows its own setting.
        llRebateTax.setVisibility(((isShowRebate || isOpenTax) && !isBoardWhole) ? View.VISIBLE : View.GONE);
        vgRebatePrice.setVisibility(isShowRebate ? View.VISIBLE : View.GONE);
        vgTax.setVisibility(isOpenTax ? View.VISIBLE : View.GONE);
        rlRebateTaxAmount.setVisibility(((isShowRebate || isOpenTax) && !isBoardWhole) ? View.VISIBLE : View.GONE);

        // Bulk products have no quantity row, and both onNext and onStart skip to weight for them.
        if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
            vg_number.setVisibility(View.GONE);
        } else {
            vg_number.setVisibility(View.VISIBLE);
        }
        // Tags start visible only when the entity already carries a multi-weigh or multi-tare
        // counter string.
        iv_weight_more_tag.setVisibility(TextUtils.isEmpty(entity.getManyWeighCounter()) ? View.GONE : View.VISIBLE);
        iv_tare_more_tag.setVisibility(TextUtils.isEmpty(entity.getManyTareCounter()) ? View.GONE : View.VISIBLE);
        tvAverageWeight.setVisibility(SalesSettingsUtils.Companion.isAverageWeight() && TransformUtil.INSTANCE.isCalibration(entity.isFixed()) ? View.VISIBLE : View.GONE);

        // Agent goods are identified to the board picker by container number, other goods by batch
        // number. The current boardNumber is passed along as well.
        llSelectBoard.setOnClickListener(v -> BoardSelectActivity.Companion.start(getActivity(),
                entity.getAgentSellId(),
                entity.isAgent() ? entity.getContainerNo() : entity.getBatchNumber(),
                warehouseId, entity.getProductId(), boardNumber, 1));

        // Touch listeners return false so the touch still reaches the EditText. Quantity, weight
        // and tare can be focused only when limitType is 0 or the product has a batch or container
        // number. initFragment uses the same rule to hide the counter buttons.
        vg_number.setOnTouchListener((v, event) -> {
            if (limitType == 0 || !TextUtils.isEmpty(entity.getBatchNumber()) || !TextUtils.isEmpty(entity.getContainerNo())) {
                touch("1");
            }
            return false;
        });

        vg_weight.setOnTouchListener((v, event) -> {
            if (limitType == 0 || !TextUtils.isEmpty(entity.getBatchNumber()) || !TextUtils.isEmpty(entity.getContainerNo())) {
                touch("2");
            }
            return false;
        });

        vg_tare.setOnTouchListener((v, event) -> {
            if (limitType == 0 || !TextUtils.isEmpty(entity.getBatchNumber()) || !TextUtils.isEmpty(entity.getContainerNo())) {
                touch("3");
            }
            return false;
        });

        vg_price.setOnTouchListener((v, event) -> {
            touch("4");
            return false;
        });

        vg_commission.setOnTouchListener((v, event) -> {
            touch("5");
            return false;
        });

        // The subtotal row takes focus only when subtotal editing is enabled; otherwise touching
        // it leaves the current field active.
        vg_total.setOnTouchListener((v, event) -> {
            if (state_total_amount) {
                touch("6");
            }
            return false;
        });

        vgRebatePrice.setOnTouchListener((v, event) -> {
            touch("7");
            return false;
        });

        vgTax.setOnTouchListener((v, event) -> {
            touch("8");
            return false;
        });

        // For fixed products, weight follows quantity: weight = pieces × fixed weight per piece,
        // so 3 pieces at 20 give 60. It is written with the weight watcher muted, so the
        // multi-weigh tag is left alone, and then stored and counted here.
        et_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isNumberChangeListener) return;
                if (entity.isFix()) {
                    isWeightChangeListener = false;
                    String weight = NumberUtils.toString(NumberUtils.toInt(et_number) * NumberUtils.toDouble(entity.getFixedWeightWithUnit()));
                    et_weight.setText(weight);
                    isWeightChangeListener = true;
                    entity.setWeight(weight);
                    count();
                } else {
                    // For calibration goods with tare on and a non-zero packaging weight, tare =
                    // pieces × that weight. The tare text is written unmuted, so the tare watcher
                    // stores it, hides the multi-tare tag, marks tare as changed and runs count.
                    // Any other product recounts directly.
                    if (TransformUtil.INSTANCE.isCalibration(entity.isFixed()) && SalesSettingsUtils.Companion.isOpenTare() && entity.getMetarialInfo() != null && NumberUtils.toDouble(entity.getMetarialInfo().getWeight()) != 0.0) {
                        et_tare.setText(NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toInt(et_number), NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(entity.getMetarialInfo().getWeight())))));
                    } else {
                        count();
                    }
                }
            }
        });

        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isWeightChangeListener) return;
                // Prefill is muted, so every change that reaches here is a manual edit. It hides
                // the tag and marks the multi-weigh record as changed.
                if (isFirstWeighEntry) {
                    iv_weight_more_tag.setVisibility(TextUtils.isEmpty(entity.getManyWeighCounter()) ? View.GONE : View.VISIBLE);
                } else {
                    iv_weight_more_tag.setVisibility(View.GONE);
                    entity.setManyWeighChange(true);
                }
                isFirstWeighEntry = false;
                // The raw text is stored on the entity because count reads weight from there, not
                // from et_weight.
                entity.setWeight(editable.toString());
                count();
            }
        });

        et_tare.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isTareChangeListener) return;
                // Same rule as for weight: an edit hides the multi-tare tag and marks it as
                // changed.
                if (isFirstTareEntry) {
                    iv_tare_more_tag.setVisibility(TextUtils.isEmpty(entity.getManyTareCounter()) ? View.GONE : View.VISIBLE);
                } else {
                    iv_tare_more_tag.setVisibility(View.GONE);
                    entity.setManyTareChange(true);
                }
                isFirstTareEntry = false;
                // Like weight, tare is stored on the entity before count reads it.
                entity.setTare(editable.toString());
                count();
            }
        });

        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Price is read straight from et_price by count, so no copy onto the entity is
                // needed.
                if (!isPriceChangeListener) return;
                count();
            }
        });

        et_commission.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isCommissionChangeListener) return;
                count();

            }
        });

        et_total.addTextChangedListener(new TextWatcher() {
            String before = "";

            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
                before = sequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // count writes this field unmuted while another field is active. The tag check
                // below means only a subtotal typed while the keyboard sits on it ("6") is
                // back-solved; recomputed subtotals pass through untouched.
                if (!isTotalChangeListener) return;
                if (helper_base == null || TextUtils.isEmpty(helper_base.getTag())) return;
                if (helper_base.getTag().equals("6")) {
                    if (is_total_edit_enable()) {
                        // In auto-weight mode (limitType 0, the auto-weight setting on, a
                        // calibration or bulk product) the typed subtotal sets the weight.
                        // Otherwise it sets the unit price. Either target is written muted, so
                        // count does not run and overwrite the typed subtotal. That is why rebate
                        // and tax are refreshed here directly.
                        if (limitType == 0 && SalesSettingsUtils.Companion.isAutoWeight() && (TransformUtil.INSTANCE.isCalibration(entity.isFixed()) || TransformUtil.INSTANCE.isBulk(entity.isFixed()))) {
                            isWeightChangeListener = false;
                            countWeight(NumberUtils.toDouble(editable.toString()));
                            isWeightChangeListener = true;
                        } else {
                            isPriceChangeListener = false;
                            count_price(NumberUtils.toDouble(editable.toString()));
                            isPriceChangeListener = true;
                        }
                        countRebateTaxAmount();
                    } else {
                        // is_total_edit_enable has already shown a toast. The subtotal is cleared,
                        // muted, and the cursor is moved to the end.
                        isTotalChangeListener = false;
                        et_total.setText("");
                        et_total.setSelection(et_total.length());
                        isTotalChangeListener = true;
                    }
                }
            }
        });

        // Rebate price and tax rate feed only the rebate and tax amounts; they never change the
        // subtotal.
        etRebatePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isRebateChangeListener) return;
                countRebateTaxAmount();
            }
        });

        etTax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isTaxChangeListener) return;
                countRebateTaxAmount();
            }
        });

        // Closing only asks the host to dismiss; nothing typed is saved.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.closeDialog();
                }
            }
        });

        // Type 0 opens the weight counter and type 1 the tare counter. With the tag visible an
        // existing multi-weigh record applies and null is sent; otherwise the current field text
        // is sent as the starting value.
        vg_weight_more.setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.toCounter(0, iv_weight_more_tag.getVisibility() == View.VISIBLE ? null : et_weight.getText().toString(), touchPosition);
            }
        });

        vg_tare_more.setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.toCounter(1, iv_tare_more_tag.getVisibility() == View.VISIBLE ? null : et_tare.getText().toString(), touchPosition);
            }
        });

        // Every input field gets a FloorValueFilter with two digits, except the subtotal, whose
        // digit count comes from precisionType. precisionType is computed here, in onCreateView,
        // because setGoodData later uses it to format the stored amount.
        InputFilter[] filters_2 = {new FloorValueFilter().setDigits(2)};
        et_number.setFilters(filters_2);
        et_weight.setFilters(filters_2);
        InputFilter[] filters_2_tare = {new FloorValueFilter().setDigits(2)};
        et_tare.setFilters(filters_2_tare);
        InputFilter[] filters_commission = {new FloorValueFilter().setDigits(2)};
        et_commission.setFilters(filters_commission);
        InputFilter[] filters_price = {new FloorValueFilter().setDigits(2)};
        et_price.setFilters(filters_price);

        precisionType = GoodUtil.getPrecisionType(roundingType, precision);
        InputFilter[] filters_total = {new FloorValueFilter().setDigits(GoodUtil.getDigits(precisionType))};
        et_total.setFilters(filters_total);
        etRebatePrice.setFilters(filters_2);
        etTax.setFilters(filters_2);

        return mainView;
    }

    /**
     * Set in onCreateView before inflation and read afterwards by initFragment, touch, onNext and
     * the touch listeners.
     */
    boolean state_tare = false;
    boolean state_weight_more = false;
    boolean state_tare_more = false;
    boolean state_commission = false;
    boolean state_total_amount = false;

    /**
     * Hides the tare and commission rows that don't apply. When limitType is 1 or 2 and the
     * product has neither a batch nor a container number, the counter buttons are hidden as well.
     * Otherwise the buttons area shows if either counter is enabled, with each button following
     * its own flag.
     */
    private void initFragment() {

        if (!state_tare) vg_tare.setVisibility(View.GONE);
        if (!state_commission) vg_commission.setVisibility(View.GONE);
        if ((limitType == 1 || limitType == 2) && (TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo()))) {
            vg_more.setVisibility(View.GONE);
            vg_weight_more.setVisibility(View.GONE);
            vg_tare_more.setVisibility(View.GONE);
        } else {
            if (state_weight_more || state_tare_more) {
                vg_more.setVisibility(View.VISIBLE);
                if (!state_weight_more) {
                    vg_weight_more.setVisibility(View.GONE);
                } else {
                    vg_weight_more.setVisibility(View.VISIBLE);
                }
                if (!state_tare_more) {
                    vg_tare_more.setVisibility(View.GONE);
                } else {
                    vg_tare_more.setVisibility(View.VISIBLE);
                }

            } else {
                vg_more.setVisibility(View.GONE);
                vg_weight_more.setVisibility(View.GONE);
                vg_tare_more.setVisibility(View.GONE);
            }
        }

        tv_unit_weight.setText(SystemSettingsUtils.INSTANCE.getWeightUnit());
        tv_unit_tare.setText(SystemSettingsUtils.INSTANCE.getWeightUnit());
        String priceUnit = "";
        // Fixed products are priced per piece; every other product is priced per weight unit. The
        // rebate price reuses the same unit label.
        if (entity.isFix()) {
            priceUnit = "件";
        } else {
            priceUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
        }
        tv_unit_price.setText(String.format("元/%s", priceUnit));
        tvUnitRebatePrice.setText(tv_unit_price.getText());

        // Only agent goods change the commission unit: code "1" is per weight unit, "2" per piece
        // and "3" a percentage. Non-agent goods and unknown codes stay per piece. A percentage is
        // labelled "%" alone instead of "元/…".
        String commissionUnit = "件";
        if (entity.isAgent()) {
            switch (entity.getCustomCommissionUnit()) {
                case "1": //按斤
                    commissionUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    break;
                case "2": //按件
                    commissionUnit = "件";
                    break;
                case "3": //按百分比
                    commissionUnit = "%";
                    break;
            }
        }
        if (commissionUnit.equals("%")) {
            tv_unit_commission.setText(commissionUnit);
        } else {
            tv_unit_commission.setText(String.format("元/%s", commissionUnit));
        }

        // 根据屏幕高度限制滚动区域高度，使键盘完整显示
        if (helper_base != null) {
            // Posted so the heights are read after layout. If scroll area + title bar + keyboard
            // exceeds the screen height minus 80dp, the scroll area gets what remains. For
            // example, with a 2000px screen, 80dp = 240px, an 800px keyboard and a 150px title,
            // the scroll area is capped at 810px. The cast requires the scroll view's parent to be
            // a LinearLayout.
            helper_base.getKeyboardView().post(new Runnable() {
                @Override
                public void run() {
                    // 父窗口高度
                    int parentViewHeight = DensityUtil.getHeight();
                    // 键盘高度
                    int keyboardViewHeight = helper_base.getKeyboardView().getHeight();

                    // 对话框顶部工具栏高度
                    int topViewHeight = mTopView.getHeight();
                    // 滚动条布局高度
                    int scrollViewHeight = mScrollView.getHeight();

                    // 上下间距
                    int padding = 80;
                    // 如果超过父容器一定高
                    if (scrollViewHeight + topViewHeight + keyboardViewHeight > parentViewHeight - DensityUtil.dip2px(getContext(), padding)) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
                        params.height = (parentViewHeight - DensityUtil.dip2px(getContext(), padding) - keyboardViewHeight - topViewHeight);
                        mScrollView.setLayoutParams(params);
                    }
                }
            });
        }
    }

    private void initKeyboard() {
        if (helper_base != null) {
            // Only next and finish do anything; the add, multiply and subtract keys are ignored on
            // this form.
            helper_base.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
                @Override
                public void onAdd() {
                }

                @Override
                public void onMul() {
                }

                @Override
                public void onSub() {
                }

                // Walks the fields in tag order and skips any that are hidden or can't take focus.
                // Fixed products jump from quantity to price, and weight goes to tare only when
                // tare is on. Rebate and tax are visited only when enabled and not a whole-board
                // sale. After the last field the walk restarts where onStart begins: price when
                // entry is restricted, weight for bulk goods, quantity otherwise.
                @Override
                public void onNext() {
                    String tag = helper_base.getTag();
                    switch (tag) {
                        case "1": //数量 -> 重量
                            if (entity.isFix()) {
                                touch("4");
                            } else {
                                touch("2");
                            }
                            break;
                        case "2": //重量 -> 皮重
                            if (state_tare) {
                                touch("3");
                            } else {
                                touch("4");
                            }
                            break;
                        case "3": //皮重 -> 单价
                            touch("4");
                            break;
                        case "4": //单价 -> 佣金
                            if (state_commission) {
                                touch("5");
                            } else if (state_total_amount) {
                                touch("6");
                            } else if (isShowRebate && !isBoardWhole) {
                                touch("7");
                            } else if (isOpenTax && !isBoardWhole) {
                                touch("8");
                            } else {
                                if ((limitType == 1 || limitType == 2) &&
                                        (TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo()))) {
                                    touch("4");
                                } else {
                                    if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                        touch("2");
                                    } else {
                                        touch("1");
                                    }
                                }
                            }
                            break;
                        case "5": //佣金 -> 小计
                            if (state_total_amount) {
                                touch("6");
                            } else if (isShowRebate && !isBoardWhole) {
                                touch("7");
                            } else if (isOpenTax && !isBoardWhole) {
                                touch("8");
                            } else {
                                if ((limitType == 1 || limitType == 2) &&
                                        (TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo()))) {
                                    touch("4");
                                } else {
                                    if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                        touch("2");
                                    } else {
                                        touch("1");
                                    }
                                }
                            }
                            break;
                        case "6": // 小计 -> 返佣单价
                            if (isShowRebate && !isBoardWhole) {
                                touch("7");
                            } else if (isOpenTax && !isBoardWhole) {
                                touch("8");
                            } else {
                                if ((limitType == 1 || limitType == 2) &&
                                        (TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo()))) {
                                    touch("4");
                                } else {
                                    if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                        touch("2");
                                    } else {
                                        touch("1");
                                    }
                                }
                            }
                            break;
                        case "7": // 返佣单价 -> 税点
                            if (isOpenTax && !isBoardWhole) {
                                touch("8");
                            } else {
                                if ((limitType == 1 || limitType == 2) &&
                                        (TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo()))) {
                                    touch("4");
                                } else {
                                    if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                        touch("2");
                                    } else {
                                        touch("1");
                                    }
                                }
                            }
                            break;
                        case "8": // 税点 -> 数量
                            if ((limitType == 1 || limitType == 2) &&
                                    (TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo()))) {
                                touch("4");
                            } else {
                                if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                    touch("2");
                                } else {
                                    touch("1");
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onFinish() {
                    // 开启板号，必须选择板号
                    if (isOpenBoard && "1".equals(entity.isBoard()) && TextUtils.isEmpty(boardNumber)) {
                        show("请选择板号");
                        return;
                    }
                    // 1.总价是否超过范围
                    if (!GoodUtil.isBeyond(et_total)) {
                        show("已超出数值范围！");
                        return;
                    }
                    // Weight and tare come from the entity, which is kept in display units, while
                    // price and commission are read from their fields. When isOpenKg is false,
                    // weight and tare are halved and per-weight prices doubled before saving, so
                    // weight 20 at price 3 is stored as 10 at 6. A fixed product's per-piece price
                    // is not converted.
                    Double weight = NumberUtils.toDouble(entity.getWeight());
                    Double tare = NumberUtils.toDouble(entity.getTare());
                    Double price = NumberUtils.toDouble(et_price);
                    Double commission = NumberUtils.toDouble(et_commission);
                    weight = SystemSettingsUtils.INSTANCE.isOpenKg() ? weight : weight * 0.5;
                    tare = SystemSettingsUtils.INSTANCE.isOpenKg() ? tare : tare * 0.5;
                    if (!entity.isFix()) {
                        price = SystemSettingsUtils.INSTANCE.isOpenKg() ? price : price * 2;
                    }
                    // Only an agent commission charged per weight unit (code "1") is doubled
                    // outside kg mode; per-piece, percentage and non-agent commissions pass
                    // through unchanged.
                    if (entity.isAgent()) {
                        commission = SystemSettingsUtils.INSTANCE.isOpenKg() ? commission : (entity.getCustomCommissionUnit().equals("1") ? commission * 2 : commission);
                    }

                    // An empty quantity becomes "0" only for non-fixed products; for fixed
                    // products the empty text is passed through. Rebate and tax amounts come from
                    // the last countRebateTaxAmount or from the prefill.
                    entity.init(boardId, boardNumber,
                            (TextUtils.isEmpty(et_number.getText().toString()) &&
                                    !entity.isFix()) ? "0" : et_number.getText().toString(),
                            weight.toString(), tare.toString(), price.toString(),
                            commission.toString(), entity.getCustomCommissionUnit(),
                            et_total.getText().toString(),
                            etRebatePrice.getText().toString(), rebateAmount,
                            etTax.getText().toString(), taxAmount, amountHaveTax);
                    //是否超出限制
                    if (GoodUtil.checkDataKeyBoard(entity, limitType == 1 || limitType == 2)) {
                        if (onClickListener != null) {
                            onClickListener.onConfirm(entity);
                        }
                    } else {
                        entity.setWeight(UnitUtils.INSTANCE.getWeightWithUnit(entity.getWeight()));
                        entity.setTare(UnitUtils.INSTANCE.getWeightWithUnit(entity.getTare()));
                    }
                }
            });
        }
    }

    /**
     * Entry restriction from the arguments. At 0 every field may be focused. At 1 or 2, a product
     * with neither a batch nor a container number loses quantity, weight, tare and the counters.
     * At 1 the board row is also hidden.
     */
    private int limitType;

    /**
     * Fills the header and prefills fields from the entity, each with its watcher muted, so
     * opening a line neither recomputes it nor clears its multi-weigh and multi-tare tags.
     */
    private void setGoodData() {
        GoodUtil.setGoodIcon(entity.isFixed(), iv_good_flag);
        if (entity.isAgent()) {
            tv_container.setVisibility(View.VISIBLE);
            tv_owner.setVisibility(View.VISIBLE);
            tv_batch.setVisibility(View.GONE);
            tv_container.setText(entity.getContainerNo());
            tv_owner.setText(entity.getOwnerName());
        } else {
            tv_container.setVisibility(View.GONE);
            tv_owner.setVisibility(View.GONE);
            tv_batch.setVisibility(View.VISIBLE);
            tv_batch.setText(entity.getBatchNumber());
        }
        if (SalesSettingsUtils.Companion.isShowPreview()) {
            img_product.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(entity.getImgUrl())
                    .placeholderId(R.mipmap.ic_stock_image_default)
                    .errorId(R.mipmap.ic_stock_image_default)
                    .into(img_product);

            img_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<LocalMedia> list = new ArrayList<>();
                    LocalMedia m = new LocalMedia();
                    // The preview URL carries the stored "sp_auth" value as its s parameter.
                    m.setPath(entity.getImgUrl() + "?s=" + SpUtils.getString("sp_auth"));
                    list.add(m);

                    PictureSelector.create(getActivity())
                            .openGallery(PictureMimeType.ofImage())
                            .openExternalPreview(0, list);
                }
            });
        } else {
            img_product.setVisibility(View.GONE);
        }

        // The level name, when present, is appended after "-", and the span helper resizes the
        // text after that dash.
        String productName = !TextUtils.isEmpty(entity.getProductLevelName())
                ? String.format("%s-%s", entity.getName(), entity.getProductLevelName())
                : entity.getName();
        tv_name.setText(productName);
        SpanUtil.setTextSizeSpanAfter(getContext(), tv_name, entity.getName(), "-", 14);
        // The stock line includes weight only when the weight row is visible. updateStock or
        // updateSelfFifoStock later replaces it with the server's figures.
        if (vg_weight.getVisibility() == View.VISIBLE) {
            tv_stock.setText(String.format("库存: %s件/%s%s",
                    NumberUtils.toString(Double.valueOf(entity.getMaxPackageValue()), 0),
                    NumberUtils.toString(Double.valueOf(entity.getMaxWeightWithUnit()), 2),
                    SystemSettingsUtils.INSTANCE.getWeightUnit()));
        } else {
            tv_stock.setText(String.format("库存: %s件",
                    NumberUtils.toString(Double.valueOf(entity.getMaxPackageValue()), 0)));
        }
        boardNumber = entity.getBoardNumber(); // 初始化板号
        boardId = entity.getBoardId();
        // The board row shows when boards are enabled, limitType is not 1, and the product needs a
        // board or already has one. For a whole-board sale it is shown but disabled, without the
        // required mark or the arrow, and in the other text colour.
        if (isOpenBoard && limitType != 1 && ("1".equals(entity.isBoard()) || !TextUtils.isEmpty(boardNumber))) {
            llSelectBoard.setVisibility(View.VISIBLE);
            llSelectBoard.setEnabled(!isBoardWhole);
            tvBoardLabel.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(getActivity(), R.mipmap.ic_board), null,
                    isBoardWhole ? null : ContextCompat.getDrawable(getActivity(), R.drawable.ic_required), null
            );
            tvBoardLabel.setTextColor(ContextCompat.getColor(getActivity(), isBoardWhole ? R.color.color_88 : R.color.color_30));
            tvBoardNumber.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    isBoardWhole ? null : ContextCompat.getDrawable(getActivity(), R.mipmap.icon_arrow_right_18), null
            );
            tvBoardNumber.setTextColor(ContextCompat.getColor(getActivity(), isBoardWhole ? R.color.color_88 : R.color.color_30));

            tvBoardNumber.setText(entity.getBoardNumber());
        } else {
            llSelectBoard.setVisibility(View.GONE);
        }
        // A positive quantity is shown formatted. A non-empty value equal to 0 is shown as "0". An
        // empty value leaves the field blank. The watcher is muted so the prefill doesn't
        // recompute weight or tare.
        if (NumberUtils.toDouble(entity.getPackageValue()) > 0) {
            isNumberChangeListener = false;
            et_number.setText(NumberUtils.toStringDecimal(entity.getPackageValue()));
            isNumberChangeListener = true;
        } else if (!TextUtils.isEmpty(entity.getPackageValue()) && NumberUtils.toDouble(entity.getPackageValue()) == 0.0) {
            isNumberChangeListener = false;
            et_number.setText("0");
            isNumberChangeListener = true;
        }
        // Weight is copied onto the entity as well as into the field, since count reads it from
        // there. Tare below does the same.
        if (NumberUtils.toDouble(entity.getWeightWithUnit()) > 0) {
            isWeightChangeListener = false;
            et_weight.setText(NumberUtil.numberDeal2(entity.getWeightWithUnit()));
            entity.setWeight(entity.getWeightWithUnit());
            isWeightChangeListener = true;
        }
        if (NumberUtils.toDouble(entity.getTareWithUnit()) > 0) {
            isTareChangeListener = false;
            et_tare.setText(NumberUtil.numberDeal2(entity.getTareWithUnit()));
            entity.setTare(entity.getTareWithUnit());
            isTareChangeListener = true;
        } else if (!TextUtils.isEmpty(entity.getTareWithUnit()) && NumberUtils.toDouble(entity.getTareWithUnit()) == 0.0) {
            isTareChangeListener = false;
            et_tare.setText("0");
            isTareChangeListener = true;
        }
        if (NumberUtils.toDouble(entity.getCommissionWithUnit()) > 0) {
            isCommissionChangeListener = false;
            et_commission.setText(NumberUtils.toString(entity.getCommissionWithUnit(), 2));
            isCommissionChangeListener = true;
        }
        if (NumberUtils.toDouble(entity.getPriceWithUnit()) > 0) {
            isPriceChangeListener = false;
            et_price.setText(NumberUtils.toString(entity.getPriceWithUnit(), 2));
            isPriceChangeListener = true;
        }
        // Any non-zero stored subtotal is shown, negative included, formatted by precisionType. A
        // zero leaves the field empty.
        if (NumberUtils.toDouble(entity.getAmount()) != 0) {
            isTotalChangeListener = false;
            et_total.setText(GoodUtil.getDiscountValue(precisionType,
                    NumberUtils.toString(entity.getAmount())));
            isTotalChangeListener = true;
        }

        // Stored rebate and tax amounts are shown as they are; they are recomputed only after the
        // user edits something.
        taxAmount = entity.getTaxAmount();
        amountHaveTax = entity.getAmountHaveTax();

        rebateAmount = entity.getRebateAmount();
        if (isShowRebate) {
            if (NumberUtils.toDouble(entity.getRebatePrice()) != 0.0) {
                isRebateChangeListener = false;
                etRebatePrice.setText(NumberUtils.toStringDecimal(entity.getRebatePrice()));
                isRebateChangeListener = true;
            }
            tvRebateAmount.setText(String.format("返佣金额：%s", NumberUtils.toStringDecimal(rebateAmount)));
        }

        if (isOpenTax) {
            if (NumberUtils.toDouble(entity.getTax()) != 0.0) {
                isTaxChangeListener = false;
                etTax.setText(NumberUtils.toStringDecimal(entity.getTax()));
                isTaxChangeListener = true;
            }
            tvTaxAmount.setText(String.format("税额：%s", NumberUtils.toStringDecimal(taxAmount)));
            tvTaxTotalAmount.setText(String.format("含税金额：%s", NumberUtils.toStringDecimal(amountHaveTax)));
            SpanUtil.setTextColorSpanAfter(tvTaxTotalAmount, ContextCompat.getColor(getActivity(), R.color.color_ed), "含税金额：");
        }
        countAverageWeight();
    }

    public OnClickListener onClickListener;

    /**
     * Resets every row's background, then highlights the chosen row and attaches the keyboard to
     * its field. Reloading the keyboard layout on every call restores the number layout whatever
     * was shown before. An unknown tag only resets the backgrounds.
     */
    public void touch(String s) {
        touchPosition = s;
        if (helper_base == null) return;

        helper_base.setXml(R.xml.keyboardnumber);
        // When limitType is 1 or 2 and the product has no batch or container number, quantity,
        // weight and tare get the background used for rows that can't be focused. In every other
        // case they get the normal one.
        if (limitType == 1) {
            if (TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo())) {
                vg_number.setBackgroundResource(R.drawable.shape_rec_f9fafb_r8);
                vg_weight.setBackgroundResource(R.drawable.shape_rec_f9fafb_r8);
                vg_tare.setBackgroundResource(R.drawable.shape_rec_f9fafb_r8);
            } else {
                vg_number.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
                vg_weight.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
                vg_tare.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            }
            vg_price.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            vg_commission.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
        } else if (limitType == 2) {
            if (TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo())) {
                vg_number.setBackgroundResource(R.drawable.shape_rec_f9fafb_r8);
                vg_weight.setBackgroundResource(R.drawable.shape_rec_f9fafb_r8);
                vg_tare.setBackgroundResource(R.drawable.shape_rec_f9fafb_r8);
            } else {
                vg_number.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
                vg_weight.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
                vg_tare.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            }
            vg_price.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            vg_commission.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
        } else {
            vg_number.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            vg_weight.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            vg_tare.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            vg_price.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            vg_commission.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
        }
        // The subtotal row's background and label colour show whether subtotal editing is on.
        if (state_total_amount) {
            vg_total.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            tv_total.setTextColor(ContextCompat.getColor(getContext(), R.color.color_6b7280));
        } else {
            vg_total.setBackgroundResource(R.drawable.shape_rec_f9fafb_r8);
            tv_total.setTextColor(ContextCompat.getColor(getContext(), R.color.color_9ca3af));
        }
        vgRebatePrice.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
        vgTax.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
        switch (s) {
            case "1"://数量
                vg_number.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                helper_base.attachTo(et_number);
                break;
            case "2"://重量
                vg_weight.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                helper_base.attachTo(et_weight);
                break;
            case "3"://皮重
                vg_tare.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                helper_base.attachTo(et_tare);
                break;
            case "4"://单价
                vg_price.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                helper_base.attachTo(et_price);
                break;
            case "5"://佣金
                vg_commission.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                helper_base.attachTo(et_commission);
                break;
            case "6"://小计
                vg_total.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                helper_base.attachTo(et_total);
                break;
            case "7": // 返佣单价
                vgRebatePrice.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                helper_base.attachTo(etRebatePrice);
                break;
            case "8": // 税点
                vgTax.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                helper_base.attachTo(etTax);
                break;
        }
    }

    /**
     * Takes only the first Stock in the result; a null or empty list changes nothing. The
     * packaging info stored here is what the quantity watcher later uses to derive tare. The
     * subscription is bound to the host's lifetime, which requires the host to be a BaseActivity.
     */
    private void updateStock(boolean isChangeBoard) {
        StockService.INSTANCE.updateStock(entity, warehouseId, boardId)
                .compose(ResponseTransformer.transform())
                .compose(((BaseActivity) getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<List<Stock>>() {
                    @Override
                    protected void onSucceed(List<Stock> data) throws Exception {
                        if (null != data && data.size() > 0) {
                            entity.setMaxPackageValue(NumberUtils.toInt(data.get(0).getPackageValue()));
                            entity.setMaxWeight(NumberUtils.toDouble(data.get(0).getWeight()));
                            entity.setMetarialInfo(data.get(0).getMetarialInfo());
                            entity.setCostPrice(data.get(0).getCostPrice());// 成本价
                            tv_stock.setText(String.format("库存: %s",
                                    GoodUtil.getSellStockAttr(entity.isFixed(),
                                            entity.getMaxPackageValue() + "",
                                            entity.getMaxWeight() + "")));
                            // Only after a board change is the price replaced, with the board's
                            // suggested price converted for fixed or fixed multi-unit goods. It is
                            // written muted and count is called directly, so the subtotal is
                            // rebuilt exactly once.
                            if (isChangeBoard) {
                                isPriceChangeListener = false;
                                String price = data.get(0).getSuggestPrice();
                                price = UnitUtils.INSTANCE.getPriceWithUnit(TransformUtil.INSTANCE.isFixed(entity.isFixed()) ||
                                        TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed()), price);
                                et_price.setText(NumberUtils.toStringDecimal(price));
                                count();
                                isPriceChangeListener = true;
                            }
                        }
                    }
                });
    }

    /**
     * Self-FIFO stock refresh: only the stock limits, packaging info and stock text are updated;
     * cost price and unit price are left as they are.
     */
    private void updateSelfFifoStock() {
        StockService.INSTANCE.getBatchSellProduct(entity.getProductId(), warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(((BaseActivity) getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<GoodCommission>() {
                    @Override
                    protected void onSucceed(GoodCommission data) throws Exception {
                        entity.setMaxPackageValue(NumberUtils.toInt(data.getPackage_()));
                        entity.setMaxWeight(NumberUtils.toDouble(data.getWeight()));
                        entity.setMetarialInfo(data.getMetarial_info());
                        tv_stock.setText(String.format("库存: %s",
                                GoodUtil.getSellStockAttr(entity.isFixed(),
                                        entity.getMaxPackageValue() + "",
                                        entity.getMaxWeight() + "")));
                    }
                });
    }

    /**
     * Rebuilds the subtotal from the fields. Fixed products: pieces × price + commission, for
     * example 3 × 50 + 6 = 156. Others: (weight − tare) × price + commission, with weight, tare
     * and price put through the UnitUtils inverse helpers first. The result is rounded by the
     * rounding settings and written unmuted. Average weight and rebate/tax are then refreshed from
     * the new values.
     */
    private void count() {
        String number = NumberUtils.toStringDecimal(et_number.getText());
        String weight = NumberUtils.toString(entity.getWeight());
        String tare = NumberUtils.toString(entity.getTare());
        String price = NumberUtils.toString(et_price);
        String commission = NumberUtils.toString(getTotalCommission());

        weight = UnitUtils.INSTANCE.getWeightWithUnitInverse(weight);
        tare = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);
        price = entity.isFix() ?
                price : UnitUtils.INSTANCE.getPriceWithUnitInverse(false, price);

        double total = 0.0;
        if (entity.isFix()) {
            total = NumberUtils.add(NumberUtils.mul(number, price), commission);
        } else {
            total = NumberUtils.add(NumberUtils.mul(NumberUtils.sub(weight, tare), price), commission);
        }
        total = UnitUtils.INSTANCE.getSubTotalAmount(roundingType, roundingMethod, precision, total);
        et_total.setText(GoodUtil.getDiscountValue(precisionType, NumberUtils.toString(total)));
        countAverageWeight();
        countRebateTaxAmount();
    }

    /**
     * Solves the unit price from a typed subtotal: price = (subtotal − commission) ÷ quantity,
     * using pieces for fixed products and net weight otherwise. For example, a non-agent fixed
     * product with subtotal 156, 3 pieces and commission 2 per piece gives (156 − 6) ÷ 3 = 50. An
     * unknown agent commission code gives price 0.
     */
    private void count_price(Double total) {
        Double num = NumberUtils.toDouble(et_number);
        Double weight = NumberUtils.toDouble(entity.getWeight());
        Double tare = NumberUtils.toDouble(entity.getTare());
        Double commissionWithUnit = NumberUtils.toDouble(et_commission);
        weight = SystemSettingsUtils.INSTANCE.isOpenKg() ? weight : weight * 0.5;
        tare = SystemSettingsUtils.INSTANCE.isOpenKg() ? tare : tare * 0.5;

        Double price = 0.0;
        Double commission = 0.0;
        if (entity.isAgent()) {
            if (entity.getCustomCommissionUnit().equals("1") && !SystemSettingsUtils.INSTANCE.isOpenKg()) {
                commissionWithUnit = commissionWithUnit * 2;
            }
            if (entity.getCustomCommissionUnit().equals("1")) {
                commission = (weight - tare) * commissionWithUnit;
                if (entity.isFix()) {
                    // num or (weight − tare) can be 0, which yields Infinity or NaN here.
                    // is_total_edit_enable guards this whenever count_price is reached, and only
                    // for the quantity that applies to the product type.
                    price = (total - commission) / num;
                } else {
                    price = (total - commission) / (weight - tare);
                }
            } else if (entity.getCustomCommissionUnit().equals("2")) {
                commission = num * commissionWithUnit;
                if (entity.isFix()) {
                    price = (total - commission) / num;
                } else {
                    price = (total - commission) / (weight - tare);
                }
            } else if (entity.getCustomCommissionUnit().equals("3")) {
                if (entity.isFix()){
                    price = NumberUtils.toDouble(total / (1 + commissionWithUnit * 0.01), 2) / num;
                }else {
                    price = NumberUtils.toDouble(total / (1 + commissionWithUnit * 0.01), 2) / (weight - tare);
                }
            } else {
                price = 0.0;
            }
        } else {
            commission = num * commissionWithUnit;
            if (entity.isFix()) {
                price = (total - commission) / num;
            } else {
                price = (total - commission) / (weight - tare);
            }
        }
        // Rounded to 2 places. For non-fixed products outside kg mode the price is halved back
        // into the display unit; it is then written with the price watcher muted by the caller.
        price = NumberUtils.toDouble(price, 2);
        price = entity.isFix() ? price : (
                SystemSettingsUtils.INSTANCE.isOpenKg() ? price : price * 0.5);
        et_price.setText(NumberUtils.toString(price, 2));
    }

    //根据小计推算重量
    private void countWeight(double total) {
        // Unlike count, commission here is the raw rate from et_commission, not
        // getTotalCommission. How the net weight is solved depends on how commission is charged.
        String number = NumberUtils.toStringDecimal(et_number.getText());
        String price = NumberUtils.toString(et_price);
        String tare = NumberUtils.toString(entity.getTare());
        String commission = NumberUtils.toString(et_commission);

        price = UnitUtils.INSTANCE.getPriceWithUnitInverse(false, price);
        tare = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);

        double result = 0;
        if (entity.isAgent()) {
            if (entity.getCustomCommissionUnit().equals("1") && !SystemSettingsUtils.INSTANCE.isOpenKg()) {
                commission = NumberUtils.toString(NumberUtils.mul(commission, "2"));
            }
            // Per weight unit: net = subtotal ÷ (price + rate). Per piece, and for non-agent
            // goods: net = (subtotal − rate × pieces) ÷ price. Percentage: net = subtotal ÷ (price
            // × (1 + rate/100)). For example, subtotal 120, 2 pieces at 5, price 10 give (120 −
            // 10) ÷ 10 = 11.
            if (entity.getCustomCommissionUnit().equals("1")) {
                result = NumberUtils.div(total, NumberUtils.add(price, commission));
            } else if (entity.getCustomCommissionUnit().equals("2")) {
                result = NumberUtils.div(NumberUtils.sub(total, NumberUtils.mul(commission, number)), price);
            } else if (entity.getCustomCommissionUnit().equals("3")) {
                result = NumberUtils.div(total, NumberUtils.add(price, NumberUtils.mul(price, commission, "0.01")));
            } else {
                result = 0;
            }
        } else {
            result = NumberUtils.div(NumberUtils.sub(total, NumberUtils.mul(commission, number)), price);
        }

        // Tare is added back to turn net weight into gross weight, so 11 + 1 = 12, rounded to 3
        // places. The result is converted back to display units, then stored on the entity and
        // shown.
        String rs_weight = NumberUtils.toString(NumberUtils.add(result, tare), 3); //保留3位小数
        rs_weight = UnitUtils.INSTANCE.getWeightWithUnit(rs_weight);
        entity.setWeight(rs_weight);
        et_weight.setText(NumberUtils.toStringDecimal(rs_weight));
        countAverageWeight();
    }

    /**
     * Only calibration products show an average: (weight − tare) ÷ pieces, so (61 − 1) ÷ 3 gives
     * 20. With no pieces it shows 0 and never divides. It uses the entity's display-unit values.
     */
    private void countAverageWeight() {
        if (TransformUtil.INSTANCE.isCalibration(entity.isFixed())) {
            final String number = NumberUtils.toStringDecimal(et_number.getText());
            final String weight = NumberUtils.toString(entity.getWeight());
            final String tare = NumberUtils.toString(entity.getTare());

            String average = NumberUtils.toDouble(number) == 0 ? "0"
                    : NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare), number));
            tvAverageWeight.setText(String.format("均重：%s%s/件", average, SystemSettingsUtils.INSTANCE.getWeightUnit()));
        }

    }

    /**
     * Rebate amount is rebate price × pieces for fixed-type products, or × net weight otherwise,
     * after the same unit inversion as count.
     */
    private void countRebateTaxAmount() {
        String number = NumberUtils.toStringDecimal(et_number.getText());
        String weight = NumberUtils.toString(entity.getWeight());
        String tare = NumberUtils.toString(entity.getTare());
        String price = NumberUtils.toString(et_price);
        String total;

        weight = UnitUtils.INSTANCE.getWeightWithUnitInverse(weight);
        tare = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);
        price = UnitUtils.INSTANCE.getPriceWithUnitInverse(TransformUtil.INSTANCE.isFixed(entity.isFixed()), price);

        if (isShowRebate) {
            String rebatePrice = NumberUtils.toString(etRebatePrice);
            rebatePrice = UnitUtils.INSTANCE.getPriceWithUnitInverse(TransformUtil.INSTANCE.isFixed(entity.isFixed()), rebatePrice);
            rebateAmount = NumberUtils.toStringDecimal(
                    TransformUtil.INSTANCE.isFixed(entity.isFixed())
                            ? NumberUtils.mul(number, rebatePrice)
                            : NumberUtils.mul(NumberUtils.sub(weight, tare), rebatePrice));
            tvRebateAmount.setText(String.format("返佣金额：%s", NumberUtils.toStringDecimal(rebateAmount)));
        }

        // For tax, weight, tare and price go back to display units. The per-unit tax is
        // getTaxAmount(price × rate ÷ 100), multiplied by pieces or net weight. For example, price
        // 10 at 6% gives 0.6 before getTaxAmount, and over 20 units of net weight that is 12. A
        // negative result is clamped to 0. The tax-inclusive amount adds the current subtotal
        // text: 200 + 12 = 212.
        if (isOpenTax) {
            weight = UnitUtils.INSTANCE.getWeightWithUnit(weight);
            tare = UnitUtils.INSTANCE.getWeightWithUnit(tare);
            price = UnitUtils.INSTANCE.getPriceWithUnit(TransformUtil.INSTANCE.isFixed(entity.isFixed()), price);
            total = NumberUtils.toString(et_total);
            String tax = NumberUtils.toString(etTax);

            Double item = NumberUtils.mul(UnitUtils.INSTANCE.getTaxAmount(NumberUtils.mul(price, tax) / 100));
            Double tax_amount = TransformUtil.INSTANCE.isFixed(entity.isFixed())
                    ? NumberUtils.mul(number, item)
                    : NumberUtils.mul(NumberUtils.sub(weight, tare), item);
            taxAmount = NumberUtils.toStringDecimal(tax_amount < 0 ? 0 : tax_amount);
            tvTaxAmount.setText(String.format("税额：%s", NumberUtils.toStringDecimal(taxAmount)));

            amountHaveTax = NumberUtils.toStringDecimal(NumberUtils.add(taxAmount, total));
            tvTaxTotalAmount.setText(String.format("含税金额：%s", amountHaveTax));
            SpanUtil.setTextColorSpanAfter(tvTaxTotalAmount, ContextCompat.getColor(getActivity(), R.color.color_ed), "含税金额：");
        }
    }

    /**
     * Decides whether a typed subtotal can be back-solved, and shows a toast when it can't. In
     * auto-weight mode the price must be above 0, since it is the divisor. Otherwise fixed
     * products need pieces above 0 and other products need a positive net weight, read from the
     * weight and tare fields.
     */
    private boolean is_total_edit_enable() {
        if (limitType == 0 && SalesSettingsUtils.Companion.isAutoWeight()
                && (TransformUtil.INSTANCE.isCalibration(entity.isFixed()) || TransformUtil.INSTANCE.isBulk(entity.isFixed()))) {
            if (NumberUtils.toDouble(et_price.getText().toString()) <= 0) {
                show("使用自动推算重量的时候，商品单价不能为0！");
                return false;
            }
        } else {
            if (entity.isFix()) {
                if (NumberUtils.toDouble(et_number.getText().toString()) <= 0) {
                    show("使用小计功能时候，定装商品件数不能为0！");
                    return false;
                }
            } else {
                Double weight = NumberUtils.toDouble(et_weight.getText().toString());
                Double tare = NumberUtils.toDouble(et_tare.getText().toString());
                if (weight - tare <= 0) {
                    show("使用小计功能时候，散装商品净重不能为0！");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Commission in the same units as count's other terms. For agent goods, code "1" charges per
     * net weight (rate doubled outside kg mode), "2" per piece, and "3" as a percentage of
     * quantity × price. For example, with code "1", net weight 20 at 0.5 gives 10. An unknown code
     * gives 0, and non-agent goods pay rate × pieces.
     */
    private Double getTotalCommission() {
        String number = NumberUtils.toStringDecimal(et_number.getText());
        String weight = NumberUtils.toString(entity.getWeight());
        String tare = NumberUtils.toString(entity.getTare());
        String price = NumberUtils.toString(et_price);
        String commission = NumberUtils.toString(et_commission);

        weight = UnitUtils.INSTANCE.getWeightWithUnitInverse(weight);
        tare = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);
        price = entity.isFix() ? price :
                UnitUtils.INSTANCE.getPriceWithUnitInverse(false, price);

        if (entity.isAgent()) {
            if (entity.getCustomCommissionUnit().equals("1") && !SystemSettingsUtils.INSTANCE.isOpenKg()) {
                commission = NumberUtils.toString(NumberUtils.mul(commission, "2"));
            }
            if (entity.getCustomCommissionUnit().equals("1")) {
                return NumberUtils.mul(NumberUtils.sub(weight, tare), commission);
            } else if (entity.getCustomCommissionUnit().equals("2")) {
                return NumberUtils.mul(number, commission);
            } else if (entity.getCustomCommissionUnit().equals("3")) {
                if (entity.isFix()) {
                    return NumberUtils.mul(number, price, commission, "0.01");
                } else {
                    return NumberUtils.mul(NumberUtils.sub(weight, tare), price, commission, "0.01");
                }
            } else {
                return 0.0;
            }
        } else {
            return NumberUtils.mul(number, commission);
        }
    }

    /**
     * Chooses the first focused field only on the first start, using the same rule onNext uses to
     * restart its cycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isFirst) {
            if ((limitType == 1 || limitType == 2) &&
                    (TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo()))) {
                touch("4");
            } else {
                if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                    touch("2");
                } else {
                    touch("1");
                }
            }
        }
        isFirst = false;
    }

    /**
     * All validation messages go through this single toast call.
     */
    private void show(String msg) {
        ToastUtils.show(msg);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Host callbacks: closeDialog comes from the close icon; toCounter from the counter buttons,
     * with type 0 for weight and 1 for tare; onConfirm from the finish key once the entity passes
     * every check.
     */
    public interface OnClickListener {
        void closeDialog();

        void toCounter(Integer type, String weight, String tag);

        void remove(GoodsItem item);

        void onConfirm(GoodsItem item);
    }
}
