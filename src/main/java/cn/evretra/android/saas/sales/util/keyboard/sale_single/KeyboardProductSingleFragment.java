/*
 * Drives a single-item sale entry panel: it picks a layout from sales settings and the item's
 * kind, shows count, weight, tare, price, commission and subtotal fields, and moves a shared
 * custom keyboard between them through touch(). Text watchers keep the fields in step: edits to
 * the inputs run count() to rebuild the subtotal, while typing into the subtotal back-solves price
 * or weight through count_price() or countWeight(). The GoodsItem from the arguments is the shared
 * state, read by the calculations and changed by watchers, stock loads and the keyboard's finish
 * action, which validates it and hands a built sales order to the registered OnClickListener. The
 * keyboard helper must be set before the view is created, because onViewCreated only wires its
 * callbacks when it is already present.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_single;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.TextView;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.ui.activity.BaseActivity;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.common.util.image.ImageLoader;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Account;
import cn.evretra.android.saas.sales.entity.Customer;
import cn.evretra.android.saas.sales.entity.GoodCommission;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.SalesOrderParams;
import cn.evretra.android.saas.sales.entity.Stock;
import cn.evretra.android.saas.sales.service.OrderNewService;
import cn.evretra.android.saas.sales.service.StockService;
import cn.evretra.android.saas.sales.ui.module.order.BoardSelectActivity;
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity;
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration;
import cn.evretra.android.saas.sales.ui.widget.AccountSelectDialogAdapter;
import cn.evretra.android.saas.sales.util.BottomDialogUtils;
import cn.evretra.android.saas.sales.util.ClickUtils;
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
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class KeyboardProductSingleFragment extends Fragment {
    private ImageView img_product;
    private TextView tv_name, tv_stock, tv_customer_value, tv_account_value, tvAverageWeight;
    private View viewOne;
    private ViewGroup vg_number, vg_weight, vg_tare, vg_price, vg_commission, vg_total;
    private EditText et_number, et_weight, et_tare, et_price, et_commission, et_total;
    private TextView tv_number, tv_weight, tv_tare, tv_price, tv_commission, tv_total;
    private TextView tv_unit_number, tv_unit_weight, tv_unit_tare, tv_unit_price, tv_unit_commission, tv_unit_total;
    private TextView tv_batch, tv_container, tv_owner;
    private ImageView iv_close;
    private ImageView iv_good_flag;
    private TextView tv_weight_more;
    private TextView tv_tare_more;
    private ViewGroup vg_weight_more;
    private ViewGroup vg_tare_more;
    private ViewGroup vg_more;
    /**
     * Each text watcher returns at once while its flag is false; code that writes a field itself
     * sets the flag false, calls setText, then sets it back to true, so a computed value does not
     * start another round of recalculation.
     */
    private Boolean isNumberChangeListener = true;
    private Boolean isWeightChangeListener = true;
    private Boolean isTareChangeListener = true;
    private Boolean isPriceChangeListener = true;
    private Boolean isCommissionChangeListener = true;
    private Boolean isTotalChangeListener = true;
    /**
     * Lets onStart focus the count field only on the first start for non-bulk items, so returning
     * to the fragment keeps the field the user was on.
     */
    boolean isFirst = true;
    /**
     * Set only in newInstance and not kept in the arguments Bundle, so an instance built through
     * the no-arg constructor has it null; touch(), the dialogs and the customer screen all use it.
     */
    private AppCompatActivity mContext;
    /**
     * Read from the arguments in onCreateView, then changed in place by the weight watchers, the
     * stock loads, countWeight() and entity.init() in onFinish; the same object goes into
     * GoodUtil.buildSalesOrder.
     */
    private GoodsItem entity;
    /**
     * The last position passed to touch(), "1" to "6" for count, weight, tare, price, commission
     * and subtotal; forwarded to toCounter so the caller knows which field was active.
     */
    private String touchPosition;
    /**
     * Seeded from the item in setGoodData and replaced by setBoardId; onFinish blocks saving while
     * it is empty for items that need a board.
     */
    private String boardNumber;
    private KeyboardHelper_Base helper_base;

    private AlertDialog dialog_account;

    /**
     * Sent with every stock request in updateStock, so a board change returns that board's stock.
     */
    private String boardId;
    /**
     * Starts as an empty Customer so saveOrder always has an object to pass even if setCustom is
     * never called.
     */
    private Customer customer = new Customer();
    /**
     * The single receiving account, filled by getDefaultAccount or by picking a row in the account
     * dialog; onFinish requires it unless multiple-account mode is on.
     */
    private Account account;
    private String warehouseId;
    private LinearLayout llSelectBoard;
    private TextView tvBoardNumber;
    /**
     * Only assigned by the multiple-account dialog callback; onFinish requires it to be non-empty
     * when multiple-account mode is on.
     */
    private List<Account> account_list;
    /**
     * Derived once in onCreateView from the rounding type and precision settings; it sets how many
     * decimals the subtotal field accepts and how count() formats the subtotal.
     */
    private int precisionType;

    /**
     * Set true by the weight watcher only when that watcher runs with its flag on, which happens
     * for user edits and setWeight, not for the suppressed writes.
     */
    boolean isWightChange = false;
    boolean isTareChange = false;
    /**
     * Read once when the fragment object is created, so a later change of the board setting does
     * not affect an open fragment.
     */
    private boolean isOpenBoard = SystemSettingsUtils.INSTANCE.isOpenBoard();

    /**
     * Focuses the weight field first, then writes the value with the weight watcher active, so the
     * watcher stores the weight in the item, hides the weight tag and recomputes the subtotal; the
     * view must already exist.
     */
    public void setWeight(String weight) {
        touch("2");
        et_weight.setText(weight);
    }

    /**
     * Like setWeight for tare: the tare watcher hides the tare tag and runs count(), which reads
     * tare straight from the field.
     */
    public void setTare(String tare) {
        touch("3");
        et_tare.setText(tare);
    }

    /**
     * While the tag is visible, the weight "more" button sends null instead of the field text to
     * toCounter; any weight edit that reaches the watcher hides it again.
     */
    public void setTagWeightVisible(boolean show) {
        iv_weight_more_tag.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Same rule as the weight tag, for the tare "more" button and the tare watcher.
     */
    public void setTagTareVisible(boolean show) {
        iv_tare_more_tag.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Looked up from whichever layout was inflated; both are shown or hidden through the setters
     * above and the two watchers.
     */
    private View iv_weight_more_tag, iv_tare_more_tag;

    /**
     * Built with this fragment; the account row's click calls its getAccountList, and
     * showAccountDialog is the public method that takes a list of accounts to display.
     */
    private KeyboardProductSingleFragment_Presenter presenter = new KeyboardProductSingleFragment_Presenter(this);

    /**
     * Replaces the customer passed to buildSalesOrder and shows its name; needs the view to exist,
     * and a null customer fails at getName.
     */
    public void setCustom(Customer customer) {
        this.customer = customer;
        tv_customer_value.setText(customer.getName());
    }

    /**
     * Stores the chosen board, shows its number and reloads stock for it with isBoard true, which
     * also resets the price to the board's suggested price.
     */
    public void setBoardId(String id, String number) {
        boardId = id;
        boardNumber = number;
        tvBoardNumber.setText(boardNumber);
        updateStock(true);
    }

    /**
     * initKeyboard in onViewCreated only registers callbacks when this is already set, and touch()
     * does nothing to the UI without it, so call this before the view is created.
     */
    public void setKeyboardHelper(KeyboardHelper_Base helper) {
        this.helper_base = helper;
    }

    public KeyboardProductSingleFragment() {
    }

    /**
     * The item and warehouse id go into the arguments Bundle, while the activity is stored
     * straight in a field; the item must be Serializable for putSerializable.
     */
    public static KeyboardProductSingleFragment newInstance(GoodsItem data, AppCompatActivity mContext, String warehouseId) {
        KeyboardProductSingleFragment oneFragment = new KeyboardProductSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putString("warehouseId", warehouseId);
        oneFragment.mContext = mContext;
        oneFragment.setArguments(bundle);
        return oneFragment;
    }

    /**
     * These flags are computed once in onCreateView from settings and the item, then decide the
     * layout, which rows initFragment hides and the order onNext moves through.
     */
    boolean state_tare = false;
    boolean state_weight_more = false;
    boolean state_tare_more = false;
    boolean state_commission = false;
    boolean state_total_amount = false;

    /**
     * Builds the view: derives the state flags, picks one of six layouts, looks up every view,
     * hides the count row for bulk items, and installs touch, text and click listeners plus input
     * filters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        entity = (GoodsItem) getArguments().getSerializable("data");
        warehouseId = getArguments().getString("warehouseId");
        // Tare needs the tare setting on and a non-fixed item; tare "more" needs both the tare and
        // tare-more settings; weight "more" needs its setting and a non-fixed item.
        state_tare = SalesSettingsUtils.Companion.isOpenTare() && !entity.isFix();
        state_tare_more = SalesSettingsUtils.Companion.isOpenTare() && SalesSettingsUtils.Companion.isOpenTareMore() && !entity.isFix();
        state_weight_more = SalesSettingsUtils.Companion.isOpenWeightMore() && !entity.isFix();
        // Agent items show commission when their custom commission is above zero, other items when
        // their sell commission is above zero; a value that parses to 0 hides the row.
        if (entity.isAgent()) {
            state_commission = NumberUtils.toDouble(entity.getCustomCommission()) > 0;
        } else {
            state_commission = NumberUtils.toDouble(entity.getSellCommission()) > 0;
        }
        // Decides whether the subtotal can be typed into: it gates the subtotal touch listener,
        // its highlight styles and whether onNext ever stops at position "6".
        state_total_amount = SalesSettingsUtils.Companion.isSubtotalsModified();
        // Default layout, used for a non-fixed item with neither tare nor commission; the branches
        // below pick fixed with or without commission, or non-fixed with tare and commission, tare
        // only, or commission only. For example a non-fixed item with tare on and no commission
        // gets the tare_1_commission_2 layout.
        int res = R.layout.view_keyboard_sale_unfixed_tare_2_commission_2_single_new;
        if (entity.isFix()) {
            if (state_commission) {
                res = R.layout.view_keyboard_sale_fixed_tare_2_commission_1_single_new;
            } else {
                res = R.layout.view_keyboard_sale_fixed_tare_2_commission_2_single_new;
            }
        } else {
            if (state_tare && state_commission) {
                res = R.layout.view_keyboard_sale_unfixed_tare_1_commission_1_single_new;
            } else {
                if (state_tare) {
                    res = R.layout.view_keyboard_sale_unfixed_tare_1_commission_2_single_new;
                } else {
                    if (state_commission) {
                        res = R.layout.view_keyboard_sale_unfixed_tare_2_commission_1_single_new;
                    }
                }
            }
        }
        // Inflated without a parent, so the layout root's own layout params are not applied here.
        View view = inflater.inflate(res, null);
        img_product = view.findViewById(R.id.img_product);
        iv_close = view.findViewById(com.iyuhu.trade.erp.R.id.iv_close);
        iv_good_flag = view.findViewById(R.id.iv_good_flag);
        tv_name = view.findViewById(com.iyuhu.trade.erp.R.id.tv_name);
        tvAverageWeight = view.findViewById(com.iyuhu.trade.erp.R.id.tv_average_weight);
        tv_batch = view.findViewById(com.iyuhu.trade.erp.R.id.tv_batch);
        tv_container = view.findViewById(com.iyuhu.trade.erp.R.id.tv_container);
        tv_owner = view.findViewById(com.iyuhu.trade.erp.R.id.tv_owner);
        tv_stock = view.findViewById(com.iyuhu.trade.erp.R.id.tv_stock);
        llSelectBoard = view.findViewById(R.id.ll_select_board);
        tvBoardNumber = view.findViewById(com.iyuhu.trade.erp.R.id.tv_board_number);
        tv_customer_value = view.findViewById(com.iyuhu.trade.erp.R.id.tv_customer_value);
        tv_account_value = view.findViewById(com.iyuhu.trade.erp.R.id.tv_account_value);

        viewOne = view.findViewById(com.iyuhu.trade.erp.R.id.view_one);

        vg_number = view.findViewById(R.id.vg_number);
        vg_weight = view.findViewById(R.id.vg_weight);
        vg_tare = view.findViewById(R.id.vg_tare);
        vg_price = view.findViewById(R.id.vg_price);
        vg_commission = view.findViewById(R.id.vg_commission);
        vg_total = view.findViewById(com.iyuhu.trade.erp.R.id.vg_total);


        tv_number = view.findViewById(com.iyuhu.trade.erp.R.id.tv_number);
        tv_weight = view.findViewById(com.iyuhu.trade.erp.R.id.tv_weight);
        tv_tare = view.findViewById(R.id.tv_tare);
        tv_price = view.findViewById(com.iyuhu.trade.erp.R.id.tv_price);
        tv_commission = view.findViewById(R.id.tv_commission);
        tv_total = view.findViewById(com.iyuhu.trade.erp.R.id.tv_total);

        et_number = view.findViewById(R.id.et_number);
        et_weight = view.findViewById(com.iyuhu.trade.erp.R.id.et_weight);
        et_tare = view.findViewById(R.id.et_tare);
        et_price = view.findViewById(com.iyuhu.trade.erp.R.id.et_price);
        et_commission = view.findViewById(com.iyuhu.trade.erp.R.id.et_commission);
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

        tv_weight_more = view.findViewById(R.id.tv_weight_more);
        tv_tare_more = view.findViewById(R.id.tv_tare_more);
        iv_weight_more_tag = view.findViewById(R.id.iv_weight_more_tag);
        iv_tare_more_tag = view.findViewById(R.id.iv_tare_more_tag);

        // Bulk items have no piece count, so the count row is hidden and onStart and onNext use
        // weight as the first field instead.
        if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
            vg_number.setVisibility(View.GONE);
        } else {
            vg_number.setVisibility(View.VISIBLE);
        }
        viewOne.setVisibility(View.VISIBLE);
        tv_account_value.setVisibility(View.VISIBLE);
        // The average-weight line is shown only when its setting is on and the item's kind is
        // calibration, matching the kind countAverageWeight checks.
        tvAverageWeight.setVisibility(SalesSettingsUtils.Companion.isAverageWeight() && TransformUtil.INSTANCE.isCalibration(entity.isFixed()) ? View.VISIBLE : View.GONE);


        // Opens board selection with the agent sell id, the container number for agent items or
        // the batch number otherwise, the warehouse, product, current board number and a fixed 1.
        llSelectBoard.setOnClickListener(v ->
                BoardSelectActivity.Companion.start(getActivity(),
                        entity.getAgentSellId(),
                        entity.isAgent() ? entity.getContainerNo() : entity.getBatchNumber(),
                        warehouseId,
                        entity.getProductId(),
                        boardNumber,
                        1
                )
        );
        // Returning false leaves the touch unconsumed, so the EditText inside still gets focus and
        // cursor placement after touch() moves the keyboard.
        vg_number.setOnTouchListener((v, event) -> {
            touch("1");
            return false;
        });
        vg_weight.setOnTouchListener((v, event) -> {
            touch("2");
            return false;
        });
        vg_tare.setOnTouchListener((v, event) -> {
            touch("3");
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
        // The subtotal row only takes keyboard focus when subtotal editing is on; otherwise its
        // touches are passed on but nothing is attached.
        vg_total.setOnTouchListener((v, event) -> {
            if (state_total_amount) {
                touch("6");
            }
            return false;
        });
        et_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fixed items derive weight from count, some calibration items derive tare from
                // count, and all other items only recompute the subtotal.
                if (!isNumberChangeListener) {
                    return;
                }
                if (entity.isFix()) {
                    // Weight is written with the weight watcher off, so it is stored in the item
                    // here and count() runs once; for example 3 pieces at a fixed weight of 20
                    // gives 60.
                    isWeightChangeListener = false;
                    String weight = NumberUtils.toString(Double.valueOf(NumberUtils.toInt(et_number) * NumberUtils.toDouble(entity.getFixedWeightWithUnit())));
                    et_weight.setText(weight);
                    isWeightChangeListener = true;
                    entity.setWeight(UnitUtils.INSTANCE.getWeightWithUnitInverse(weight));
                    count();
                } else if (TransformUtil.INSTANCE.isCalibration(entity.isFixed()) && SalesSettingsUtils.Companion.isOpenTare() && entity.getMetarialInfo() != null
                        && NumberUtils.toDouble(entity.getMetarialInfo().getWeight()) != 0) {
                    // 皮重 = 件数 × 包材重量，由皮重的监听再计算小计
                    Integer num = Integer.valueOf(NumberUtils.toInt(et_number));
                    Double metarialWeight = Double.valueOf(NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(entity.getMetarialInfo().getWeight())));
                    // Written with the tare watcher on, so that watcher hides the tare tag and
                    // runs count(); the material weight is first passed through getWeightWithUnit,
                    // so 4 pieces at 0.5 gives a tare of 4 × 0.5 = 2.
                    et_tare.setText(NumberUtils.toStringDecimal(Double.valueOf(NumberUtils.mul(new Number[]{num, metarialWeight}))));
                } else {
                    // Non-fixed items whose tare does not follow the count only need a new
                    // subtotal.
                    count();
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
                // count() reads weight from the item, not from this field, so the converted value
                // must be stored before it runs; any code that writes this field with the watcher
                // off has to store the weight itself.
                isWightChange = true;
                iv_weight_more_tag.setVisibility(View.GONE);
                entity.setWeight(UnitUtils.INSTANCE.getWeightWithUnitInverse(s.toString()));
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
                // Tare is not stored in the item here; count() and the other calculations read it
                // straight from the tare field.
                isTareChange = true;
                iv_tare_more_tag.setVisibility(View.GONE);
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
                // count() reads the price field directly, so no other state needs updating first.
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
                // count() gets the commission amount from getTotalCommission, which reads this
                // field.
                count();
            }
        });

        et_total.addTextChangedListener(new android.text.TextWatcher() {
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
                if (!isTotalChangeListener)
                    return;
                // Reacts only when the keyboard's tag is "6", the position touch() uses for the
                // subtotal, so subtotal text written by count() while another field is being typed
                // into is ignored.
                if (helper_base != null && !TextUtils.isEmpty(helper_base.getTag()) && helper_base.getTag().equals("6")) {
                    if (is_total_edit_enable()) {
                        // Auto weight on calibration or bulk items keeps the price and back-solves
                        // weight; all other cases keep the weight and back-solve the price. The
                        // written field's watcher is off, so no count() runs and the typed
                        // subtotal is not overwritten.
                        if (SalesSettingsUtils.Companion.isAutoWeight() && (TransformUtil.INSTANCE.isCalibration(entity.isFixed()) || TransformUtil.INSTANCE.isBulk(entity.isFixed()))) {
                            isWeightChangeListener = false;
                            countWeight(NumberUtils.toDouble(s.toString()));
                            isWeightChangeListener = true;
                        } else {
                            isPriceChangeListener = false;
                            count_price(NumberUtils.toDouble(s.toString()));
                            isPriceChangeListener = true;
                        }
                    } else {
                        // When the back-solve would divide by zero or lack a price, the subtotal
                        // is cleared with its own watcher off and the cursor moved to the end.
                        isTotalChangeListener = false;
                        et_total.setText("");
                        et_total.setSelection(et_total.length());
                        isTotalChangeListener = true;
                    }
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.closeDialog();
                }
            }
        });

        tv_customer_value.setOnClickListener(v -> {
            CustomerListActivity.Companion.start(mContext);
        });

        tv_account_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fast-click check is keyed on this view's id, so a quick second tap does not
                // start a second account request.
                if (ClickUtils.isFastDoubleClick(com.iyuhu.trade.erp.R.id.tv_account_value)) {
                    return;
                }
                // Marks a request as in flight; showAccountList sets it back to false once the
                // list arrives.
                is_requesting = true;
                presenter.getAccountList();

            }
        });

        tv_weight_more.setOnClickListener(v -> {
            if (onClickListener != null) {
                // Type 0 opens the counter for weight and type 1 for tare; the current text is
                // sent only when no tag is shown, and the active position goes with it.
                onClickListener.toCounter(0, iv_weight_more_tag.getVisibility() == View.VISIBLE ? null : et_weight.getText().toString(), touchPosition);
            }
        });
        tv_tare_more.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.toCounter(1, iv_tare_more_tag.getVisibility() == View.VISIBLE ? null : et_tare.getText().toString(), touchPosition);
            }
        });


        // One filter array is shared by count and weight, limiting both to two decimals; tare,
        // commission and price each get their own two-decimal filter.
        InputFilter[] filters_number = {new FloorValueFilter().setDigits(2)};
        et_number.setFilters(filters_number);
        et_weight.setFilters(filters_number);
        InputFilter[] filters_tare = {new FloorValueFilter().setDigits(2)};
        et_tare.setFilters(filters_tare);
        InputFilter[] filters_commission = {new FloorValueFilter().setDigits(2)};
        et_commission.setFilters(filters_commission);
        InputFilter[] filters_price = {new FloorValueFilter().setDigits(2)};
        et_price.setFilters(filters_price);

        this.precisionType = GoodUtil.getPrecisionType(SystemSettingsUtils.INSTANCE.getRoundingType(), SystemSettingsUtils.INSTANCE.getPrecision());
        // The subtotal takes as many decimals as the precision type allows, so typed values match
        // how count() formats the computed subtotal.
        InputFilter[] filters_total = {new FloorValueFilter().setDigits(GoodUtil.getDigits(precisionType))};
        et_total.setFilters(filters_total);
        return view;
    }

    /**
     * Order matters: rows are hidden and units set first, keyboard callbacks are registered, the
     * saved values are filled in with watchers off, then the default account and stock are fetched
     * in the background.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initFragment();
        initKeyboard();
        setGoodData();
        getDefaultAccount();
        // Self-FIFO items get stock from the batch-sell endpoint, which does not reset the price;
        // other items use the stock endpoint without a price reset.
        if (entity.isSelfFifo()) {
            updateSelfFifoStock();
        } else {
            updateStock(false);
        }

    }

    /**
     * Bulk items get weight focus on every start; other items get count focus only on the first
     * start.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
            touch("2");
        } else {
            if (isFirst) {
                touch("1");
            }
        }
        isFirst = false;
    }

    private void initFragment() {
        // Hides the tare and commission rows the state flags rule out, and the whole "more" area
        // when neither weight-more nor tare-more is enabled.
        if (!state_tare) {
            vg_tare.setVisibility(View.GONE);
        }
        if (!state_commission) {
            vg_commission.setVisibility(View.GONE);
        }
        if (!state_weight_more && !state_tare_more) {
            vg_weight_more.setVisibility(View.GONE);
            vg_tare_more.setVisibility(View.GONE);
            vg_more.setVisibility(View.GONE);
        } else {
            // With at least one "more" option enabled the area is shown, and each of its two
            // entries follows its own flag.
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
        // A different background marks the subtotal row as editable or read-only.
        if (state_total_amount) {
            vg_total.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
        } else {
            vg_total.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
        }
        tv_unit_weight.setText(SystemSettingsUtils.INSTANCE.getWeightUnit());
        tv_unit_tare.setText(SystemSettingsUtils.INSTANCE.getWeightUnit());
        // Fixed items are priced per piece, others per the configured weight unit.
        if (entity.isFix()) {
            tv_unit_price.setText(String.format("元/%s", "件"));
        } else {
            tv_unit_price.setText(String.format("元/%s", SystemSettingsUtils.INSTANCE.getWeightUnit()));
        }

        // Non-agent items always show commission per piece. Agent unit codes map 1 to the weight
        // unit, 2 to piece and 3 to percent; any other code keeps piece. A null code fails in the
        // String switch.
        String packUnit = "件";
        if (entity.isAgent()) {
            switch (entity.getCustomCommissionUnit()) {
                case "1":
                    packUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                    break;
                case "2":
                    packUnit = "件";
                    break;
                case "3":
                    packUnit = "%";
                    break;
            }
        }
        if (packUnit.equals("%")) {
            tv_unit_commission.setText(packUnit);
        } else {
            tv_unit_commission.setText(String.format("元/%s", packUnit));
        }
    }

    /**
     * Uses only the first returned stock row to set the item's maximum count, maximum weight,
     * material info and cost price, and shows the stock text; an empty list changes nothing.
     */
    private void updateStock(boolean isBoard) {
        StockService.INSTANCE.updateStock(entity, warehouseId, boardId)
                .compose(ResponseTransformer.transform())
                .compose(((BaseActivity) getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<List<Stock>>() {
                    @Override
                    protected void onSucceed(List<Stock> list) throws Exception {
                        if (list != null && list.size() > 0) {
                            entity.setMaxPackageValue(NumberUtils.toInt(list.get(0).getPackageValue()));
                            entity.setMaxWeight(NumberUtils.toDouble(list.get(0).getWeight()));
                            entity.setMetarialInfo(list.get(0).getMetarialInfo());
                            entity.setCostPrice(list.get(0).getCostPrice());
                            tv_stock.setText(String.format("库存: %s", GoodUtil.getSellStockAttr(entity.isFixed(), entity.getMaxPackageValue() + "", entity.getMaxWeight() + "")));
                            if (isBoard) {
                                // With isBoard, the price becomes the row's suggested price
                                // converted through getPriceWithUnit, written with the price
                                // watcher off, and count() is called directly so the subtotal is
                                // rebuilt once.
                                isPriceChangeListener = false;
                                et_price.setText(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(TransformUtil.INSTANCE.isFixed(entity.isFixed()) || TransformUtil.INSTANCE.isFixedMultiUnit(entity.isFixed()), list.get(0).getSuggestPrice())));
                                count();
                                isPriceChangeListener = true;
                            }
                        }
                    }
                });
    }

    /**
     * Like updateStock but from the batch-sell product call; it sets maximum count, maximum weight
     * and material info only, leaving cost price and price untouched.
     */
    private void updateSelfFifoStock() {
        StockService.INSTANCE.getBatchSellProduct(entity.getProductId(), warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(((BaseActivity) getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<GoodCommission>() {
                    @Override
                    protected void onSucceed(GoodCommission bean) throws Exception {
                        entity.setMaxPackageValue(NumberUtils.toInt(bean.getPackage_()));
                        entity.setMaxWeight(NumberUtils.toDouble(bean.getWeight()));
                        entity.setMetarialInfo(bean.getMetarial_info());
                        tv_stock.setText(String.format("库存: %s", GoodUtil.getSellStockAttr(entity.isFixed(), entity.getMaxPackageValue() + "", entity.getMaxWeight() + "")));
                    }
                });
    }

    /**
     * Fills the single account only when the call returns an account; it does not change
     * multiple-account mode.
     */
    private void getDefaultAccount() {
        OrderNewService.INSTANCE.getDefaultAccount()
                .compose(ResponseTransformer.transform())
                .compose(((BaseActivity) getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<Account>() {
                    @Override
                    protected void onSucceed(Account bean) {
                        if (bean != null) {
                            account = bean;
                            tv_account_value.setText(account.getName());
                        }
                    }
                });
    }

    /**
     * Registers the keyboard callbacks: onNext moves focus to the next visible field, and onFinish
     * validates the entry and builds the order.
     */
    private void initKeyboard() {
        if (helper_base != null) {
            helper_base.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
                @Override
                public void onNext() {
                    // The next field skips hidden rows. For example, a non-fixed, non-bulk item
                    // with tare but no commission or subtotal editing moves 1 → 2 → 3 → 4 → 1; a
                    // fixed item jumps from count straight to price; bulk items wrap to weight
                    // because they have no count row.
                    switch (helper_base.getTag()) {
                        case "1":
                            if (entity.isFix()) {
                                touch("4");
                            } else {
                                touch("2");
                            }
                            break;
                        case "2":
                            if (state_tare)
                                touch("3");
                            else
                                touch("4");
                            break;
                        case "3":
                            touch("4");
                            break;
                        case "4":
                            if (state_commission)
                                touch("5");
                            else if (state_total_amount) {
                                touch("6");
                            } else if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                touch("2");
                            } else {
                                touch("1");
                            }
                            break;
                        case "5":
                            if (state_total_amount)
                                touch("6");
                            else if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                touch("2");
                            } else {
                                touch("1");
                            }
                            break;
                        case "6":
                            if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                touch("2");
                            } else {
                                touch("1");
                            }
                            break;
                    }
                }

                @Override
                public void onSub() {

                }

                @Override
                public void onMul() {

                }

                @Override
                public void onAdd() {

                }

                @Override
                public void onFinish() {
                    // Validation runs in order: board number, subtotal range, item data, receiving
                    // account, then price warning; each failure shows a toast and stops.
                    if (isOpenBoard && "1".equals(entity.isBoard()) && TextUtils.isEmpty(boardNumber)) {
                        ToastUtils.show("请选择板号");
                        return;
                    }
                    if (!GoodUtil.isBeyond(et_total)) {
                        ToastUtils.show("已超出数值范围！");
                        return;
                    }
                    // Weight comes from the item, already in stored form, while tare, price and
                    // commission come from the fields. When isOpenKg is false, tare is halved,
                    // non-fixed price doubled and weight-based agent commission doubled; for
                    // example a tare of 10 becomes 5 and a price of 3 becomes 6.
                    Double d_weight = NumberUtils.toDouble(entity.getWeight());
                    Double d_tare = NumberUtils.toDouble(et_tare);
                    Double d_price = NumberUtils.toDouble(et_price);
                    Double d_commission = NumberUtils.toDouble(et_commission);
                    if (SystemSettingsUtils.INSTANCE.isOpenKg()) {
                        d_tare = Double.valueOf((double) d_tare);
                    } else {
                        d_tare = Double.valueOf(d_tare * 0.5);
                    }
                    if (!entity.isFix()) {
                        if (SystemSettingsUtils.INSTANCE.isOpenKg()) {
                            d_price = Double.valueOf(d_price);
                        } else {
                            d_price = Double.valueOf(d_price * 2);
                        }
                    }
                    if (entity.isAgent()) {
                        if (SystemSettingsUtils.INSTANCE.isOpenKg()) {
                            d_commission = Double.valueOf(d_commission);
                        } else {
                            if (entity.getCustomCommissionUnit().equals("1")) {
                                d_commission = Double.valueOf(d_commission * 2);
                            } else {
                                d_commission = Double.valueOf(d_commission);
                            }
                        }
                    } else {
                        d_commission = Double.valueOf(d_commission);
                    }

                    // An empty count becomes "0" for non-fixed items, an empty tare field stays
                    // empty rather than "0.0", and the subtotal goes in as typed; the five
                    // trailing arguments are passed as "0".
                    entity.init(
                            boardId,
                            boardNumber,
                            TextUtils.isEmpty(et_number.getText().toString()) && !entity.isFix() ? "0" : et_number.getText().toString(),
                            d_weight.toString(),
                            TextUtils.isEmpty(et_tare.getText()) ? "" : d_tare.toString(),
                            d_price.toString(),
                            d_commission.toString(),
                            entity.getCustomCommissionUnit(),
                            et_total.getText().toString(),
                            "0",
                            "0",
                            "0",
                            "0",
                            "0");
                    if (!GoodUtil.checkDataKeyBoard(entity, false)) {
                        return;
                    }
                    if (!isMultipleAccount && account == null) {
                        ToastUtils.showShort("请填写收款账户");
                        return;
                    }
                    if (isMultipleAccount && (account_list == null || account_list.size() == 0)) {
                        ToastUtils.showShort("请填写收款账户");
                        return;
                    }

                    List<GoodsItem> dataList = new ArrayList<>();
                    dataList.add(entity);
                    // The warning list is built from this single item; a non-empty result opens a
                    // dialog whose confirm button saves anyway, so saving waits for the user.
                    if (!TextUtils.isEmpty(GoodUtil.getWarningList(dataList))) {
                        showGoodWarnDialog(GoodUtil.getWarningList(dataList));
                        return;
                    }
                    saveOrder();
                }
            });
        }
    }

    /**
     * Passes the mode flag with both the single account and the account list, so the builder can
     * use whichever the mode selects; nothing happens without a listener.
     */
    private void saveOrder() {
        if (onClickListener != null) {
            onClickListener.onConfirm(
                    GoodUtil.buildSalesOrder(
                            "0",
                            entity,
                            isMultipleAccount,
                            account_list,
                            account,
                            customer
                    )
            );
        }
    }

    /**
     * Fills header and fields from the item. Every field is written with its watcher off, so no
     * recalculation runs here and the average weight is computed once at the end.
     */
    private void setGoodData() {
        GoodUtil.setGoodIcon(entity.isFixed(), iv_good_flag);
        // Agent items show container number and owner; others show only the batch number.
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
                    List<LocalMedia> selectList = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    // The preview path is the image URL with the value stored under "sp_auth"
                    // appended as the s query parameter.
                    localMedia.setPath(entity.getImgUrl() + "?s=" + SpUtils.getString("sp_auth"));
                    selectList.add(localMedia);
                    PictureSelector.create(mContext)
                            .openGallery(PictureMimeType.ofImage())
                            .openExternalPreview(0, selectList);

                }
            });
        } else {
            img_product.setVisibility(View.GONE);
        }
        // The level name is appended after a dash when present, and the span call changes the text
        // size of the part after the dash.
        String name = !TextUtils.isEmpty(entity.getProductLevelName()) ? String.format("%s-%s", entity.getName(), entity.getProductLevelName()) : entity.getName();
        tv_name.setText(name);
        SpanUtil.setTextSizeSpanAfter(getContext(), tv_name, entity.getName(), "-", 14);
        // The stock text includes weight only while the weight row is visible; otherwise it shows
        // pieces alone with no decimals.
        if (vg_weight.getVisibility() == View.VISIBLE) {
            tv_stock.setText(String.format("库存: %s件/%s%s", NumberUtils.toString(Double.valueOf(entity.getMaxPackageValue()), 0), NumberUtils.toString(Double.valueOf(entity.getMaxWeightWithUnit()), 2), SystemSettingsUtils.INSTANCE.getWeightUnit()));
        } else {
            tv_stock.setText(String.format("库存: %s件", NumberUtils.toString(Double.valueOf(entity.getMaxPackageValue()), 0)));
        }
        boardNumber = entity.getBoardNumber();
        boardId = entity.getBoardId();
        // The board picker shows when boards are enabled and either the item needs a board or
        // already has a board number.
        if (isOpenBoard && ("1".equals(entity.isBoard()) || !TextUtils.isEmpty(boardNumber))) {
            llSelectBoard.setVisibility(View.VISIBLE);
            tvBoardNumber.setText(entity.getBoardNumber());
        } else {
            llSelectBoard.setVisibility(View.GONE);
        }
        // A positive count is formatted with numberDeal2; an explicit zero is shown as "0"; an
        // empty value leaves the field blank. Tare follows the same rule below.
        if (NumberUtils.toDouble(entity.getPackageValue()) > 0) {
            isNumberChangeListener = false;
            et_number.setText(NumberUtil.numberDeal2(entity.getPackageValue()));
            isNumberChangeListener = true;
        } else {
            if (!TextUtils.isEmpty(entity.getPackageValue()) && NumberUtils.toDouble(entity.getPackageValue()) == 0) {
                isNumberChangeListener = false;
                et_number.setText("0");
                isNumberChangeListener = true;
            }
        }
        // The weight field gets the display-unit value; the item keeps its stored weight, which
        // count() later reads.
        if (NumberUtils.toDouble(entity.getWeightWithUnit()) > 0) {
            isWeightChangeListener = false;
            et_weight.setText(NumberUtil.numberDeal2(entity.getWeightWithUnit()));
            entity.setWeight(entity.getWeight());
            isWeightChangeListener = true;
        }
        if (NumberUtils.toDouble(entity.getTareWithUnit()) > 0) {
            isTareChangeListener = false;
            et_tare.setText(NumberUtil.numberDeal2(entity.getTareWithUnit()));
            isTareChangeListener = true;
        } else {
            if (!TextUtils.isEmpty(entity.getTareWithUnit()) && NumberUtils.toDouble(entity.getTareWithUnit()) == 0) {
                isTareChangeListener = false;
                et_tare.setText("0");
                isTareChangeListener = true;
            }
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
        // Any non-zero amount is restored, negatives included, with two decimals and the subtotal
        // watcher off.
        if (NumberUtils.toDouble(entity.getAmount()) != 0) {
            isTotalChangeListener = false;
            et_total.setText(NumberUtils.toString(entity.getAmount(), 2));
            isTotalChangeListener = true;
        }
        countAverageWeight();
    }


    /**
     * Callbacks to the host: toCounter opens an external weight or tare counter, closeDialog
     * closes the panel, and onConfirm receives the built order.
     */
    public interface OnClickListener {
        void toCounter(Integer type, String num, String position);

        void closeDialog();

        void onConfirm(SalesOrderParams orderParams);

    }

    public OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    /**
     * Records the position even without a keyboard helper, but only changes the UI when one is
     * set: it reloads the keyboard layout, resets every row's background, then highlights the
     * chosen row and attaches the keyboard to its field. An unknown position leaves no row
     * highlighted and the keyboard unattached.
     */
    public void touch(String position) {
        this.touchPosition = position;
        if (helper_base != null) {
            helper_base.setXml(R.xml.keyboard_sale_single);
            vg_number.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            vg_weight.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            vg_tare.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            vg_price.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            vg_commission.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            // The subtotal row's reset style depends on whether it can be edited, so a read-only
            // subtotal stays visually muted.
            if (state_total_amount) {
                vg_total.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
                tv_total.setTextColor(ContextCompat.getColor(mContext, R.color.color_6b7280));
            } else {
                vg_total.setBackgroundResource(R.drawable.shape_rec_f9fafb_r8);
                tv_total.setTextColor(ContextCompat.getColor(mContext, R.color.color_9ca3af));
            }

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
            }
        }
    }


    /**
     * goodName is the text from GoodUtil.getWarningList; confirming calls saveOrder directly,
     * skipping the checks onFinish has already passed.
     */
    private void showGoodWarnDialog(String goodName) {
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .content(String.format("%s的销售单价低于预警价，是否继续开单？", goodName))
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    saveOrder();
                })
                .show();
    }


    /**
     * Rebuilds the subtotal from the other fields. Fixed items use count × price + commission;
     * others use (stored weight − converted tare) × converted price + commission. For example
     * stored weight 50, tare 0, price 4 and commission 2 give 50 × 4 + 2 = 202, which is then
     * rounded by the system rounding settings and formatted by precisionType.
     */
    private void count() {
        String num, weight, tare, price, commission;
        num = NumberUtils.toString(et_number);
        weight = NumberUtils.toString(entity.getWeight());
        tare = NumberUtils.toString(et_tare);
        price = NumberUtils.toString(et_price);
        // The commission here is the computed amount from getTotalCommission, not the per-unit
        // rate typed into the field.
        commission = NumberUtils.toString(getTotalCommission());
        total_amount = 0.0;
        String tare_enable = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);
        // Only non-fixed prices are converted, since fixed items are priced per piece and need no
        // weight-unit change.
        price = entity.isFix() ? price : UnitUtils.INSTANCE.getPriceWithUnitInverse(false, price);
        if (entity.isFix()) {
            total_amount = NumberUtils.add(Double.valueOf(NumberUtils.mul(num, price)), commission);
        } else {
            Double clear_num = Double.valueOf(NumberUtils.sub(weight, tare_enable));
            total_amount = NumberUtils.add(Double.valueOf(NumberUtils.mul(clear_num, price)), commission);
        }
        total_amount = UnitUtils.INSTANCE.getSubTotalAmount(
                SystemSettingsUtils.INSTANCE.getRoundingType(),
                SystemSettingsUtils.INSTANCE.getRoundingMethod(),
                SystemSettingsUtils.INSTANCE.getPrecision(),
                total_amount);
        // Written with the subtotal watcher on, but that watcher only acts when the keyboard's tag
        // is "6", so a subtotal computed while another field is active does not trigger a
        // back-solve.
        et_total.setText(GoodUtil.getDiscountValue(this.precisionType, NumberUtils.toString(total_amount)));
        countAverageWeight();
    }

    // 根据小计反推单价，支持三种佣金方式
    private void count_price(Double total) {
        // Works on stored units: weight from the item, tare halved when isOpenKg is false;
        // divisors are count for fixed items and net weight otherwise.
        Double d_num = NumberUtils.toDouble(et_number);
        Double d_weight = NumberUtils.toDouble(entity.getWeight());
        Double d_tare = NumberUtils.toDouble(et_tare);
        Double d_commission = NumberUtils.toDouble(et_commission);

        if (SystemSettingsUtils.INSTANCE.isOpenKg()) {
            d_tare = Double.valueOf((double) d_tare);
        } else {
            d_tare = Double.valueOf(d_tare * 0.5);
        }
        Double total_all = Double.valueOf(0);
        Double total_charge = Double.valueOf(0);
        Double total_price = Double.valueOf(0);

        if (entity.isAgent()) {
            // Weight-based commission is doubled when isOpenKg is false, as in getTotalCommission,
            // so the inverse matches count().
            if (entity.getCustomCommissionUnit().equals("1") && !SystemSettingsUtils.INSTANCE.isOpenKg()) {//按重量计佣，斤转公斤
                d_commission = Double.valueOf(d_commission * 2);
            }
            if (entity.getCustomCommissionUnit().equals("1")) {
                // Unit 1 removes net weight × rate from the subtotal; for example total 100, net
                // weight 40 and rate 0.5 leave 80, giving a price of 80 / 40 = 2 for a non-fixed
                // item.
                total_all = Double.valueOf((d_weight - d_tare) * d_commission);
                if (entity.isFix()) {
                    total_price = Double.valueOf((total - total_all) / d_num);
                } else {
                    total_price = Double.valueOf((total - total_all) / (d_weight - d_tare));
                }
            } else if (entity.getCustomCommissionUnit().equals("2")) {
                total_all = Double.valueOf(d_num * d_commission);
                if (entity.isFix()) {
                    total_price = Double.valueOf((total - total_all) / d_num);
                } else {
                    total_price = Double.valueOf((total - total_all) / (d_weight - d_tare));
                }
            } else if (entity.getCustomCommissionUnit().equals("3")) {
                // Percent commission divides the subtotal by 1 + rate/100, rounds to two decimals,
                // then divides by count or net weight; for example 110 at 10% gives 100, and with
                // 5 pieces a price of 20.
                if (entity.isFix()) {
                    total_price = Double.valueOf(
                            NumberUtils.toDouble(Double.valueOf(total / (1 + d_commission * 0.01)), 2) / d_num
                    );
                } else {
                    total_price = Double.valueOf(
                            NumberUtils.toDouble(Double.valueOf(total / (1 + d_commission * 0.01)), 2) / (d_weight - d_tare)
                    );
                }
            }
        } else {
            // Non-agent commission is count × rate; for example total 100, 4 pieces and rate 2
            // give (100 − 8) / 4 = 23.
            total_all = Double.valueOf(d_num * d_commission);
            if (entity.isFix()) {
                total_price = Double.valueOf((total - total_all) / d_num);
            } else {
                total_price = Double.valueOf((total - total_all) / (d_weight - d_tare));
            }
        }

        // Rounded to two decimals, then halved for non-fixed items when isOpenKg is false to
        // return to the display price unit; the caller writes it with the price watcher off.
        total_price = NumberUtils.toDouble(total_price, 2);
        if (entity.isFix()) {
            total_price = Double.valueOf(total_price);
        } else {
            if (SystemSettingsUtils.INSTANCE.isOpenKg()) {
                total_price = Double.valueOf(total_price);
            } else {
                total_price = Double.valueOf(total_price * 0.5);
            }
        }
        et_price.setText(NumberUtils.toString(total_price, 2));
    }

    /**
     * Back-solves gross weight from a typed subtotal, keeping price, tare and commission. The net
     * weight found is total / (price + rate) for unit 1, (total − rate × count) / price for unit 2
     * and non-agent items, total / (price × (1 + rate/100)) for unit 3, and 0 for other agent
     * codes.
     */
    private void countWeight(double totalPrice) {
        String num = NumberUtils.toString(et_number);
        String price = NumberUtils.toString(et_price);
        String tare = NumberUtils.toString(et_tare);
        String commission = NumberUtils.toString(et_commission);
        price = UnitUtils.INSTANCE.getPriceWithUnitInverse(false, price);
        String tare_enable = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);
        double clear_val;
        if (entity.isAgent()) {
            if (entity.getCustomCommissionUnit().equals("1") && !SystemSettingsUtils.INSTANCE.isOpenKg()) {//按重量计佣，斤转公斤
                commission = NumberUtils.toString(Double.valueOf(NumberUtils.mul(commission, "2")));
            }
            if (entity.getCustomCommissionUnit().equals("1")) {
                clear_val = NumberUtils.div(new Number[]{totalPrice, NumberUtils.add(price, commission)});
            } else if (entity.getCustomCommissionUnit().equals("2")) {
                clear_val = NumberUtils.div(Double.valueOf(NumberUtils.sub(new Number[]{totalPrice, NumberUtils.mul(commission, num)})), price);
            } else if (entity.getCustomCommissionUnit().equals("3")) {
                clear_val = NumberUtils.div(new Number[]{totalPrice, NumberUtils.add(price, Double.valueOf(NumberUtils.mul(price, commission, "0.01")))});
            } else {
                clear_val = 0.0;
            }
        } else {
            clear_val = NumberUtils.div(Double.valueOf(NumberUtils.sub(new Number[]{totalPrice, NumberUtils.mul(commission, num)})), price);
        }
        // Tare is added back to get gross weight with three decimals, stored in the item for
        // count(), then converted for display; for example total 210, rate 2, 5 pieces and price 4
        // give (210 − 10) / 4 = 50, and a tare of 3 makes 53.
        String weight = NumberUtils.toString(Double.valueOf(NumberUtils.add(Double.valueOf(clear_val), tare_enable)), 3);
        entity.setWeight(weight);
        weight = UnitUtils.INSTANCE.getWeightWithUnit(weight);
        et_weight.setText(NumberUtils.toStringDecimal(weight));
        countAverageWeight();
    }

    /**
     * Only calibration items get an average: (displayed weight − tare) / count, or "0" when the
     * count is zero; for example 53 − 3 = 50 over 5 pieces gives 10 per piece.
     */
    private void countAverageWeight() {
        if (TransformUtil.INSTANCE.isCalibration(entity.isFixed())) {
            String num = NumberUtils.toString(et_number);
            String weight = NumberUtils.toString(entity.getWeight());
            String tare = NumberUtils.toString(et_tare);
            weight = UnitUtils.INSTANCE.getWeightWithUnit(weight);
            String average = NumberUtils.toDouble(num) == 0 ? "0" : NumberUtils.toStringDecimal(
                    Double.valueOf(NumberUtils.div(
                            Double.valueOf(NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare)),
                            num
                    )));
            tvAverageWeight.setText(String.format("均重：%s%s/件", average, SystemSettingsUtils.INSTANCE.getWeightUnit()));
        }
    }

    /**
     * Guards back-solving from the subtotal. Auto-weight on weighed goods needs a positive price. Otherwise,
     * fixed-pack goods need a positive number and loose goods a positive net weight, because those
     * are the divisors.
     */
    private Boolean is_total_edit_enable() {
        if (SalesSettingsUtils.Companion.isAutoWeight() && (TransformUtil.INSTANCE.isCalibration(entity.isFixed()) || TransformUtil.INSTANCE.isBulk(entity.isFixed()))) {//自动反推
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
                // Reads the raw weight and tare text, so a weight of 5 with a tare of 5 gives a
                // net of 0 and blocks the edit.
                if (NumberUtils.toDouble(et_weight.getText().toString()) - NumberUtils.toDouble(et_tare.getText().toString()) <= 0) {
                    show("使用小计功能时候，散装商品净重不能为0！");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the commission amount that count() adds to the goods value. Non-agent items and
     * agent unit 2 use count × rate; unit 1 uses net weight × rate; unit 3 takes a percentage of
     * count × price for fixed items or net weight × price otherwise; other agent codes return 0.
     * For example 5 pieces at price 20 with 10% give 10.
     */
    private Double getTotalCommission() {
        String num, weight, tare, price, commission, tare_enable;
        num = NumberUtils.toString(et_number);
        weight = NumberUtils.toString(entity.getWeight());
        tare = NumberUtils.toString(et_tare);
        price = NumberUtils.toString(et_price);
        commission = NumberUtils.toString(et_commission);

        // Tare and non-fixed price are converted to stored units first, so net weight and price
        // match the stored weight.
        tare_enable = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);
        price = entity.isFix() ? price : UnitUtils.INSTANCE.getPriceWithUnitInverse(false, price);
        if (entity.isAgent()) {
            if (entity.getCustomCommissionUnit().equals("1") && !SystemSettingsUtils.INSTANCE.isOpenKg()) {//按重量计佣，斤转公斤
                commission = NumberUtils.toString(Double.valueOf(NumberUtils.mul(commission, "2")));
            }
            if (entity.getCustomCommissionUnit().equals("1")) {
                return NumberUtils.mul(Double.valueOf(NumberUtils.sub(weight, tare_enable)), commission);

            } else if (entity.getCustomCommissionUnit().equals("2")) {
                return NumberUtils.mul(num, commission);

            } else if (entity.getCustomCommissionUnit().equals("3")) {
                if (entity.isFix()) {
                    return NumberUtils.mul(num, price, commission, "0.01");
                } else {
                    return NumberUtils.mul(Double.valueOf(NumberUtils.sub(weight, tare_enable)), price, commission, "0.01");
                }
            } else {
                return 0.0;
            }
        } else {
            return NumberUtils.mul(num, commission);
        }
    }

    private void show(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Reset and recomputed by each count() call; the other calculations do not read it.
     */
    private Double total_amount = 0.0;
    /**
     * Chooses which account source onFinish checks and saveOrder passes: true after the
     * multiple-account dialog confirms, false again after a single account is picked.
     */
    private Boolean isMultipleAccount = false;
    private Boolean is_requesting = false;

    public void showAccountDialog(ArrayList<Account> rows) {
        showAccountList(rows);
    }

    /**
     * Builds a new non-cancelable bottom dialog on each call; it closes only through its close or
     * return buttons or by picking an account. The current single account is preselected.
     */
    public void showAccountList(ArrayList<Account> rows) {

        dialog_account = BottomDialogUtils.INSTANCE.showDialog(this.getActivity(), R.layout.dialog_account_selelct);
        dialog_account.setCancelable(false);
        View bottomSheet = dialog_account.findViewById(R.id.vg_root);
        ImageView iv_close = bottomSheet.findViewById(com.iyuhu.trade.erp.R.id.iv_close);
        RecyclerView recyclerView = bottomSheet.findViewById(com.iyuhu.trade.erp.R.id.recycler_view);
        TextView tv_return = bottomSheet.findViewById(R.id.tv_return);

        AccountSelectDialogAdapter adapter = new AccountSelectDialogAdapter(rows);
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, SizeUtils.dp2px(12), true));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        if (account != null)
            adapter.setAccountId(account.getAccountId());
        recyclerView.setAdapter(adapter);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_account.dismiss();
            }
        });
        tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_account.dismiss();
            }
        });
        // Clears the in-flight flag the account row's click set.
        is_requesting = false;
        dialog_account.show();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Account e = rows.get(position);
                // A row whose id is "more" opens the multiple-account dialog instead of selecting
                // an account.
                if (e.getAccountId().equals("more")) {
                    showMultipleAccountList(rows);
                } else {
                    isMultipleAccount = false;
                    dialog_account.dismiss();
                    account = e;
                    tv_account_value.setText(account.getName());
                }
            }
        });
        // When multiple-account mode is already on, the multiple-account dialog opens at once over
        // the list, so the user goes back to editing the split.
        if (isMultipleAccount) {
            showMultipleAccountList(rows);
        }
    }

    /**
     * The dialog gets all accounts, the current split and the subtotal rounded by the order-total
     * settings as the amount to divide.
     */
    private void showMultipleAccountList(ArrayList<Account> rows) {
        KeyboardHelper_MultipleAccount accountListDialog = new KeyboardHelper_MultipleAccount().createDialog(
                (AppCompatActivity) getActivity(),
                rows,
                account_list,
                Double.valueOf(
                        UnitUtils.INSTANCE.getOrderTotalAmount(
                                SystemSettingsUtils.INSTANCE.getRoundingType(),
                                SystemSettingsUtils.INSTANCE.getRoundingMethod(),
                                SystemSettingsUtils.INSTANCE.getPrecision(),
                                NumberUtils.toDouble(et_total)
                        )
                )
        );

        // On confirm, the split is stored, multiple-account mode is switched on, the label
        // changes, and the single-account dialog behind it is closed if it is still showing.
        accountListDialog.setOnClickListener(account_list -> {
            this.account_list = account_list;
            isMultipleAccount = true;
            tv_account_value.setText("多账户");
            if (dialog_account != null && dialog_account.isShowing()) {
                dialog_account.dismiss();
            }
        });
        accountListDialog.show();
    }

}
