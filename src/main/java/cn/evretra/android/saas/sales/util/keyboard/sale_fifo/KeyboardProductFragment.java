/*
 * A Fragment that edits one sale line in a keyboard dialog: number, weight, tare, unit price,
 * commission, subtotal, rebate price and tax rate, all typed through a shared KeyboardHelper_Base
 * instead of the system keyboard. onCreateView picks a layout and wires the text watchers,
 * onViewCreated fills the fields from the GoodsItem, and each edit runs count() to rebuild the
 * subtotal, average weight, rebate and tax, or, when the subtotal itself is typed, works the price
 * or weight back from it. Boolean flags mute each watcher while code writes its field, so updates
 * do not loop. onFinish converts units, writes the values into the entity and hands it to the
 * OnClickListener. setKeyboardHelper must be called before the view is created, because the
 * keyboard wiring and focus code skip their work while the helper is null.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_fifo;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import cn.evretra.android.saas.sales.service.StockService;
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Keyboard_Unit;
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
     * Shared custom keyboard. touch() attaches it to one EditText at a time, and its getTag() is
     * compared with the same "1" to "8" codes that touch() uses, both by the subtotal watcher and
     * by onNext. While it is null, touch only records the position and no keyboard wiring is done.
     */
    private KeyboardHelper_Base helper_base;

    private View mTopView;
    private NestedScrollView mScrollView;
    private ImageView img_product, iv_close, iv_good_flag;
    private TextView tv_name, tvAverageWeight, tv_batch, tv_container, tv_owner, tv_stock;
    private ViewGroup vg_number, vg_weight, vg_tare, vg_price, vg_commission, vg_total, vg_more;
    private TextView tv_number, tv_weight, tv_tare, tv_price, tv_commission, tv_total;
    private TextView tv_unit_number, tv_unit_weight, tv_unit_tare,
            tv_unit_price, tv_unit_commission, tv_unit_total;
    private EditText et_number, et_weight, et_tare, et_price, et_commission, et_total;

    private LinearLayout llRebateTax;
    private ViewGroup vgRebatePrice;
    private TextView tvRebatePrice, tvUnitRebatePrice;//标题
    private ViewGroup vgTax;
    private TextView tvTax;//key
    private EditText etRebatePrice, etTax;//value
    private RelativeLayout rlRebateTaxAmount;
    private TextView tvRebateAmount, tvTaxAmount, tvTaxTotalAmount;//返佣金额,税额,含税金额

    private ViewGroup vg_weight_more, vg_tare_more;
    private View iv_weight_more_tag, iv_tare_more_tag;//多重标签

    /**
     * Working copy of the sale line. onCreateView replaces this placeholder with a clone of the
     * "data" argument. count(), the watchers and onFinish read and write its weight and tare,
     * while number, price and commission are read straight from the EditTexts.
     */
    private GoodsItem entity = new GoodsItem();
    private String warehouseId;
    /**
     * 0 lets every row take focus; 1 and 2 let the number, weight and tare rows take focus only
     * when the item has a batch number or a container number. The value also changes where onNext
     * and onStart place the focus.
     */
    private int limitType;
    /**
     * Subtotal rounding settings passed through from newInstance. count() hands all three to
     * getSubTotalAmount, and roundingType with precision also decide precisionType, which sets the
     * subtotal's digit limit and format.
     */
    private String roundingType, roundingMethod, precision;
    private Boolean is_select;

    /**
     * Mute flags, one per watched EditText. Code that writes a field sets its flag false, writes
     * the text and sets the flag true again, so that field's TextWatcher returns at once instead
     * of running count() or a reverse calculation in a loop.
     */
    private Boolean isNumberChangeListener = true, isWeightChangeListener = true, isTareChangeListener = true, isPriceChangeListener = true, isCommissionChangeListener = true, isTotalChangeListener = true;
    private Boolean isRebateChangeListener = true, isTaxChangeListener = true;

    /**
     * Makes onStart set the first focus only once, so a later onStart keeps the field the user was
     * on.
     */
    boolean isFirst = true;
    /**
     * When true, the next edit of the weight (or of the tare, for the next flag) keeps the
     * multi-entry tag tied to the stored counter instead of hiding it. Each watcher clears its
     * flag after one edit.
     */
    boolean isFirstWeighEntry = false;
    boolean isFirstTareEntry = false;

    /**
     * Feature switches fixed in onCreateView. state_tare and the two multi-entry switches follow
     * the sales settings and are off for fixed-pack items; state_commission is on for agent items
     * or a positive sell commission; state_total_amount lets the subtotal row take focus and be
     * typed into.
     */
    boolean state_tare = false, state_weight_more = false, state_tare_more = false, state_commission = false, state_total_amount = false;

    /**
     * Mode code from GoodUtil.getPrecisionType; it sets the subtotal filter's digit count and the
     * format used whenever the subtotal is written.
     */
    private int precisionType;

    /**
     * These settings fields are read once, when the fragment object is constructed, not each time
     * a view is built. The shop settings object must already be stored, because isShowRebate() is
     * called on it directly.
     */
    private boolean isOpenCommission = SalesSettingsUtils.Companion.isGoodsFifo() && SalesSettingsUtils.Companion.isGoodsCommission();
    private boolean isShowRebate = "1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).isShowRebate());
    /**
     * Latest rebate, tax and tax-inclusive amounts as strings. setGoodData seeds them from the
     * entity, countRebateTaxAmount recomputes them, and onFinish passes them to entity.init.
     */
    private String rebateAmount, taxAmount, amountHaveTax;
    private boolean isOpenTax = SystemSettingsUtils.isOpenTax();

    /**
     * Commission unit code: "1" per weight unit, "2" per piece, "3" percent of the goods value, as
     * getTotalCommission applies them. Agent paths call equals on it, so it must not be null for
     * agent items.
     */
    private String custom_commission_unit;

    /**
     * Last code passed to touch(); the multi-entry buttons forward it to toCounter together with
     * the current value.
     */
    private String touchPosition;

    /**
     * Writes a weight from outside with the weight watcher muted, so the multi-weigh tag and
     * change mark stay as they are; the value is then stored on the entity and count() runs.
     * touch("2") comes first, so the highlight and the keyboard move to the weight field before
     * its text is set.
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
     * Same sequence as setWeight for the tare: focus the tare row, write with its watcher muted,
     * store on the entity, recalculate.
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
     * Lets the host show or hide the multi-weigh marker. The weight multi-entry button reads this
     * visibility to decide whether to pass the typed weight or null to toCounter.
     */
    public void setTagWeightVisible(boolean visible) {
        iv_weight_more_tag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTagTareVisible(boolean visible) {
        iv_tare_more_tag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Must be called before the view is created: initFragment, initKeyboard and touch all skip
     * their keyboard work while the helper is null.
     */
    public void setKeyboardHelper(KeyboardHelper_Base base) {
        helper_base = base;
    }

    /**
     * Packs the arguments that onCreateView reads back. The entity and is_select go in as
     * Serializable values, the rest as typed values; isSubTotalEnable later becomes
     * state_total_amount.
     */
    public static KeyboardProductFragment newInstance(GoodsItem entity, Boolean is_select, Boolean isSubTotalEnable, int limitType, String warehouseId, String roundingType, String roundingMethod, String precision) {
        KeyboardProductFragment f = new KeyboardProductFragment();
        Bundle args = new Bundle();
        args.putString("warehouseId", warehouseId);
        args.putInt("limitType", limitType);
        args.putBoolean("isSubTotalEnable", isSubTotalEnable);
        args.putString("roundingType", roundingType);
        args.putString("roundingMethod", roundingMethod);
        args.putString("precision", precision);
        args.putSerializable("data", entity);
        args.putSerializable("is_select", is_select);
        f.setArguments(args);
        return f;
    }

    /**
     * Opens the unit picker under the commission unit label. The chosen key becomes
     * custom_commission_unit, the label is updated, count() recalculates the subtotal with the new
     * unit, and Load() then asks the server for the commission in that unit.
     */
    private void showUnitDialog() {
        SpinnerPop_Keyboard_Unit pop = new SpinnerPop_Keyboard_Unit(getActivity(), entity.isFixed());
        pop.showAsDropDown(tv_unit_commission);
        pop.setOnClickListener(new SpinnerPop_Keyboard_Unit.OnClickListener() {
            @Override
            public void OnClick(String key) {
                custom_commission_unit = key;
                // The key is first turned into an index and the index into a label: "1" gives "/"
                // plus the weight unit, "2" gives "/件", "3" gives "%". A key outside "1" to "3"
                // keeps -1 and leaves the label empty.
                int intKey = -1;
                switch (key) {
                    case "1":
                        intKey = 0;
                        break;
                    case "2":
                        intKey = 1;
                        break;
                    case "3":
                        intKey = 2;
                        break;
                }
                String value = "";
                switch (intKey) {
                    case 0:
                        value = "/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                        break;
                    case 1:
                        value = "/件";
                        break;
                    case 2:
                        value = "%";
                        break;
                }
                tv_unit_commission.setText(value);
                count();
                Load();
            }
        });
    }

    /**
     * Runs after onCreateView has found every view. initFragment sets visibilities and unit
     * labels, initKeyboard hooks the keyboard keys, and setGoodData fills the fields with muted
     * watchers; only agent items then call Load(), after the prefill, so Load sees any commission
     * already filled in.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment();
        initKeyboard();
        setGoodData();
        if (entity.isAgent()) {
            Load();
        }
    }

    /**
     * Reads the arguments, decides which features are on, inflates the matching layout, finds
     * every view, and attaches touch listeners, text watchers and input filters. precisionType is
     * set here too, before setGoodData and count() need it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Works on the object returned by CloneObjectUtils.cloneObject rather than the argument
        // itself; this working entity is what onConfirm later hands back.
        entity = CloneObjectUtils.cloneObject((GoodsItem) getArguments().getSerializable("data"));
        warehouseId = getArguments().getString("warehouseId");
        limitType = getArguments().getInt("limitType", 0);
        roundingType = getArguments().getString("roundingType");
        roundingMethod = getArguments().getString("roundingMethod");
        precision = getArguments().getString("precision");

        is_select = getArguments().getBoolean("is_select");

        custom_commission_unit = entity.getCustomCommissionUnit();

        // Fixed-pack items never get tare or multi-entry rows; multi-tare also needs tare itself
        // to be on.
        state_tare = SalesSettingsUtils.Companion.isOpenTare() && !entity.isFix();
        state_tare_more = SalesSettingsUtils.Companion.isOpenTare() && SalesSettingsUtils.Companion.isOpenTareMore() && !entity.isFix();
        state_weight_more = SalesSettingsUtils.Companion.isOpenWeightMore() && !entity.isFix();
        // Agent items always get commission; other items only when their stored sell commission is
        // above zero.
        if (entity.isAgent()) {
            state_commission = true;
        } else {
            state_commission = NumberUtils.toDouble(entity.getSellCommission()) > 0;
        }
        state_total_amount = getArguments().getBoolean("isSubTotalEnable", false); //合计金额显示
        View view;
        // Fixed-pack items choose a layout by commission alone, other items by the pair of tare
        // and commission, giving six layouts. Every view found below is later used without a null
        // check, so each layout must contain all these ids.
        if (entity.isFix()) {
            if (state_commission) {
                view = inflater.inflate(R.layout.view_keyboard_sale_fixed_tare_2_commission_1_new_fifo, null);
            } else {
                view = inflater.inflate(R.layout.view_keyboard_sale_fixed_tare_2_commission_2_new_fifo, null);
            }
        } else {
            if (state_tare && state_commission) {
                view = inflater.inflate(R.layout.view_keyboard_sale_unfixed_tare_1_commission_1_new_fifo, null);
            } else if (state_commission) {
                view = inflater.inflate(R.layout.view_keyboard_sale_unfixed_tare_2_commission_1_new_fifo, null);
            } else if (state_tare) {
                view = inflater.inflate(R.layout.view_keyboard_sale_unfixed_tare_1_commission_2_new_fifo, null);
            } else {
                view = inflater.inflate(R.layout.view_keyboard_sale_unfixed_tare_2_commission_2_new_fifo, null);
            }
        }

        // Views are looked up once here; every later method uses these fields directly.
        mTopView = view.findViewById(R.id.view_title);
        mScrollView = view.findViewById(R.id.scroll_view);
        img_product = view.findViewById(R.id.img_product);
        iv_good_flag = view.findViewById(R.id.iv_good_flag);
        iv_close = view.findViewById(R.id.iv_close);
        tv_name = view.findViewById(R.id.tv_name);
        tvAverageWeight = view.findViewById(R.id.tv_average_weight);
        tv_batch = view.findViewById(R.id.tv_batch);
        tv_container = view.findViewById(R.id.tv_container);
        tv_owner = view.findViewById(R.id.tv_owner);
        tv_stock = view.findViewById(R.id.tv_stock);

        vg_number = view.findViewById(R.id.vg_number);
        vg_weight = view.findViewById(R.id.vg_weight);
        vg_tare = view.findViewById(R.id.vg_tare);
        vg_price = view.findViewById(R.id.vg_price);
        vg_commission = view.findViewById(R.id.vg_commission);
        vg_total = view.findViewById(R.id.vg_total);
        tv_number = view.findViewById(R.id.tv_number);
        tv_weight = view.findViewById(R.id.tv_weight);
        tv_tare = view.findViewById(R.id.tv_tare);
        tv_price = view.findViewById(R.id.tv_price);
        tv_commission = view.findViewById(R.id.tv_commission);
        tv_total = view.findViewById(R.id.tv_total);
        et_number = view.findViewById(R.id.et_number);
        et_weight = view.findViewById(R.id.et_weight);
        et_tare = view.findViewById(R.id.et_tare);
        et_price = view.findViewById(R.id.et_price);
        et_commission = view.findViewById(R.id.et_commission);
        et_total = view.findViewById(R.id.et_total);

        tv_unit_number = view.findViewById(R.id.tv_unit_number);
        tv_unit_weight = view.findViewById(R.id.tv_unit_weight);
        tv_unit_tare = view.findViewById(R.id.tv_unit_tare);
        tv_unit_price = view.findViewById(R.id.tv_unit_price);
        tv_unit_commission = view.findViewById(R.id.tv_unit_commission);
        tv_unit_total = view.findViewById(R.id.tv_unit_total);

        vg_more = view.findViewById(R.id.vg_more);
        vg_weight_more = view.findViewById(R.id.vg_weight_more);
        vg_tare_more = view.findViewById(R.id.vg_tare_more);
        iv_weight_more_tag = view.findViewById(R.id.iv_weight_more_tag);
        iv_tare_more_tag = view.findViewById(R.id.iv_tare_more_tag);

        llRebateTax = view.findViewById(R.id.ll_rebate_tax);
        vgRebatePrice = view.findViewById(R.id.vg_rebate_price);
        tvRebatePrice = view.findViewById(R.id.tv_rebate_price);
        etRebatePrice = view.findViewById(R.id.et_rebate_price);
        tvUnitRebatePrice = view.findViewById(R.id.tv_unit_rebate_price);
        vgTax = view.findViewById(R.id.vg_tax);
        tvTax = view.findViewById(R.id.tv_tax);
        etTax = view.findViewById(R.id.et_tax);
        rlRebateTaxAmount = view.findViewById(R.id.rl_rebate_tax_amount);
        tvRebateAmount = view.findViewById(R.id.tv_rebate_amount);
        tvTaxAmount = view.findViewById(R.id.tv_tax_amount);
        tvTaxTotalAmount = view.findViewById(R.id.tv_tax_total_amount);

        //返佣、税费
        llRebateTax.setVisibility(isShowRebate || isOpenTax ? View.VISIBLE : View.GONE);
        vgRebatePrice.setVisibility(isShowRebate ? View.VISIBLE : View.GONE);
        vgTax.setVisibility(isOpenTax ? View.VISIBLE : View.GONE);
        rlRebateTaxAmount.setVisibility(isShowRebate || isOpenTax ? View.VISIBLE : View.GONE);
        //多重标签
        iv_weight_more_tag.setVisibility(!TextUtils.isEmpty(entity.getManyWeighCounter()) ? View.VISIBLE : View.GONE);
        iv_tare_more_tag.setVisibility(!TextUtils.isEmpty(entity.getManyTareCounter()) ? View.VISIBLE : View.GONE);
        //均重
        tvAverageWeight.setVisibility(SalesSettingsUtils.Companion.isAverageWeight() && TransformUtil.INSTANCE.isCalibration(entity.isFixed()) ? View.VISIBLE : View.GONE);

        // With preview on, tapping the image opens the picture library's full-screen preview of
        // the product image; its path gets an "s" query parameter taken from the stored "sp_auth"
        // value.
        if (SalesSettingsUtils.Companion.isShowPreview()) {
            img_product.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(entity.getImgUrl()).placeholderId(R.mipmap.ic_stock_image_default).errorId(R.mipmap.ic_stock_image_default).into(img_product);
            img_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<LocalMedia> selectList = new ArrayList<>();
                    LocalMedia media = new LocalMedia();
                    media.setPath(entity.getImgUrl() + "?s=" + SpUtils.getString("sp_auth"));
                    selectList.add(media);
                    PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofImage()).openExternalPreview(0, selectList);
                }
            });
        } else {
            img_product.setVisibility(View.GONE);
        }

        // Bulk items have no number row.
        if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
            vg_number.setVisibility(View.GONE);
        } else {
            vg_number.setVisibility(View.VISIBLE);
        }

        tv_unit_commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnitDialog();
            }
        });

        // The row touch listeners move the highlight and the keyboard but return false, so the
        // touch still reaches the EditText. With limitType non-zero, number, weight and tare
        // respond only for items with a batch or container number; otherwise a tap does nothing
        // here.
        vg_number.setOnTouchListener((v, event) -> {
            //批量处理商品
            if (limitType != 0) {
                if (!TextUtils.isEmpty(entity.getBatchNumber())
                        || !TextUtils.isEmpty(entity.getContainerNo())) {
                    touch("1");
                }
            } else {
                touch("1");
            }
            return false;
        });

        vg_weight.setOnTouchListener((v, event) -> {
            //批量处理商品
            if (limitType != 0) {
                if (!TextUtils.isEmpty(entity.getBatchNumber())
                        || !TextUtils.isEmpty(entity.getContainerNo())) {
                    touch("2");
                }
            } else {
                touch("2");
            }
            return false;
        });

        vg_tare.setOnTouchListener((v, event) -> {
            //批量处理商品
            if (limitType != 0) {
                if (!TextUtils.isEmpty(entity.getBatchNumber())
                        || !TextUtils.isEmpty(entity.getContainerNo())) {
                    touch("3");
                }
            } else {
                touch("3");
            }
            return false;
        });

        // Price, commission, rebate and tax rows always take focus; the subtotal row only when
        // state_total_amount is on.
        vg_price.setOnTouchListener((v, event) -> {
            touch("4");
            return false;
        });

        vg_commission.setOnTouchListener((v, event) -> {
            touch("5");
            return false;
        });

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

        // Number changes drive different things by item type: a fixed-pack item gets weight =
        // number × fixed pack weight, an item with a calibration weight and tare on gets tare =
        // number × material weight, and other items just recalculate.
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isNumberChangeListener) {
                    return;
                }
                //定装
                if (entity.isFix()) {
                    // Fixed pack: for example 3 pieces with a pack weight of 2.5 give weight 7.5.
                    // The weight is written with its watcher muted, then stored on the entity and
                    // counted here directly.
                    isWeightChangeListener = false;
                    String num = NumberUtils.toString(NumberUtils.toInt(et_number)
                            * NumberUtils.toDouble(entity.getFixedWeightWithUnit()));
                    et_weight.setText(num);
                    isWeightChangeListener = true;

                    entity.setWeight(num);
                    count();

                } else {
                    //标准的,且皮重,标准重 都不为0:
                    if (TransformUtil.INSTANCE.isCalibration(entity.isFixed())
                            && SalesSettingsUtils.Companion.isOpenTare()
                            && entity.getMetarialInfo() != null
                            && NumberUtils.toDouble(entity.getMetarialInfo().getWeight()) != 0) {
                        // The material info is set by Load(); while it is null or its weight is
                        // zero this branch is skipped. The tare is written unmuted, so the tare
                        // watcher stores it, hides the multi-tare tag, marks the tare as changed
                        // and runs count(). Example: 4 pieces with a material weight of 0.3 give
                        // tare 1.2.
                        double tare = NumberUtils.mul(NumberUtils.toInt(et_number)
                                , NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(entity.getMetarialInfo().getWeight())));
                        et_tare.setText(NumberUtils.toStringDecimal(tare));
                    } else {
                        count();
                    }
                }
            }
        });

        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isWeightChangeListener) {
                    return;
                }
                // Prefill is muted, so every change that reaches here is a manual edit. It hides
                // the tag and marks the multi-weigh data as changed.
                if (isFirstWeighEntry) {
                    iv_weight_more_tag.setVisibility(!TextUtils.isEmpty(entity.getManyWeighCounter()) ? View.VISIBLE : View.GONE);
                } else {
                    iv_weight_more_tag.setVisibility(View.GONE);
                    entity.setManyWeighChange(true);
                }
                isFirstWeighEntry = false;
                // The entity, not the EditText, is the weight source for count(),
                // countAverageWeight and onFinish, so it is updated before recalculating.
                entity.setWeight(s.toString());
                count();
            }
        });

        et_tare.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isTareChangeListener) {
                    return;
                }
                // The tare follows the same rule as weight, using the multi-tare counter.
                if (isFirstTareEntry) {
                    iv_tare_more_tag.setVisibility(!TextUtils.isEmpty(entity.getManyTareCounter()) ? View.VISIBLE : View.GONE);
                } else {
                    iv_tare_more_tag.setVisibility(View.GONE);
                    entity.setManyTareChange(true);
                }
                isFirstTareEntry = false;
                entity.setTare(s.toString());
                count();
            }
        });

        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isPriceChangeListener) {
                    return;
                }
                // Price and commission edits only recalculate; neither value reaches the entity
                // until onFinish.
                count();
            }
        });

        et_commission.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isCommissionChangeListener) {
                    return;
                }
                count();
            }
        });

        et_total.addTextChangedListener(new TextWatcher() {
            String before = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isTotalChangeListener) {
                    return;
                }
                // count() writes et_total without muting this watcher; the tag check keeps such
                // writes from being worked back into price or weight unless the subtotal field is
                // the active one.
                if (helper_base != null
                        && !TextUtils.isEmpty(helper_base.getTag())
                        && helper_base.getTag().equals("6")) {
                    if (is_total_edit_enable()) {
                        // With limitType 0, auto weight on and a calibration or bulk item, the
                        // typed subtotal sets the weight; otherwise it sets the unit price. The
                        // target field's watcher is muted so count() does not run and overwrite
                        // the subtotal being typed.
                        if (limitType == 0
                                && SalesSettingsUtils.Companion.isAutoWeight()
                                && (TransformUtil.INSTANCE.isCalibration(entity.isFixed())
                                || TransformUtil.INSTANCE.isBulk(entity.isFixed()))) {
                            isWeightChangeListener = false;
                            countWeight(NumberUtils.toDouble(s.toString()));
                            isWeightChangeListener = true;
                        } else {
                            isPriceChangeListener = false;
                            count_price(NumberUtils.toDouble(s.toString()));
                            isPriceChangeListener = true;
                        }
                        // Rebate and tax still need to follow the new price or weight, since
                        // count() was kept from running.
                        countRebateTaxAmount();
                    } else {
                        // When the inputs cannot support a subtotal, the typed text is cleared
                        // with this watcher muted and the cursor moved to the end;
                        // is_total_edit_enable has already shown the reason.
                        isTotalChangeListener = false;
                        et_total.setText("");
                        et_total.setSelection(et_total.length());
                        isTotalChangeListener = true;
                    }
                }
            }
        });

        etRebatePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isRebateChangeListener) {
                    return;
                }
                // Rebate price and tax rate edits change only the rebate and tax amounts, never
                // the subtotal.
                countRebateTaxAmount();
            }
        });

        etTax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isTaxChangeListener) {
                    return;
                }
                countRebateTaxAmount();
            }
        });

        // The close icon only forwards to closeDialog; none of onFinish's checks or conversions
        // run.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.closeDialog();
                }
            }
        });

        //多重 - 重量
        vg_weight_more.setOnClickListener((v) -> {
            if (onClickListener != null) {
                // Type 0 asks for multi-weigh. While the tag shows the value passed is null,
                // otherwise the typed weight text is passed; touchPosition goes along as the
                // active field code.
                onClickListener.toCounter(0, iv_weight_more_tag.getVisibility() == View.VISIBLE ? null : et_weight.getText().toString(), touchPosition);
            }
        });

        //多重 - 皮重
        vg_tare_more.setOnClickListener((v) -> {
            if (onClickListener != null) {
                onClickListener.toCounter(1, iv_tare_more_tag.getVisibility() == View.VISIBLE ? null : et_tare.getText().toString(), touchPosition);
            }
        });

        // Number, weight, tare, commission, price, rebate and tax are each capped at two decimals
        // by FloorValueFilter; the subtotal's digit count comes from the rounding precision
        // instead.
        et_number.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
        et_weight.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
        et_tare.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});

        et_commission.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
        et_price.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});

        // Must be set here, before setGoodData and count() use it to format the subtotal.
        precisionType = GoodUtil.getPrecisionType(roundingType, precision);
        et_total.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(GoodUtil.getDigits(precisionType))});

        etRebatePrice.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
        etTax.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});

        return view;
    }

    /**
     * Runs after onCreateView and before setGoodData: hides rows for features that are off, fills
     * the unit labels and, once the keyboard view is laid out, shrinks the scroll area to fit the
     * screen.
     */
    private void initFragment() {
        if (!state_tare) {
            vg_tare.setVisibility(View.GONE);
        }
        if (!state_commission) {
            vg_commission.setVisibility(View.GONE);
        }
        // The final commission row visibility is set from isOpenCommission alone, after the
        // state_commission check before it; onNext reads this visibility.
        vg_commission.setVisibility(isOpenCommission ? View.VISIBLE : View.GONE);

        // For limitType 1 or 2 the multi-weigh and multi-tare buttons also need a batch or
        // container number. In every case each button shows only when its switch is on, and the
        // group hides when both are off.
        if (limitType == 1 || limitType == 2) {
            if (!TextUtils.isEmpty(entity.getBatchNumber())
                    || !TextUtils.isEmpty(entity.getContainerNo())) {
                if (!state_weight_more && !state_tare_more) {
                    vg_more.setVisibility(View.GONE);
                    vg_weight_more.setVisibility(View.GONE);
                    vg_tare_more.setVisibility(View.GONE);
                } else {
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
                }
            } else {
                vg_more.setVisibility(View.GONE);
                vg_weight_more.setVisibility(View.GONE);
                vg_tare_more.setVisibility(View.GONE);
            }
        } else {
            if (!state_weight_more && !state_tare_more) {
                vg_more.setVisibility(View.GONE);
                vg_weight_more.setVisibility(View.GONE);
                vg_tare_more.setVisibility(View.GONE);
            } else {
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
            }
        }

        tv_unit_weight.setText(SystemSettingsUtils.INSTANCE.getWeightUnit());
        tv_unit_tare.setText(SystemSettingsUtils.INSTANCE.getWeightUnit());

        // Fixed-pack prices are per piece, others per weight unit; the rebate price takes the same
        // label.
        if (entity.isFix()) {
            tv_unit_price.setText(String.format("元/%s", "件"));
        } else {
            tv_unit_price.setText(String.format("元/%s", SystemSettingsUtils.INSTANCE.getWeightUnit()));
        }
        tvUnitRebatePrice.setText(tv_unit_price.getText());

        // Default commission label: per weight unit for bulk items, per piece otherwise. Agent
        // items replace it from their stored unit with the same mapping as showUnitDialog; a
        // switch on a null String throws, so agent items need a stored unit.
        String value = TransformUtil.INSTANCE.isBulk(entity.isFixed()) ? "/" + SystemSettingsUtils.INSTANCE.getWeightUnit() : "/件";
        if (entity.isAgent()) {
            int intKey = -1;
            switch (entity.getCustomCommissionUnit()) {
                case "1":
                    intKey = 0;
                    break;
                case "2":
                    intKey = 1;
                    break;
                case "3":
                    intKey = 2;
                    break;
            }
            switch (intKey) {
                case 0:
                    value = "/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    break;
                case 1:
                    value = "/件";
                    break;
                case 2:
                    value = "%";
                    break;
            }
        }
        tv_unit_commission.setText(value);

        // post() waits until the keyboard is laid out, so the heights are real. If title, scroll
        // area and keyboard together exceed the screen height less 80dp, the scroll area is cut to
        // what is left. Example: screen 2000px, 80dp = 240px at 3x density, limit 1760; with title
        // 200 and keyboard 800 a 900px scroll view is cut to 760px.
        if (helper_base != null) {
            helper_base.getKeyboardView().post(new Runnable() {
                @Override
                public void run() {
                    int screenHeight = DensityUtil.getHeight(); //屏幕高度
                    int keyboardHeight = helper_base.getKeyboardView().getHeight();
                    int topViewHeight = mTopView.getHeight();
                    int scrollViewHeight = mScrollView.getHeight();
                    int mininumHeight = screenHeight - DensityUtil.dip2px(getContext(), 80); //mininum = 屏幕高度 - 底部间隙高度
                    if ((scrollViewHeight + topViewHeight + keyboardHeight) > mininumHeight) {
                        //需要滑动
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
                        params.height = mininumHeight - topViewHeight - keyboardHeight;
                        mScrollView.setLayoutParams(params);
                    }
                }
            });
        }
    }

    /**
     * Hooks the keyboard's next and finish keys; the multiply, subtract and add keys do nothing in
     * this fragment.
     */
    private void initKeyboard() {
        if (helper_base != null) {
            helper_base.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
                @Override
                public void onMul() {
                }

                @Override
                public void onSub() {
                }

                @Override
                public void onAdd() {
                }

                // Moves focus in the order number, weight, tare, price, commission, subtotal,
                // rebate, tax, skipping steps that are off. After the last available step focus
                // wraps to the same start onStart picks: weight for bulk items, number otherwise,
                // or price for limitType 1 or 2 items with neither batch nor container number.
                @Override
                public void onNext() {
                    switch (helper_base.getTag()) {
                        case "1":
                            // Fixed-pack items go from number straight to price.
                            if (entity.isFix()) {
                                touch("4");
                            } else {
                                touch("2");
                            }
                            break;
                        case "2":
                            if (state_tare) {
                                touch("3");
                            } else {
                                touch("4");
                            }
                            break;
                        case "3":
                            touch("4");
                            break;
                        case "4":
                            // Commission is chosen only when its row is visible, since
                            // initFragment may hide it even with state_commission on.
                            if (state_commission && vg_commission.getVisibility() == View.VISIBLE) {
                                touch("5");
                            } else if (state_total_amount) {
                                touch("6");
                            } else if (isShowRebate) {
                                touch("7");
                            } else if (isOpenTax) {
                                touch("8");
                            } else {
                                //批量处理商品
                                if (limitType == 1 || limitType == 2) {
                                    if (!TextUtils.isEmpty(entity.getBatchNumber())
                                            || !TextUtils.isEmpty(entity.getContainerNo())) {
                                        if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                            touch("2");
                                        } else {
                                            touch("1");
                                        }
                                    } else {
                                        touch("4");
                                    }
                                } else {
                                    if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                        touch("2");
                                    } else {
                                        touch("1");
                                    }
                                }
                            }
                            break;
                        case "5":
                            if (state_total_amount) {
                                touch("6");
                            } else if (isShowRebate) {
                                touch("7");
                            } else if (isOpenTax) {
                                touch("8");
                            } else {
                                //批量处理商品
                                if (limitType == 1 || limitType == 2) {
                                    if (!TextUtils.isEmpty(entity.getBatchNumber())
                                            || !TextUtils.isEmpty(entity.getContainerNo())) {
                                        if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                            touch("2");
                                        } else {
                                            touch("1");
                                        }
                                    } else {
                                        touch("4");
                                    }
                                } else {
                                    if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                        touch("2");
                                    } else {
                                        touch("1");
                                    }
                                }
                            }
                            break;
                        case "6":
                            if (isShowRebate) {
                                touch("7");
                            } else if (isOpenTax) {
                                touch("8");
                            } else {
                                //批量处理商品
                                if (limitType == 1 || limitType == 2) {
                                    if (!TextUtils.isEmpty(entity.getBatchNumber())
                                            || !TextUtils.isEmpty(entity.getContainerNo())) {
                                        if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                            touch("2");
                                        } else {
                                            touch("1");
                                        }
                                    } else {
                                        touch("4");
                                    }
                                } else {
                                    if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                        touch("2");
                                    } else {
                                        touch("1");
                                    }
                                }
                            }
                            break;
                        case "7":
                            if (isOpenTax) {
                                touch("8");
                            } else {
                                //批量处理商品
                                if (limitType == 1 || limitType == 2) {
                                    if (!TextUtils.isEmpty(entity.getBatchNumber())
                                            || !TextUtils.isEmpty(entity.getContainerNo())) {
                                        if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                            touch("2");
                                        } else {
                                            touch("1");
                                        }
                                    } else {
                                        touch("4");
                                    }
                                } else {
                                    if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                        touch("2");
                                    } else {
                                        touch("1");
                                    }
                                }
                            }
                            break;
                        case "8":
                            //批量处理商品
                            if (limitType == 1 || limitType == 2) {
                                if (!TextUtils.isEmpty(entity.getBatchNumber())
                                        || !TextUtils.isEmpty(entity.getContainerNo())) {
                                    if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                        touch("2");
                                    } else {
                                        touch("1");
                                    }
                                } else {
                                    touch("4");
                                }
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

                // Checks the subtotal range with GoodUtil.isBeyond, converts units, writes every
                // value into the entity with init, and calls onConfirm only if checkDataKeyBoard
                // accepts the entity.
                @Override
                public void onFinish() {
                    if (!GoodUtil.isBeyond((et_total))) {
                        ToastUtils.show("已超出数值范围！");
                        return;
                    }
                    //未开启公斤单位时按斤换算
                    Double weight_unit = NumberUtils.toDouble(entity.getWeight());
                    Double tare_unit = NumberUtils.toDouble(entity.getTare());
                    Double price_unit = NumberUtils.toDouble(et_price);
                    Double commission_unit = NumberUtils.toDouble(et_commission);

                    // When kg is off, weight and tare are halved while per-weight price and
                    // per-weight commission are doubled, so their products keep the same total:
                    // weight 20 stored as 10 and price 3 stored as 6 give 10 × 6 = 60, the same as
                    // 20 × 3. Fixed-pack prices are per piece and stay as typed.
                    if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
                        weight_unit = weight_unit * 0.5;
                    }
                    if (SystemSettingsUtils.INSTANCE.isOpenKg()) {
                        tare_unit = (tare_unit);
                    } else {
                        tare_unit = tare_unit * 0.5;
                    }

                    if (!entity.isFix()) {
                        if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
                            price_unit = price_unit * 2;
                        }
                    }
                    // Only a per-weight commission ("1") on an agent item is doubled; per-piece
                    // and percent values stay as typed.
                    if (entity.isAgent()) {
                        if (!SystemSettingsUtils.INSTANCE.isOpenKg()
                                && custom_commission_unit.equals("1")) {
                            commission_unit = commission_unit * 2;
                        }
                    }
                    // Without commission the unit is reset to the item's default, per weight for
                    // bulk items and per piece otherwise, and the value to zero.
                    if (!isOpenCommission) {
                        custom_commission_unit = TransformUtil.INSTANCE.isBulk(entity.isFixed()) ? "1" : "2";
                        commission_unit = 0.00;
                    }
                    // An empty number becomes "0" for items that are not fixed-pack; a fixed-pack
                    // item passes its text as typed, so checkDataKeyBoard sees the empty value.
                    // Subtotal, rebate price and tax rate go in as displayed text.
                    entity.init(
                            TextUtils.isEmpty(et_number.getText().toString()) && !entity.isFix() ? "0" : et_number.getText().toString()
                            , weight_unit.toString(), tare_unit.toString(), price_unit.toString(), commission_unit.toString(), custom_commission_unit, et_total.getText().toString(), entity.isBatchSell()
                            , etRebatePrice.getText().toString(), rebateAmount
                            , etTax.getText().toString(), taxAmount, amountHaveTax);

                    // On rejection onConfirm is not called and the dialog stays open; the entity's
                    // weight and tare are rewritten through getWeightWithUnit.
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
     * Requests the owner's commission and stock for this product and warehouse, sending the
     * commission unit only when commission is on. The cast means the host activity must be a
     * BaseActivity, and bindUntilDestroy ties the request to it. It runs at start for agent items
     * and after each commission unit change.
     */
    public void Load() {
        StockService.INSTANCE.getStockAgentCommission(entity.getOwnerId(), entity.getProductId(), warehouseId
                , isOpenCommission ? custom_commission_unit : null)
                .compose(ResponseTransformer.transform())
                .compose(((BaseActivity) getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<GoodCommission>() {
                    @Override
                    protected void onSucceed(GoodCommission data) throws Exception {
                        // With commission off the field is forced to "0" whatever the server
                        // returns.
                        if (isOpenCommission) {
                            // A commission already above zero, typed or prefilled, is kept; only
                            // an empty or zero field takes the server value. This write is not
                            // muted, so it runs count().
                            if (NumberUtils.toDouble(et_commission) <= 0) {
                                et_commission.setText(data.getCustom_CommissionWithUnit());
                            }
                        } else {
                            et_commission.setText("0");
                        }
                        // The maxima feed the stock line, and the material info enables the
                        // per-piece tare in the number watcher.
                        entity.setMaxPackageValue(NumberUtils.toInt(data.getPackage_()));
                        entity.setMaxWeight(NumberUtils.toDouble(data.getWeight()));
                        entity.setMetarialInfo(data.getMetarial_info());
                        // The stock line is rebuilt by getSellStockAttr from the new maxima,
                        // replacing the format setGoodData used.
                        tv_stock.setText(String.format("库存: %s", GoodUtil.getSellStockAttr(entity.isFixed(),
                                entity.getMaxPackageValue() + "", entity.getMaxWeight() + "")));
                    }
                });
    }

    /**
     * Fills the header and the fields from the entity. Most writes mute their watcher, so the
     * stored subtotal is not recomputed on open; countAverageWeight runs at the end to fill the
     * average weight line.
     */
    private void setGoodData() {
        custom_commission_unit = entity.getCustomCommissionUnit();
        GoodUtil.setGoodIcon(entity.isFixed(), iv_good_flag);
        //代卖商品显示货主，否则显示批次
        if (entity.isAgent()) {
            // With FIFO goods the container number is hidden even for agent items.
            if (SalesSettingsUtils.Companion.isGoodsFifo()) {
                tv_container.setVisibility(View.GONE);
            } else {
                tv_container.setVisibility(View.VISIBLE);
                tv_container.setText(entity.getContainerNo());
            }
            tv_owner.setVisibility(View.VISIBLE);
            tv_batch.setVisibility(View.GONE);
            tv_owner.setText(entity.getOwnerName());
        } else {
            tv_container.setVisibility(View.GONE);
            tv_owner.setVisibility(View.GONE);
            tv_batch.setVisibility(View.VISIBLE);
            tv_batch.setText(entity.getBatchNumber());
        }
        String name = !TextUtils.isEmpty(entity.getProductLevelName()) ? String.format("%s-%s", entity.getName(),
                entity.getProductLevelName()) : entity.getName();
        tv_name.setText(name);
        SpanUtil.setTextSizeSpanAfter(getContext(), tv_name, entity.getName(), "-", 14);
        //库存
        if (vg_weight.getVisibility() == View.VISIBLE) {
            // The stock line shows a weight only when the weight row is visible.
            tv_stock.setText(String.format("库存: %s件/%s%s",
                    NumberUtils.toString(Double.valueOf(entity.getMaxPackageValue()), 0),
                    NumberUtils.toString(entity.getMaxWeightWithUnit(), 2),
                    SystemSettingsUtils.INSTANCE.getWeightUnit()));
        } else {
            tv_stock.setText(String.format("库存: %s件",
                    NumberUtils.toString(Double.valueOf(entity.getMaxPackageValue()), 0)));
        }
        //数量
        if (NumberUtils.toDouble(entity.getPackageValue()) > 0) {
            // A stored number of zero still shows "0", while an empty one leaves the field blank;
            // the tare below follows the same rule.
            isNumberChangeListener = false;
            et_number.setText(NumberUtils.toString(entity.getPackageValue()));
            isNumberChangeListener = true;
        } else if (!TextUtils.isEmpty(entity.getPackageValue()) && NumberUtils.toDouble(entity.getPackageValue()) == 0) {
            isNumberChangeListener = false;
            et_number.setText("0");
            isNumberChangeListener = true;
        }
        //重量
        if (NumberUtils.toDouble(entity.getWeightWithUnit()) > 0) {
            // After this the entity holds the weight in the form shown in the field, the same form
            // the weight watcher and setWeight store.
            isWeightChangeListener = false;
            et_weight.setText(NumberUtil.numberDeal2(entity.getWeightWithUnit()));
            entity.setWeight(entity.getWeightWithUnit());
            isWeightChangeListener = true;
        }
        //皮重
        if (NumberUtils.toDouble(entity.getTareWithUnit()) > 0) {
            isTareChangeListener = false;
            et_tare.setText(NumberUtil.numberDeal2(entity.getTareWithUnit()));
            entity.setTare(entity.getTareWithUnit());
            isTareChangeListener = true;
        } else if (!TextUtils.isEmpty(entity.getTareWithUnit()) && NumberUtils.toDouble(entity.getTareWithUnit()) == 0) {
            isTareChangeListener = false;
            et_tare.setText("0");
            isTareChangeListener = true;
        }
        //佣金
        if (isOpenCommission) {
            if (NumberUtils.toDouble(entity.getCommissionWithUnit()) > 0) {
                isCommissionChangeListener = false;
                et_commission.setText(NumberUtils.toString(entity.getCommissionWithUnit(), 2));
                isCommissionChangeListener = true;
            }
        } else {
            // This write is not muted, so with commission off it runs count() before price and
            // subtotal are filled; a non-zero stored subtotal written later then replaces that
            // result.
            et_commission.setText("0");
        }
        //单价
        if (NumberUtils.toDouble(entity.getPriceWithUnit()) > 0) {
            isPriceChangeListener = false;
            et_price.setText(NumberUtils.toString(entity.getPriceWithUnit(), 2));
            isPriceChangeListener = true;
        }
        //实收
        if (NumberUtils.toDouble(entity.getAmount()) != 0) {
            // A zero stored amount leaves whatever count() wrote earlier, or an empty field.
            isTotalChangeListener = false;
            et_total.setText(GoodUtil.getDiscountValue(precisionType, NumberUtils.toString(entity.getAmount())));
            isTotalChangeListener = true;
        }
        //税费（增加商品总金额）
        taxAmount = entity.getTaxAmount();
        amountHaveTax = entity.getAmountHaveTax();
        //返佣金额（减少商品总金额）
        rebateAmount = entity.getRebateAmount();
        //返佣，税费
        if (isShowRebate) {
            //返佣单价
            if (NumberUtils.toDouble(entity.getRebatePrice()) != 0) {
                // Rebate price and tax rate are prefilled only when non-zero, while their amount
                // lines always show the stored amounts.
                isRebateChangeListener = false;
                etRebatePrice.setText(NumberUtils.toStringDecimal(entity.getRebatePrice()));
                isRebateChangeListener = true;
            }
            //返佣金额
            tvRebateAmount.setText(String.format("返佣金额：%s", NumberUtils.toStringDecimal(rebateAmount)));
        }
        if (isOpenTax) {
            //税率
            if (NumberUtils.toDouble(entity.getTax()) != 0) {
                isTaxChangeListener = false;
                etTax.setText(NumberUtils.toStringDecimal(entity.getTax()));
                isTaxChangeListener = true;
            }
            //税额
            tvTaxAmount.setText(String.format("税额：%s", NumberUtils.toStringDecimal(taxAmount)));
            //含税金额
            tvTaxTotalAmount.setText(String.format("含税金额：%s", NumberUtils.toStringDecimal(amountHaveTax)));
            SpanUtil.setTextColorSpanAfter(tvTaxTotalAmount, ContextCompat.getColor(getActivity(), R.color.color_ed), "含税金额：");
        }
        countAverageWeight();
    }

    /**
     * Makes one field active: resets every row background, outlines the chosen row and attaches
     * the keyboard to its EditText. Codes are "1" number, "2" weight, "3" tare, "4" price, "5"
     * commission, "6" subtotal, "7" rebate price, "8" tax rate; any other code only resets the
     * rows. Without a keyboard helper only touchPosition is stored.
     */
    public void touch(String position) {
        touchPosition = position;
        if (helper_base != null) {
            helper_base.setXml(R.xml.keyboardnumber);
            // For limitType 1 or 2, items with neither batch nor container number get the f9fafb
            // drawable on number, weight and tare, the same drawable the subtotal row gets when it
            // is off; the row touch listeners refuse focus to those rows as well.
            if (limitType == 1) {
                //批量处理商品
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
                //批量处理商品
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
            // The subtotal row looks active only when state_total_amount is on.
            if (state_total_amount) {
                vg_total.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
                tv_total.setTextColor(ContextCompat.getColor(getContext(), R.color.color_6b7280));
            } else {
                vg_total.setBackgroundResource(R.drawable.shape_rec_f9fafb_r8);
                tv_total.setTextColor(ContextCompat.getColor(getContext(), R.color.color_9ca3af));
            }
            vgRebatePrice.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            vgTax.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            // Runs after the resets, so only the chosen row keeps the outline.
            switch (position) {
                case "1":
                    vg_number.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                    helper_base.attachTo(et_number);
                    break;
                case "2":
                    vg_weight.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                    helper_base.attachTo(et_weight);
                    break;
                case "3":
                    vg_tare.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                    helper_base.attachTo(et_tare);
                    break;
                case "4":
                    vg_price.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                    helper_base.attachTo(et_price);
                    break;
                case "5":
                    vg_commission.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                    helper_base.attachTo(et_commission);
                    break;
                case "6":
                    vg_total.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                    helper_base.attachTo(et_total);
                    break;
                case "7":
                    vgRebatePrice.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                    helper_base.attachTo(etRebatePrice);
                    break;
                case "8":
                    vgTax.setBackgroundResource(R.drawable.shape_rec_str_2_003ee5_r8);
                    helper_base.attachTo(etTax);
                    break;
            }
        }
    }

    /**
     * Rebuilds the subtotal: fixed-pack items use number × price + commission, others (weight −
     * tare) × price + commission, with weight, tare and price first passed through the inverse
     * unit helpers. Example for a fixed-pack item: 3 × 10 + 2 = 32. The value is then rounded by
     * the rounding settings and formatted for precisionType.
     */
    private void count() {
        String num = NumberUtils.toString(et_number);
        String weight = NumberUtils.toString(entity.getWeight());
        String tare = NumberUtils.toString(entity.getTare());
        String price = NumberUtils.toString(et_price);
        // This is the line total from getTotalCommission, not the per-unit value in the field.
        String commission = NumberUtils.toString(getTotalCommission());

        //单位转换
        weight = UnitUtils.INSTANCE.getWeightWithUnitInverse(weight);
        tare = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);
        if (!entity.isFix()) {
            price = UnitUtils.INSTANCE.getPriceWithUnitInverse(false, price);
        }

        double value = entity.isFix() ? NumberUtils.add(NumberUtils.mul(num, price), commission)
                : NumberUtils.add(NumberUtils.mul(NumberUtils.sub(weight, tare), price), commission);
        //凑整处理
        double value2 = UnitUtils.INSTANCE.getSubTotalAmount(roundingType, roundingMethod, precision, value);
        // Written without muting the subtotal watcher, which acts only while the subtotal field is
        // active. Average weight and then rebate and tax are refreshed; the tax step reads this
        // new subtotal, so it has to come after the write.
        et_total.setText(GoodUtil.getDiscountValue(precisionType, NumberUtils.toString(value2)));
        countAverageWeight();
        countRebateTaxAmount();
    }

    //通过小计算价格
    private void count_price(Double total_amount) {
        // Works the unit price back from a typed subtotal: commission is removed and the rest
        // divided by number (fixed-pack) or net weight. Example for a non-agent item that is not
        // fixed-pack, kg on: subtotal 100, 2 pieces at commission 5, net 20 gives (100 − 10) / 20
        // = 4.5. is_total_edit_enable checks the number or net weight in the fields before this
        // runs.
        Double num = NumberUtils.toDouble(et_number);
        Double weight = NumberUtils.toDouble(entity.getWeight());
        Double tare = NumberUtils.toDouble(entity.getTare());
        Double commission = NumberUtils.toDouble(et_commission);
        // Weight and tare are halved when kg is off, as in onFinish, and the price found is halved
        // again before display. Example with zero commission: subtotal 100 and weight 20 become
        // weight 10, price 100 / 10 = 10, shown as 5, and 20 × 5 = 100.
        if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
            weight = weight * 0.5;
        }
        if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
            tare = tare * 0.5;
        }
        // Price stays 0 for an agent item whose commission unit is none of "1", "2" or "3".
        Double price = Double.valueOf(0.00);
        Double total = Double.valueOf(0.00);
        if (entity.isAgent()) {
            if (custom_commission_unit.equals("1")
                    && !SystemSettingsUtils.INSTANCE.isOpenKg()) {
                commission = commission * 2;
            }
            // Per-weight commission: the commission total is net weight × commission, with
            // commission doubled when kg is off.
            if (custom_commission_unit.equals("1")) {
                total = (weight - tare) * commission;
                if (entity.isFix()) {
                    price = (total_amount - total) / num;
                } else {
                    price = (total_amount - total) / (weight - tare);
                }
            } else if (custom_commission_unit.equals("2")) {
                total = num * commission;
                if (entity.isFix()) {
                    price = (total_amount - total) / num;
                } else {
                    price = (total_amount - total) / (weight - tare);
                }
            } else if (custom_commission_unit.equals("3")) {
                // Percent commission: subtotal = goods value × (1 + rate / 100), so goods value =
                // subtotal / (1 + rate / 100), rounded to two places before dividing. Example: 103
                // at 3% gives 100, and over 20 net that is 5.
                if (entity.isFix()) {
                    price = NumberUtils.toDouble(total_amount / ((commission * 0.01) + 1), 2) / num;
                } else {
                    price = NumberUtils.toDouble(total_amount / ((commission * 0.01) + 1), 2) / (weight - tare);
                }
            }
        } else {
            // Items that are not agent items always treat commission as per piece.
            total = num * commission;
            if (entity.isFix()) {
                price = (total_amount - total) / num;
            } else {
                price = (total_amount - total) / (weight - tare);
            }
        }
        //保留两位小数
        price = NumberUtils.toDouble(price, 2);
        if (!entity.isFix()) {
            if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
                price = price * 0.5;
            }
        }
        et_price.setText(NumberUtils.toString(price, 2));
    }

    //通过小计算重量
    private void countWeight(double total_amount) {
        // Works the gross weight back from a typed subtotal, with price and tare in the inverse
        // unit form. Per-weight commission: net = subtotal / (price + commission); per piece:
        // (subtotal − commission × number) / price; percent: subtotal / (price × (1 + rate /
        // 100)). Example per weight: 90 / (4 + 0.5) = 20. The caller mutes the weight watcher.
        String num = NumberUtils.toString(et_number);
        String price = NumberUtils.toString(et_price);
        String tare = NumberUtils.toString(entity.getTare());
        String commission = NumberUtils.toString(et_commission);

        price = UnitUtils.INSTANCE.getPriceWithUnitInverse(false, price);
        tare = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);

        double value = 0;
        if (entity.isAgent()) {
            if (custom_commission_unit.equals("1")
                    && !SystemSettingsUtils.INSTANCE.isOpenKg()) {
                commission = NumberUtils.toString(NumberUtils.mul(commission, "2"));
            }
            if (custom_commission_unit.equals("1")) {
                value = NumberUtils.div(total_amount, NumberUtils.add(price, commission));
            } else if (custom_commission_unit.equals("2")) {
                value = NumberUtils.div(NumberUtils.sub(total_amount, NumberUtils.mul(commission, num)), price);
            } else if (custom_commission_unit.equals("3")) {
                value = NumberUtils.div(total_amount, NumberUtils.add(price, NumberUtils.mul(price, commission, "0.01")));
            }
        } else {
            value = NumberUtils.div(NumberUtils.sub(total_amount, NumberUtils.mul(commission, num)), price);
        }

        //保留三位小数
        value = NumberUtils.add(value, tare);
        // Tare has just been added back because the formulas give net weight while the field holds
        // gross weight: net 20 plus tare 2 gives 22. The result is kept to three places and
        // converted back by getWeightWithUnit before being stored and shown.
        String text = NumberUtils.toString(value, 3);

        //单位转换为返回数据
        text = UnitUtils.INSTANCE.getWeightWithUnit(text);
        entity.setWeight(text);
        et_weight.setText(NumberUtils.toStringDecimal(text));
        countAverageWeight();
    }

    //均重
    private void countAverageWeight() {
        // Only calibration items show it: (weight − tare) / number, or "0" when number is zero.
        // Example: 22 − 2 over 4 pieces gives 5 per piece. Weight and tare are taken as stored on
        // the entity, with no unit conversion.
        if (TransformUtil.INSTANCE.isCalibration(entity.isFixed())) {
            String num = NumberUtils.toString(et_number);
            String weight = NumberUtils.toString(entity.getWeight());
            String tare = NumberUtils.toString(entity.getTare());
            String averageWeight = NumberUtils.toDouble(num) == 0 ? "0" :
                    NumberUtils.toStringDecimal(NumberUtils.div((NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare)), num));
            tvAverageWeight.setText(String.format("均重：%s%s/件", averageWeight, SystemSettingsUtils.INSTANCE.getWeightUnit()));
        }
    }

    //返佣金额、税额
    private void countRebateTaxAmount() {
        //返佣金额（减少商品总金额）
        String num = NumberUtils.toString(et_number);//数量
        // Number, net weight and price are converted by the inverse unit helpers first; fixed
        // items then multiply by number, others by net weight.
        String weight = NumberUtils.toString(entity.getWeight());//重量
        String tare = NumberUtils.toString(entity.getTare());//皮重
        String price = NumberUtils.toString(et_price);//单价
        //单位转换
        weight = UnitUtils.INSTANCE.getWeightWithUnitInverse(weight);
        tare = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);
        price = UnitUtils.INSTANCE.getPriceWithUnitInverse(TransformUtil.INSTANCE.isFixed(entity.isFixed()), price);
        //返佣，税费
        if (isShowRebate) {
            // Rebate amount = number × rebate price for fixed items, net weight × rebate price
            // otherwise. Example: net 20 at a rebate price of 0.5 gives 10.
            String rebatePrice = NumberUtils.toString(etRebatePrice);//返佣单价
            //单位转换
            rebatePrice = UnitUtils.INSTANCE.getPriceWithUnitInverse(TransformUtil.INSTANCE.isFixed(entity.isFixed()), rebatePrice);
            //返佣金额
            rebateAmount = NumberUtils.toStringDecimal(TransformUtil.INSTANCE.isFixed(entity.isFixed()) ?
                    NumberUtils.mul(num, rebatePrice) : NumberUtils.mul(NumberUtils.sub(weight, tare), rebatePrice));
            tvRebateAmount.setText(String.format("返佣金额：%s", NumberUtils.toStringDecimal(rebateAmount)));
        }
        if (isOpenTax) {
            // Tax works in the display units, so the values converted above are converted back
            // first. Per-unit tax = price × rate / 100 passed through getTaxAmount, times number
            // or net weight, floored at zero. Example: price 10 at 6% gives 0.6, times 5 gives 3;
            // with subtotal 50 the tax-inclusive amount is 53.
            weight = UnitUtils.INSTANCE.getWeightWithUnit(weight);
            tare = UnitUtils.INSTANCE.getWeightWithUnit(tare);
            price = UnitUtils.INSTANCE.getPriceWithUnit(TransformUtil.INSTANCE.isFixed(entity.isFixed()), price);
            String total = NumberUtils.toString(et_total);
            String tax = NumberUtils.toString(etTax);//税率
            //税额
            double taxPrice = NumberUtils.mul(UnitUtils.INSTANCE.getTaxAmount(NumberUtils.mul(price, tax) / 100));
            double taxTotal = TransformUtil.INSTANCE.isFixed(entity.isFixed()) ?
                    NumberUtils.mul(num, taxPrice) : NumberUtils.mul(NumberUtils.sub(weight, tare), taxPrice);
            taxAmount = NumberUtils.toStringDecimal(taxTotal < 0 ? 0.0 : taxTotal);
            tvTaxAmount.setText(String.format("税额：%s", NumberUtils.toStringDecimal(taxAmount)));
            //含税金额
            amountHaveTax = NumberUtils.toStringDecimal(NumberUtils.add(taxAmount, total));
            tvTaxTotalAmount.setText(String.format("含税金额：%s", amountHaveTax));
            SpanUtil.setTextColorSpanAfter(tvTaxTotalAmount, ContextCompat.getColor(getActivity(), R.color.color_ed), "含税金额：");
        }
    }

    /**
     * Checks that a typed subtotal can be worked back: auto weight needs a positive price,
     * otherwise fixed-pack items need a positive number and others a positive weight minus tare,
     * read from the fields. On failure it shows a toast and returns false, and the subtotal
     * watcher clears the field.
     */
    private Boolean is_total_edit_enable() {
        if (limitType == 0 && SalesSettingsUtils.Companion.isAutoWeight()
                && (TransformUtil.INSTANCE.isCalibration(entity.isFixed())
                || TransformUtil.INSTANCE.isBulk(entity.isFixed()))) {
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
                if (NumberUtils.toDouble(et_weight.getText().toString())
                        - NumberUtils.toDouble(et_tare.getText().toString()) <= 0) {
                    show("使用小计功能时候，散装商品净重不能为0！");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Commission total for the line. Agent items use custom_commission_unit: "1" net weight ×
     * commission (doubled when kg is off), "2" number × commission, "3" goods value × commission /
     * 100, where goods value is number × price or net weight × price; any other code gives 0.
     * Other items use number × commission. Example for "3", fixed: 4 × 25 × 3 × 0.01 = 3.
     */
    private Double getTotalCommission() {
        String num = NumberUtils.toString(et_number);
        String weight = NumberUtils.toString(entity.getWeight());
        String tare = NumberUtils.toString(entity.getTare());
        String price = NumberUtils.toString(et_price);
        String commission = NumberUtils.toString(et_commission);

        weight = UnitUtils.INSTANCE.getWeightWithUnitInverse(weight);
        tare = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);
        if (!entity.isFix()) {
            price = UnitUtils.INSTANCE.getPriceWithUnitInverse(false, price);
        }

        if (entity.isAgent()) {
            if (custom_commission_unit.equals("1")) {
                if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
                    commission = (NumberUtils.toString(NumberUtils.mul(commission, "2")));
                }
                return NumberUtils.mul(NumberUtils.sub(weight, tare), commission);
            } else if (custom_commission_unit.equals("2")) {
                return NumberUtils.mul(num, commission);
            } else if (custom_commission_unit.equals("3")) {
                if (entity.isFix()) {
                    return NumberUtils.mul(num, price, commission, "0.01");
                }
                return NumberUtils.mul(NumberUtils.sub(weight, tare), price, commission, "0.01");
            }
            return 0.00;
        } else {//未打开代卖就默认按件
            return NumberUtils.mul(num, commission);
        }
    }

    private void show(String message) {
        ToastUtils.show(message);
    }

    /**
     * Places the first focus only on the first start: weight for bulk items, number otherwise;
     * limitType 1 or 2 items without batch or container number start on price, matching the row
     * touch listeners, which refuse those rows then.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isFirst) {
            //批量处理商品
            if (limitType == 1 || limitType == 2) {
                if (!TextUtils.isEmpty(entity.getBatchNumber())
                        || !TextUtils.isEmpty(entity.getContainerNo())) {
                    if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                        touch("2");
                    } else {
                        touch("1");
                    }
                } else {
                    touch("4");
                }
            } else {
                if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                    touch("2");
                } else {
                    touch("1");
                }
            }
        }
        // Cleared after every start, whether or not focus was set.
        isFirst = false;
    }

    /**
     * Host callbacks; null is allowed and each call in this fragment checks for it first.
     */
    public OnClickListener onClickListener = null;

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * toCounter asks for multi-entry (type 0 weight, 1 tare) with the current text or null and the
     * active field code; onConfirm receives the working entity after checkDataKeyBoard accepts it;
     * closeDialog is called by the close icon.
     */
    public interface OnClickListener {
        void toCounter(Integer type, String value, String position);

        void onConfirm(GoodsItem item);

        void remove(GoodsItem item);

        void closeDialog();
    }
}
