/*
 * Runs a bottom dialog for entering one sale line of a multi-unit product: quantity, unit price,
 * commission, subtotal, rebate price and tax, typed on a custom keypad. createDialog clones the
 * item, builds and fills the views, requests stock or commission data through
 * SalesOrderActivityNewPresenter and focuses a first field; show() displays it. Text watchers keep
 * the fields in step: quantity, price and commission edits rerun count() into the subtotal, and a
 * typed subtotal is turned back into a unit price. On finish the values go into the clone, which
 * reaches the OnClickListener or, when limitType is 3, a saved order that may lead to a polled QR
 * payment.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_multi_unit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity;
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.evretra.android.saas.sales.entity.SellPayEntity;
import cn.evretra.android.saas.sales.entity.SellPayParams;
import cn.evretra.android.saas.sales.entity.SellPayQueryEntity;
import cn.evretra.android.saas.sales.entity.SellPayQueryParams;
import cn.evretra.android.saas.sales.entity.ShopSetEntity;
import cn.evretra.android.saas.sales.entity.Stock;
import cn.evretra.android.saas.sales.ui.module.order.BoardSelectActivity;
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity;
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity;
import cn.evretra.android.saas.sales.ui.module.order.SalesOrderActivityNewPresenter;
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsListActivityNew;
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration;
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop;
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Keyboard_Unit;
import cn.evretra.android.saas.sales.ui.widget.AccountSelectDialogAdapter;
import cn.evretra.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter;
import cn.evretra.android.saas.sales.util.BigDecimalUtils;
import cn.evretra.android.saas.sales.util.BottomDialogUtils;
import cn.evretra.android.saas.sales.util.ClickUtils;
import cn.evretra.android.saas.sales.util.CloneObjectUtils;
import cn.evretra.android.saas.sales.util.DensityUtil;
import cn.evretra.android.saas.sales.util.FloorValueFilter;
import cn.evretra.android.saas.sales.util.GoodUtil;
import cn.evretra.android.saas.sales.util.QRCodeUtil;
import cn.evretra.android.saas.sales.util.SalesSettingsUtils;
import cn.evretra.android.saas.sales.util.SpanUtil;
import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.TransformUtil;
import cn.evretra.android.saas.sales.util.UnitUtils;
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base;
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.SizeUtils;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 键盘
 */
public class KeyBoardHelperMultiUnit {

    /**
     * Host activity used for inflating, dialogs, colours and navigation. It is only set in
     * initDialog, so every method that touches views or starts screens needs a createDialog call
     * first.
     */
    private BaseActivity mContext;

    /**
     * Working copy returned by CloneObjectUtils.cloneObject in initDialog. Stock replies and
     * onFinish write into it, and this object, not the caller's argument, is what onConfirm or the
     * saved order receives.
     */
    private GoodsItem entity;

    /**
     * The keypad dialog. It is built with setCancelable(false), so it closes only through the
     * close button, a confirm in onFinish or saveOrder.
     */
    private DialogPlus dialog;

    private TextView tvStock, tvTotal;

    private KeyBoardView_Base keyBoardView;
    /**
     * Attaches the on-screen keypad to one EditText at a time. Its getTag() value is compared
     * against the same codes touch uses: "1" number, "2" price, "3" commission, "4" subtotal, "5"
     * rebate price, "6" tax.
     */
    private KeyboardHelper_Base keyboardHelperBase;

    private ViewGroup vgNumber, vgPrice, vgCommission, vgRebatePrice, vgTax, vgTotal;

    private TextView tvNumber, tvPrice, tvCommission, tvRebatePrice, tvTax, tvTaxTotalAmount;

    private TextView tvName, tvSaleType, tvBatch, tvOwner, tvProductType;

    private TextView tvContainer;

    private TextView tvRebateAmount, tvTaxAmount;

    private EditText etNumber, etPrice, etCommission, etRebatePrice, etTax, etTotal;

    private TextView tvUnitNumber, tvUnitPrice, tvUnitCommission, tvUnitRebatePrice, tvUnitTotal;

    private ImageView imgProduct;

    private SalesOrderActivityNewPresenter presenter;

    /**
     * Selected unit level, "1", "2" or "3", taken from the item in setGoodData and defaulting to
     * "1" when empty. Only level 1 shows the commission field and adds commission into the
     * subtotal, and onFinish picks the unit-list entry from it.
     */
    private String unitLevel;

    /**
     * Entry mode. The Stock overload passes 3 for goods detail and 0 otherwise. Mode 3 shows the
     * single-order section, loads a default account and saves an order directly; modes 1 and 2
     * lock the quantity when the item has neither batch nor container number, and mode 1 also
     * disables the unit and commission-unit pickers.
     */
    private int limitType;
    //小计是否可写
    private boolean isSubTotalEnable, isOpenCommission, isCommissionEnable;

    /**
     * isPriceChangeListener and isTotalChangeListener are cleared around code that writes the
     * price or subtotal, so the matching watcher returns at once instead of recalculating.
     */
    private Boolean isNumberChangeListener = true, isPriceChangeListener = true, isCommissionChangeListener = true, isTotalChangeListener = true;

    /**
     * customCommissionUnit selects how commission is counted: "1" adds none, "2" is per unit, "3"
     * is a percentage of the price. The rounding type, method and precision feed UnitUtils and
     * GoodUtil when the subtotal is rounded and its decimal places are chosen.
     */
    private String customCommissionUnit, warehouseId, roundingType, roundingMethod, precision;

    /**
     * payDialog shows the payment QR code; queryParams carries the pay and sell ids sent on each
     * poll tick, and sellPayQuery does nothing while it is null.
     */
    private DialogPlus payDialog;
    private SellPayQueryParams queryParams;

    /**
     * Starts as an empty Customer so saveOrder always has an object to pass even if setCustom was
     * never called.
     */
    private Customer customer = new Customer();
    private TextView tvCustomerName;

    /**
     * A single account (account) and a split list (account_list) are kept side by side;
     * isMultipleAccount decides which one onFinish checks before saving.
     */
    private Account account;
    private List<Account> account_list;
    private AlertDialog dialog_account;
    private boolean isMultipleAccount;
    private TextView tvAccountName;

    /**
     * isOpenBoard comes from the system settings. boardId and boardNumber start from the item in
     * setGoodData and are replaced by setBoardId after the board picker returns.
     */
    private boolean isOpenBoard;
    private String boardNumber;
    private String boardId;
    private TextView tvBoardNumber, tvBoardLabel;
    private LinearLayout llSelectBoard;

    /**
     * True when the line is a whole board: the rebate and tax rows are hidden, the board row is
     * shown read-only, and the Next cycle skips rebate and tax.
     */
    private boolean isBoardWhole = false;
    private LinearLayout llSingle;

    private LinearLayout llRebateTax;

    /**
     * Subscription driving the once-per-second payment poll; it is disposed when the pay dialog
     * closes, when payment succeeds or when polling gives up.
     */
    private Disposable timer;
    /**
     * Counts unpaid poll replies starting from 1 and is sent as the query's times value;
     * returnPayOrderResult stops polling once it passes 100.
     */
    private int realTime = 1;

    /**
     * Derived amounts recomputed by countRebateTaxAmount and first loaded from the item; onFinish
     * hands them to initMultiUnit as they stand.
     */
    private String rebateAmount;
    private String taxAmount;
    private String amountHaveTax;
    private boolean isShowRebate;

    private boolean isOpenTax;
    /**
     * Decimal-place class from GoodUtil.getPrecisionType, used for the subtotal, rebate and tax
     * input filters and when formatting the subtotal.
     */
    private int precisionType;

    /**
     * Receives the edited item in every mode except 3; it stays null until setOnClickListener is
     * called, and onFinish checks for null.
     */
    public OnClickListener onClickListener = null;

    private View mTopView;
    private NestedScrollView mScrollView;

    private RelativeLayout rlRebateTaxAmount;
    private View viewOne;

    /**
     * onConfirm gets the cloned and updated item after the checks in onFinish pass.
     */
    public interface OnClickListener {
        void onConfirm(GoodsItem goodsItem);
    }

    /**
     * Reads settings once per helper: commission is open only when both the goods FIFO and goods
     * commission settings are on, and rebate shows only when the stored shop settings report "1".
     */
    public KeyBoardHelperMultiUnit() {
        isOpenCommission = SalesSettingsUtils.Companion.isGoodsFifo() && SalesSettingsUtils.Companion.isGoodsCommission();
        isShowRebate = ("1").equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).isShowRebate());
        isOpenTax = SystemSettingsUtils.isOpenTax();
        isOpenBoard = SystemSettingsUtils.isOpenBoard();
    }

    /**
     * Needs tvCustomerName, so call it only after createDialog has built the views.
     */
    public void setCustom(Customer custom) {
        this.customer = custom;
        tvCustomerName.setText(customer.getName());
    }

    /**
     * Runs after a board is picked. The stock request passes isClick true, so returnStockResult
     * also resets the unit price from the suggested price and recomputes the subtotal.
     */
    public void setBoardId(String boardId, String boardNumber) {
        this.boardId = boardId;
        this.boardNumber = boardNumber;
        tvBoardNumber.setText(boardNumber);
        presenter.getStock(entity, warehouseId, this.boardId, true);
    }

    /**
     * Builds a fresh GoodsItem from the stock row and maps isGoodsDetail to limitType 3, otherwise
     * 0, then goes through the plain overload.
     */
    public KeyBoardHelperMultiUnit createDialog(BaseActivity mContext, boolean isGoodsDetail, Stock stock, boolean isSubTotalEnable,
                                                String warehouseId, String roundingType, String roundingMethod, String precision) {
        GoodsItem entity = new GoodsItem();
        entity.init(stock);
        return createDialog(mContext, entity, isSubTotalEnable, isGoodsDetail ? 3 : 0, warehouseId, roundingType, roundingMethod, precision);
    }

    /**
     * isBoardWhole must be set before initDialog, because initView and setGoodData read it to hide
     * the rebate and tax rows and lock the board row.
     */
    public KeyBoardHelperMultiUnit createDialog(BaseActivity mContext, GoodsItem entity, boolean isSubTotalEnable,
                                                int limitType, String warehouseId,
                                                String roundingType, String roundingMethod, String precision, final boolean isBoardWhole) {
        this.isBoardWhole = isBoardWhole;
        initDialog(mContext, entity, isSubTotalEnable, limitType, warehouseId, roundingType, roundingMethod, precision);
        return this;
    }

    /**
     * Same as the board overload but leaves isBoardWhole as it is, which is false on a new helper.
     */
    public KeyBoardHelperMultiUnit createDialog(BaseActivity mContext, GoodsItem entity,
                                                boolean isSubTotalEnable, int limitType, String warehouseId,
                                                String roundingType, String roundingMethod, String precision) {

        initDialog(mContext, entity, isSubTotalEnable, limitType, warehouseId, roundingType, roundingMethod, precision);
        return this;

    }

    /**
     * Wires the whole dialog in a fixed order: store the arguments, build views, bind the keypad,
     * fill fields from the item, request stock, then focus the first field. Reordering breaks
     * things, since setGoodData needs the views and loads boardId, which the stock request uses.
     */
    public void initDialog(BaseActivity mContext, GoodsItem entity, boolean isSubTotalEnable,
                           int limitType, String warehouseId, String roundingType, String roundingMethod, String precision) {

        this.mContext = mContext;
        // The presenter is given this helper; the public return and show methods below take the
        // answers to its requests.
        presenter = new SalesOrderActivityNewPresenter(mContext, this);

        // Edits go to the clone, so the caller's item stays as it was when the dialog is closed
        // without confirming.
        this.entity = CloneObjectUtils.cloneObject(entity);
        this.isSubTotalEnable = isSubTotalEnable;
        this.limitType = limitType;
        this.warehouseId = warehouseId;

        this.roundingType = roundingType;
        this.roundingMethod = roundingMethod;
        this.precision = precision;

        // Inflated with a null parent; the view is handed to DialogPlus through a ViewHolder in
        // initView.
        View keyboardView = LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard_multi_unit, null);
        initView(keyboardView);
        initKeyboard();
        setGoodData();

        // Picks one data request per item kind: self-run FIFO items fetch FIFO stock, agent FIFO
        // items fetch stock with commission, and all others fetch plain stock with isClick false
        // so the saved price is not overwritten.
        if (this.entity.isSelfFifo()) {
            presenter.getSelfFifoStock(this.entity.getProductId(), warehouseId);
        } else {
            if (this.entity.isAgentFifo()) {
                getStockAgentCommission();
            } else {
                presenter.getStock(this.entity, warehouseId, boardId, false);
            }
        }

        //默认账户
        if (limitType == 3) {
            presenter.getDefaultAccount();
        }

        // Initial focus: when modes 1 or 2 lock the quantity (no batch and no container number),
        // the keypad starts on the price; otherwise on the quantity.
        if ((limitType == 1 || limitType == 2) && TextUtils.isEmpty(this.entity.getBatchNumber())
                && TextUtils.isEmpty(this.entity.getContainerNo())) {
            touch("2");
        } else {
            touch("1");
        }

    }

    /**
     * Finds every view, sets visibility from the settings, attaches touch listeners and text
     * watchers, applies input filters, then builds the dialog and caps the scroll area height once
     * layout is known.
     */
    private void initView(View view) {
        mTopView = view.findViewById(R.id.view_title);
        mScrollView = view.findViewById(com.iyuhu.trade.erp.R.id.scroll_view);

        imgProduct = view.findViewById(R.id.img_product);
        tvName = view.findViewById(com.iyuhu.trade.erp.R.id.tv_name);
        tvProductType = view.findViewById(R.id.tv_product_type);

        tvSaleType = view.findViewById(R.id.tv_sale_type);
        tvBatch = view.findViewById(com.iyuhu.trade.erp.R.id.tv_batch);
        tvContainer = view.findViewById(com.iyuhu.trade.erp.R.id.tv_container);
        tvOwner = view.findViewById(com.iyuhu.trade.erp.R.id.tv_owner);
        tvStock = view.findViewById(com.iyuhu.trade.erp.R.id.tv_stock);

        llSelectBoard = view.findViewById(R.id.ll_select_board);
        tvBoardLabel = view.findViewById(R.id.tv_board_label);
        tvBoardNumber = view.findViewById(com.iyuhu.trade.erp.R.id.tv_board_number);

        tvCustomerName = view.findViewById(com.iyuhu.trade.erp.R.id.tv_customer_name);
        llSingle = view.findViewById(R.id.ll_single);
        viewOne = view.findViewById(com.iyuhu.trade.erp.R.id.view_one);
        tvAccountName = view.findViewById(com.iyuhu.trade.erp.R.id.tv_account_name);

        vgNumber = view.findViewById(R.id.vg_number);
        vgPrice = view.findViewById(R.id.vg_price);
        vgCommission = view.findViewById(R.id.vg_commission);
        vgTotal = view.findViewById(com.iyuhu.trade.erp.R.id.vg_total);
        tvNumber = view.findViewById(com.iyuhu.trade.erp.R.id.tv_number);
        tvPrice = view.findViewById(com.iyuhu.trade.erp.R.id.tv_price);
        tvCommission = view.findViewById(R.id.tv_commission);
        tvTotal = view.findViewById(com.iyuhu.trade.erp.R.id.tv_total);

        etNumber = view.findViewById(R.id.et_number);
        etPrice = view.findViewById(com.iyuhu.trade.erp.R.id.et_price);
        etCommission = view.findViewById(com.iyuhu.trade.erp.R.id.et_commission);
        etTotal = view.findViewById(R.id.et_total);

        tvUnitNumber = view.findViewById(R.id.tv_unit_number);
        tvUnitPrice = view.findViewById(R.id.tv_unit_price);
        tvUnitCommission = view.findViewById(R.id.tv_unit_commission);
        tvUnitTotal = view.findViewById(R.id.tv_unit_total);

        llRebateTax = view.findViewById(R.id.ll_rebate_tax);

        //返佣
        vgRebatePrice = view.findViewById(R.id.vg_rebate_price);
        tvRebatePrice = view.findViewById(R.id.tv_rebate_price);
        etRebatePrice = view.findViewById(R.id.et_rebate_price);
        tvUnitRebatePrice = view.findViewById(R.id.tv_unit_rebate_price);
        //税费
        vgTax = view.findViewById(R.id.vg_tax);
        tvTax = view.findViewById(R.id.tv_tax);
        etTax = view.findViewById(R.id.et_tax);

        rlRebateTaxAmount = view.findViewById(R.id.rl_rebate_tax_amount);
        tvRebateAmount = view.findViewById(R.id.tv_rebate_amount);
        tvTaxAmount = view.findViewById(R.id.tv_tax_amount);
        tvTaxTotalAmount = view.findViewById(R.id.tv_tax_total_amount);

        // The rebate/tax block shows when either feature is on and the line is not a whole board;
        // each row inside follows its own flag. For example, rebate on, tax off, not whole board
        // shows the block with only the rebate row.
        llRebateTax.setVisibility(isShowRebate || isOpenTax ? isBoardWhole ? View.GONE : View.VISIBLE : View.GONE);
        vgRebatePrice.setVisibility(isShowRebate ? View.VISIBLE : View.GONE);
        vgTax.setVisibility(isOpenTax ? View.VISIBLE : View.GONE);
        rlRebateTaxAmount.setVisibility((isShowRebate || isOpenTax) && !isBoardWhole ? View.VISIBLE : View.GONE);

        keyBoardView = view.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view);
        keyboardHelperBase = new KeyboardHelper_Base(mContext, keyBoardView);
        // Mode 3 uses a separate keypad layout; all other modes share the number layout.
        if (limitType == 3)
            keyboardHelperBase.setXml(R.xml.keyboard_sale_single);
        else
            keyboardHelperBase.setXml(R.xml.keyboardnumber);

        // Touching the quantity only moves focus when the quantity is editable: modes 0 and 3
        // always, modes 1 and 2 only if the item has a batch or container number. Returning false
        // lets the touch reach the field itself.
        vgNumber.setOnTouchListener((v, event) -> {
            if (limitType == 0 || limitType == 3 || !TextUtils.isEmpty(entity.getBatchNumber())
                    || !TextUtils.isEmpty(entity.getContainerNo()))
                touch("1");
            return false;
        });

        vgPrice.setOnTouchListener((v, event) -> {
            touch("2");
            return false;
        });
        vgCommission.setOnTouchListener((v, event) -> {
            touch("3");
            return false;
        });

        // The subtotal takes focus only when subtotal entry is allowed; otherwise it stays
        // display-only.
        vgTotal.setOnTouchListener((v, event) -> {
            if (isSubTotalEnable)
                touch("4");
            return false;
        });

        vgRebatePrice.setOnTouchListener((v, event) -> {
            touch("5");
            return false;
        });

        vgTax.setOnTouchListener((v, event) -> {
            touch("6");
            return false;
        });


        // 输入框总数字处理
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            // Runs for every change, including setText from setGoodData and the unit popup, so the
            // subtotal follows the quantity straight away.
            @Override
            public void afterTextChanged(Editable s) {
                //根据数量和单价计算金额
                count();

            }
        });
        // 输入框单价处理
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while a computed price is being written, so that write does not run
                // count() and replace the subtotal the user is typing in the subtotal field.
                if (!isPriceChangeListener) {
                    return;
                }
                //根据数量和单价计算金额
                count();
            }
        });
        // 输入框总佣处理
        etCommission.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                //根据数量和单价计算金额
                count();

            }
        });

        etTotal.addTextChangedListener(new TextWatcher() {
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

                // Muted while this watcher blanks its own field, so clearing the text does not
                // come back here.
                if (!isTotalChangeListener)
                    return;


                // Only a subtotal typed while the keypad sits on the subtotal field is turned into
                // a price. Subtotals written by count() while another field is focused pass
                // through, which stops the two calculations feeding each other.
                if (!TextUtils.isEmpty(keyboardHelperBase.getTag())
                        && keyboardHelperBase.getTag().equals("4")) {

                    //先判断是否合适
                    if (checkTotalEnable()) {
                        // The price is written with its watcher muted, so count() does not run;
                        // rebate and tax amounts are therefore refreshed by hand right after.
                        isPriceChangeListener = false;
                        //根据小计反算单价
                        countPrice(NumberUtils.toDouble(s.toString()));
                        isPriceChangeListener = true;

                        countRebateTaxAmount();

                    } else {
                        // A rejected subtotal is cleared; checkTotalEnable has already shown the
                        // reason as a toast.
                        isTotalChangeListener = false;
                        etTotal.setText("");
                        etTotal.setSelection(etTotal.length());
                        isTotalChangeListener = true;
                    }


                }

            }
        });
        //返佣
        etRebatePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据数量和单价计算返佣金额和含税金额;
                countRebateTaxAmount();

            }
        });
        //税费
        etTax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据数量和单价计算返佣金额和含税金额;
                countRebateTaxAmount();

            }
        });

        // Commission and price allow two decimals. The subtotal, rebate price and tax allow the
        // number of decimals GoodUtil derives from the rounding type and precision, so they match
        // how count() rounds.
        InputFilter[] filters_commission = {new FloorValueFilter().setDigits(2)};
        etCommission.setFilters(filters_commission);
        InputFilter[] filters_price = {new FloorValueFilter().setDigits(2)};
        etPrice.setFilters(filters_price);

        //根据舍入规则和精度计算小数位数
        precisionType = GoodUtil.getPrecisionType(roundingType, precision);
        InputFilter[] filters = {new FloorValueFilter().setDigits(GoodUtil.getDigits(precisionType))};
        etTotal.setFilters(filters);
        etRebatePrice.setFilters(filters);
        etTax.setFilters(filters);

        // Bottom-aligned and not cancelable; all clicks inside the content go through the one
        // listener below, switched on view id.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(mContext.getResources().getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnClickListener((dialog, viewClick) -> {
                    switch (viewClick.getId()) {
                        case R.id.ll_select_board:
                        case com.iyuhu.trade.erp.R.id.tv_board_number:
                            // Opens the board picker with request code 1. Agent items are
                            // identified by container number, others by batch number, and the
                            // current board number is passed so it can be preselected.
                            BoardSelectActivity.Companion.start(mContext, this.entity.getAgentSellId(),
                                    this.entity.isAgent() ? this.entity.getContainerNo() : this.entity.getBatchNumber(),
                                    this.warehouseId, this.entity.getProductId(), boardNumber, 1);
                            break;
                        case com.iyuhu.trade.erp.R.id.tv_customer_name:
                            CustomerListActivity.Companion.start(mContext);
                            break;
                        case com.iyuhu.trade.erp.R.id.tv_account_name:
                            // ClickUtils.isFastDoubleClick blocks repeated taps so a burst of taps
                            // does not fire several account-list requests.
                            if(!ClickUtils.isFastDoubleClick(com.iyuhu.trade.erp.R.id.tv_account_name))
                                presenter.getAccountList();
                            break;
                        case R.id.ll_click_unit:
                        case R.id.tv_unit_number:

                            // touch disables the unit label when the unit may not change, and that
                            // state also blocks the picker here.
                            if (!tvUnitNumber.isEnabled())
                                return;

                            showMultiUnitPopup();

                            break;

                        case R.id.tv_unit_commission:
                            showCommissionUnitDialog();
                            break;
                        case com.iyuhu.trade.erp.R.id.iv_close:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }

                })
                .create();

        // Runs after layout so real heights exist. If title, content and keypad exceed the screen
        // minus 80dp, only the scroll area shrinks. Example: screen 1920px, 80dp as 240px gives
        // 1680; title 150 + content 1000 + keypad 700 = 1850 is too tall, so content becomes 1680
        // - 150 - 700 = 830.
        keyBoardView.post(new Runnable() {
            @Override
            public void run() {
                int screenHeight = DensityUtil.getHeight();
                int keyboardHeight = keyBoardView.getHeight();
                int titleHeight = mTopView.getHeight();
                int contentHeight = mScrollView.getHeight();

                int maxContentHeight = screenHeight - DensityUtil.dip2px(mContext, 80);
                if (titleHeight + contentHeight + keyboardHeight > maxContentHeight) {
                    int realContentHeight = maxContentHeight - titleHeight - keyboardHeight;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
                    params.height = realContentHeight;
                    mScrollView.setLayoutParams(params);
                }
            }
        });

    }

    /**
     * Only Next and Finish do work: Next moves focus through the visible fields, and Finish
     * validates and commits the line.
     */
    private void initKeyboard() {
        KeyboardHelper_Base.OnClickListener onClickListener = new KeyboardHelper_Base.OnClickListener() {
            @Override
            public void onAdd() {

            }

            @Override
            public void onSub() {

            }

            @Override
            public void onMul() {

            }

            // Moves to the next usable field in the order quantity, price, commission, subtotal,
            // rebate, tax, then wraps. Quantity always goes to price; each later step skips fields
            // that are hidden or not writable.
            @Override
            public void onNext() {
                String tag = keyboardHelperBase.getTag();

                //数量 单价 佣金 小计
                switch (tag) {
                    case "1":
                        touch("2");
                        break;
                    // Commission is next only if it is writable and the unit is level 1. When
                    // nothing after price applies, the cycle wraps to price if the quantity is
                    // locked in modes 1 or 2, otherwise to quantity.
                    case "2":
                        //小计可写   佣金是否可写
                        if (isCommissionEnable && unitLevel.equals("1")) {
                            touch("3");
                        } else if (isSubTotalEnable) {
                            touch("4");
                        } else if (isShowRebate && !isBoardWhole) {
                            touch("5");
                        } else if (isOpenTax && !isBoardWhole) {
                            touch("6");
                        } else if ((limitType == 1 || limitType == 2) && TextUtils.isEmpty(entity.getBatchNumber())
                                && TextUtils.isEmpty(entity.getContainerNo())) {
                            touch("2");
                        } else {
                            touch("1");
                        }
                        break;
                    case "3":
                        if (isSubTotalEnable) {
                            touch("4");
                        } else if (isShowRebate && !isBoardWhole) {
                            touch("5");
                        } else if (isOpenTax && !isBoardWhole) {
                            touch("6");
                        } else if ((limitType == 1 || limitType == 2) && TextUtils.isEmpty(entity.getBatchNumber())
                                && TextUtils.isEmpty(entity.getContainerNo())) {
                            touch("2");
                        } else {
                            touch("1");
                        }
                        break;
                    case "4":
                        if (isShowRebate && !isBoardWhole) {
                            touch("5");
                        } else if (isOpenTax && !isBoardWhole) {
                            touch("6");
                        } else if ((limitType == 1 || limitType == 2) && TextUtils.isEmpty(entity.getBatchNumber())
                                && TextUtils.isEmpty(entity.getContainerNo())) {
                            touch("2");
                        } else {
                            touch("1");
                        }
                        break;
                    case "5":
                        if (isOpenTax && !isBoardWhole) {
                            touch("6");
                        } else if ((limitType == 1 || limitType == 2) && TextUtils.isEmpty(entity.getBatchNumber())
                                && TextUtils.isEmpty(entity.getContainerNo())) {
                            touch("2");
                        } else {
                            touch("1");
                        }
                        break;
                    case "6":
                        if ((limitType == 1 || limitType == 2) && TextUtils.isEmpty(entity.getBatchNumber())
                                && TextUtils.isEmpty(entity.getContainerNo())) {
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

                // An item marked as board-sold cannot be committed without a board number while
                // boards are switched on.
                if (isOpenBoard && "1".equals(entity.isBoard()) && TextUtils.isEmpty(boardNumber)) {
                    ToastUtils.showShort("请选择板号");
                    return;
                }
                // When GoodUtil.isBeyond(etTotal) returns false, a range toast is shown and
                // nothing is committed.
                if (!GoodUtil.isBeyond(etTotal)) {
                    ToastUtils.showShort("已超出数值范围！");
                    return;
                }

                // Price and commission are parsed to double and turned back to text, so the stored
                // strings follow Java's double formatting, not the field text.
                double unitPrice = NumberUtils.toDouble(etPrice);
                double unitCommission = NumberUtils.toDouble(etCommission);
                // The unit is picked by position: level "2" reads the second entry, "3" the third,
                // anything else the first.
                int index = unitLevel.equals("2") ? 1 : unitLevel.equals("3") ? 2 : 0;
                ProductMultiUnitItemEntity item = entity.getUnitList().get(index);
                // Writes the board, quantity, unit, price, commission, subtotal, rebate and tax
                // values into the working copy; the subtotal, rebate price and tax go in as raw
                // field text.
                entity.initMultiUnit(
                        boardId,
                        boardNumber,
                        etNumber.getText().toString(),
                        item.getUnitId(),
                        item.getName(),
                        unitLevel,
                        "" + unitPrice,
                        "" + unitCommission,
                        customCommissionUnit,
                        etTotal.getText().toString(),
                        etRebatePrice.getText().toString(),
                        rebateAmount,
                        etTax.getText().toString(),
                        taxAmount,
                        amountHaveTax
                );

                //check
                if (!GoodUtil.checkDataKeyBoard(entity, item.getName(), limitType == 1 || limitType == 2)) {
                    return;
                }

                // Mode 3 saves an order here, so a single account, or a non-empty account list in
                // multi-account mode, is required first.
                if (limitType == 3) {

                    if (!isMultipleAccount && account == null) {
                        ToastUtils.showShort("请填写收款账户");
                        return;
                    } else if (isMultipleAccount && (account_list == null || account_list.size() == 0)) {
                        ToastUtils.showShort("请填写收款账户");
                        return;
                    }

                    List<GoodsItem> goods = new ArrayList<>();
                    goods.add(entity);
                    // If GoodUtil.getWarningList reports goods priced below the warning price, the
                    // user must confirm before saveOrder runs; otherwise the order is saved at
                    // once.
                    if (!TextUtils.isEmpty(GoodUtil.getWarningList(goods))) {
                        showGoodWarnDialog(GoodUtil.getWarningList(goods));
                    } else {
                        saveOrder();
                    }

                } else {
                    // Other modes hand the item back to the caller and close without any request.
                    if (KeyBoardHelperMultiUnit.this.onClickListener != null) {
                        KeyBoardHelperMultiUnit.this.onClickListener.onConfirm(entity);
                    }
                    dialog.dismiss();

                }
            }
        };

        keyboardHelperBase.setOnClickListener(onClickListener);

    }

    /**
     * Fills labels and fields from the working copy and sets commission writability, unit level,
     * board row and the derived amounts. Each setText on a watched field reruns count() or
     * countRebateTaxAmount.
     */
    private void setGoodData() {

        // The customer and account section shows only in mode 3.
        llSingle.setVisibility(limitType == 3 ? View.VISIBLE : View.GONE);
        customCommissionUnit = entity.getCustomCommissionUnit();

        //是否显示图片
        if (SalesSettingsUtils.Companion.isShowPreview()) {
            imgProduct.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(entity.getImgUrl())
                    .placeholderId(R.mipmap.ic_stock_image_default).errorId(R.mipmap.ic_stock_image_default).into(imgProduct);
            imgProduct.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<LocalMedia> localMediaList = new ArrayList<>();
                            LocalMedia localMedia = new LocalMedia();
                            // The stored auth string is appended as the s query parameter so the
                            // full-size preview can load the image.
                            localMedia.setPath(entity.getImgUrl() + "?s=" + SpUtils.getString("sp_auth"));
                            localMediaList.add(localMedia);
                            PictureSelector.create(mContext).openGallery(PictureMimeType.ofImage()).openExternalPreview(0, localMediaList);
                        }
                    }
            );
        } else {
            imgProduct.setVisibility(View.GONE);
        }


        String name = "";
        if (!TextUtils.isEmpty(entity.getProductLevelName())) {
            name = String.format("%s-%s", entity.getName(), entity.getProductLevelName());
        } else {
            name = entity.getName();
        }
        tvName.setText(name);
        SpanUtil.setTextSizeSpanAfter(mContext, tvName, entity.getName(), "-", 14);

        // The first matching TransformUtil check, fixed multi-unit, then bulk, then fixed, chooses
        // the type label; when none match a fourth label is used.
        String productType = TransformUtil.INSTANCE.isFixedMultiUnit(this.entity.isFixed()) ? "定装多单位" :
                TransformUtil.INSTANCE.isBulk(this.entity.isFixed()) ? "散装" :
                        TransformUtil.INSTANCE.isFixed(this.entity.isFixed()) ? "定装" : "非标定";
        this.tvProductType.setText(productType);

        // Commission unit label: the plain piece unit by default, a slash form for agent FIFO
        // items, and "%" for agent items whose commission unit is "3". The final text adds a
        // currency prefix only when the item is not agent FIFO and the unit is not "%".
        String unit = "件";
        if (entity.isAgentFifo())
            unit = "/件";
        if (entity.isAgent()) {
            switch (customCommissionUnit) {
                case "1":
                    break;
                case "2":
                    if (entity.isAgentFifo())
                        unit = "/件";
                    else
                        unit = "件";
                    break;
                case "3":
                    unit = "%";
                    break;
            }
        }
        if (unit.equals("%")) {
            tvUnitCommission.setText(unit);
        } else {
            if (entity.isAgentFifo())
                tvUnitCommission.setText(unit);
            else
                tvUnitCommission.setText(String.format("元/%s", unit));
        }
        //是自营还是代卖
        if (!entity.isAgent()) {
            tvContainer.setVisibility(View.GONE);
            tvOwner.setVisibility(View.GONE);
            tvBatch.setVisibility(View.VISIBLE);
            tvBatch.setText(entity.getBatchNumber());

            // A non-agent item with batchSell "0" and no batch number gets the first label and
            // colour pair; every other non-agent item gets the second.
            if (entity.isBatchSell().equals("0") && TextUtils.isEmpty(entity.getBatchNumber())) {
                tvSaleType.setText("自营");
                tvSaleType.setBackgroundColor(mContext.getResources().getColor(R.color.color_d5));
                tvSaleType.setTextColor(mContext.getResources().getColor(R.color.color_26));
            } else {
                tvSaleType.setText("自批");
                tvSaleType.setBackgroundColor(mContext.getResources().getColor(R.color.color_d6));
                tvSaleType.setTextColor(mContext.getResources().getColor(R.color.color_af));
            }

            // Commission is writable for non-agent items only when their sell commission is above
            // 0.
            isCommissionEnable = NumberUtils.toDouble(entity.getSellCommission()) > 0;

        } else {
            tvContainer.setVisibility(View.VISIBLE);
            tvOwner.setVisibility(View.VISIBLE);

            tvBatch.setVisibility(View.GONE);

            tvContainer.setText(entity.getContainerNo());
            tvOwner.setText(entity.getOwnerName());

            tvSaleType.setText("代卖");
            tvSaleType.setBackgroundResource(R.drawable.shape_rec_fdeee4_str_0_null_r8);
            tvSaleType.setTextColor(mContext.getResources().getColor(R.color.color_59));

            // Agent FIFO items follow the commission setting; other agent items need a custom
            // commission above 0.
            if (entity.isAgentFifo())
                isCommissionEnable = isOpenCommission;
            else
                isCommissionEnable = NumberUtils.toDouble(entity.getCustomCommission()) > 0;

        }

        //一单位是一级单位
        unitLevel = TextUtils.isEmpty(entity.getUnitLevel()) ? "1" : entity.getUnitLevel();
        // With no unit name the piece unit is shown. The quantity and price unit labels follow it,
        // and the price label gets the currency prefix.
        unit = TextUtils.isEmpty(entity.getUnitName()) ? "件" : entity.getUnitName();
        tvUnitNumber.setText(unit);
        tvUnitPrice.setText(String.format("元/%s", unit));

        setNumberInputFilter();

        // Commission applies only to level-1 units, so for any other level the row is hidden
        // whatever the item's commission.
        if(unitLevel.equals("1")) {

            //是否佣金可写
            if (isCommissionEnable) {
                vgCommission.setVisibility(View.VISIBLE);
            } else {
                vgCommission.setVisibility(View.GONE);
            }
        } else {

            if (vgCommission.getVisibility() == View.VISIBLE)
                vgCommission.setVisibility(View.GONE);
        }


        // Loaded before the stock request in initDialog, which passes boardId along.
        this.boardNumber = entity.getBoardNumber();
        this.boardId = entity.getBoardId();

        // The board row shows when boards are on, the mode is not 1, and the item is board-sold or
        // already has a board number. For a whole board it is shown disabled, without the required
        // mark or arrow and in grey.
        if (isOpenBoard && limitType != 1 && ("1".equals(entity.isBoard())
                || !TextUtils.isEmpty(boardNumber))) {

            llSelectBoard.setVisibility(View.VISIBLE);
            llSelectBoard.setEnabled(!isBoardWhole);
            tvBoardNumber.setEnabled(!isBoardWhole);
            tvBoardLabel.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.ic_board),
                    null, isBoardWhole ? null : ContextCompat.getDrawable(mContext, R.drawable.ic_required), null);
            tvBoardLabel.setTextColor(ContextCompat.getColor(mContext, isBoardWhole ? R.color.color_88 : R.color.color_30));
            tvBoardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    isBoardWhole ? null : ContextCompat.getDrawable(mContext, R.mipmap.icon_arrow_right_18), null);
            tvBoardNumber.setTextColor(ContextCompat.getColor(mContext, isBoardWhole ? R.color.color_88 : R.color.color_30));
            tvBoardNumber.setText(entity.getBoardNumber());
        } else {
            llSelectBoard.setVisibility(View.GONE);
        }


        // A positive package value fills the quantity; an explicit zero shows "0"; an empty value
        // leaves the field blank.
        if (NumberUtils.toDouble(entity.getPackageValue()) > 0) {
            etNumber.setText(NumberUtils.toStringDecimal(entity.getPackageValue()));
        } else if (!TextUtils.isEmpty(entity.getPackageValue()) && NumberUtils.toDouble(entity.getPackageValue()) == 0) {
            //数量置为0
            etNumber.setText("0");
        }

        if (NumberUtils.toDouble(entity.getCommissionWithUnit()) > 0) {
            etCommission.setText(NumberUtils.toString(entity.getCommissionWithUnit(), 2));
        }

        if (NumberUtils.toDouble(entity.getPrice()) > 0) {
            etPrice.setText(NumberUtils.toString(entity.getPrice(), 2));
        }

        // The saved amount is written after quantity, commission and price, whose watchers have
        // each rerun count(), so the stored amount is what the field ends up showing.
        if (NumberUtils.toDouble(entity.getAmount()) != 0) {
            etTotal.setText(GoodUtil.getDiscountValue(precisionType, NumberUtils.toString(entity.getAmount())));

        }

        // Loaded from the item but recomputed as soon as the rebate or tax fields below are
        // filled, because their watchers call countRebateTaxAmount.
        taxAmount = entity.getTaxAmount();
        amountHaveTax = entity.getAmountHaveTax();
        rebateAmount = entity.getRebateAmount();

        tvUnitRebatePrice.setText(tvUnitPrice.getText());

        //显示返佣 ；显示税费 根据设置有无再去显示
        if (isShowRebate) {
            tvUnitRebatePrice.setText(tvUnitPrice.getText());
            if (NumberUtils.toDouble(entity.getRebatePrice()) != 0) {
                etRebatePrice.setText(NumberUtils.toStringDecimal(entity.getRebatePrice()));
            }

        }

        if (isOpenTax) {
            if (NumberUtils.toDouble(entity.getTax()) != 0) {
                etTax.setText(NumberUtils.toStringDecimal(entity.getTax()));
            }
        }

    }

    /**
     * 设置数量的小数位数限制
     */
    private void setNumberInputFilter() {

        // The quantity always takes two decimals; it is reapplied whenever the unit changes in the
        // popup.
        InputFilter[] filters_total = {new FloorValueFilter().setDigits(2)};
        etNumber.setFilters(filters_total);
    }

    /**
     * Shows "0" when the package value and both smaller-unit amounts are all zero; otherwise
     * GoodUtil.getMultiUnitStockAttr builds the text from the three amounts and the unit list.
     */
    private void setStockData() {
        String stockText = NumberUtils.toDouble(Double.valueOf(entity.getMaxPackageValue())) == 0 && NumberUtils.toDouble(entity.getFirstNumber()) == 0 &&
                NumberUtils.toDouble(entity.getSecondNumber()) == 0 ? "0" :
                GoodUtil.getMultiUnitStockAttr(entity.getMaxPackageValue() + "", entity.getFirstNumber(), entity.getSecondNumber(),
                        entity.getUnitList()).toString();
        tvStock.setText(String.format("库存: %s", stockText));

    }

    private void getProductUnitList() {
    }

    /**
     * The commission unit is sent only when commission is open; otherwise null is passed.
     */
    private void getStockAgentCommission() {
        presenter.getStockAgentCommission(entity.getOwnerId(), entity.getProductId(),
                warehouseId, isOpenCommission ? customCommissionUnit : null);

    }

    /**
     * Only the first stock row is used, and an empty or null list changes nothing. isClick is true
     * only from setBoardId, and only then is the unit price reset from the suggested price and the
     * subtotal recomputed.
     */
    public void returnStockResult(List<Stock> stocks, boolean isClick) {

        if (stocks != null && stocks.size() > 0) {

            //encase 一级库存
            entity.setMaxPackageValue(NumberUtils.toInt(stocks.get(0).getPackageValue()));
            entity.setFirstNumber(stocks.get(0).getFirstNumber());
            entity.setSecondNumber(stocks.get(0).getSecondNumber());
            entity.setMaxWeight(NumberUtils.toDouble(stocks.get(0).getWeight()));
            entity.setMetarialInfo(stocks.get(0).getMetarialInfo());
            entity.setCostPrice(stocks.get(0).getCostPrice());

            if (isClick) {

                // The price watcher is muted while the suggested price is written, and count() is
                // then called once by hand.
                isPriceChangeListener = false;

                //定装时候并是多单位时候
                if (TransformUtil.INSTANCE.isFixedMultiUnit(this.entity.isFixed())) {

                    // For fixed multi-unit items, a positive external suggested price is stored as
                    // the item price and divided by the selected unit's relationMaster. Example:
                    // suggested price 120 and relationMaster 12 for the chosen level give 120 / 12
                    // = 10.00.
                    if (BigDecimalUtils.greaterOther(stocks.get(0).getSuggestPrice(), 0)) {

                        entity.setSuggestPrice(stocks.get(0).getSuggestPrice());
                        entity.setPrice(stocks.get(0).getSuggestPrice());
                        entity.setUseExternalSuggestPrice(true);

                        String relationMaster = "1";

                        for (int i = 0; i < entity.getUnitList().size(); i++) {
                            if (unitLevel != null && unitLevel.equals(entity.getUnitList().get(i).getLevel())) {
                                relationMaster = entity.getUnitList().get(i).getRelationMaster();
                                break;
                            }
                        }

                        etPrice.setText(BigDecimalUtils.divRounding(entity.getSuggestPrice(), relationMaster, 2).toString());

                    }
                    else {

                        // Without an external price, the level-1 unit's suggested price becomes
                        // the item price ("0" if no level 1 exists), while the field shows the
                        // selected level's own suggested price.
                        entity.setUseExternalSuggestPrice(false);
                        String price = "0";
                        for (int i = 0; i < entity.getUnitList().size(); i++) {
                            if (entity.getUnitList().get(i).getLevel().equals("1")) {
                                price = entity.getUnitList().get(i).getSuggestPrice();
                                break;
                            }
                        }

                        entity.setSuggestPrice(price);
                        entity.setPrice(price);

                        for (int i = 0; i < entity.getUnitList().size(); i++) {
                            if (unitLevel != null && unitLevel.equals(entity.getUnitList().get(i).getLevel())) {
                                etPrice.setText(entity.getUnitList().get(i).getSuggestPrice());
                                break;
                            }
                        }
                    }

                } else
                    etPrice.setText(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(
                            TransformUtil.INSTANCE.isFixed(this.entity.isFixed())
                                    || TransformUtil.INSTANCE.isFixedMultiUnit(this.entity.isFixed()),
                            stocks.get(0).getSuggestPrice())));

                // Recomputes subtotal, rebate and tax from the new price; setStockData then
                // refreshes the stock label.
                count();

                isPriceChangeListener = true;
            }
            setStockData();
        }
    }

    /**
     * Copies package value, smaller-unit amounts, weight and material info into the working copy,
     * then refreshes the stock label; prices are left alone.
     */
    public void returnSelfFifoStockResult(GoodCommission goodCommission) {

        //encase 一级库存
        entity.setMaxPackageValue(NumberUtils.toInt(goodCommission.getPackage_()));
        entity.setFirstNumber(goodCommission.getFirst_number());
        entity.setSecondNumber(goodCommission.getSecond_number());
        entity.setMaxWeight(NumberUtils.toDouble(goodCommission.getWeight()));
        entity.setMetarialInfo(goodCommission.getMetarial_info());
        setStockData();

    }

    public void returnAgentFifoStockResult(GoodCommission goodCommission) {

        // With commission open, the returned commission is filled only when the field is empty or
        // not above 0, so a value already typed stays. With commission closed the field is forced
        // to "0".
        if (isOpenCommission) {
            if (NumberUtils.toDouble(etCommission) <= 0)
                etCommission.setText(goodCommission.getCustom_CommissionWithUnit());
        } else {
            etCommission.setText("0");
        }

        entity.setMaxPackageValue(NumberUtils.toInt(goodCommission.getPackage_()));
        entity.setFirstNumber(goodCommission.getFirst_number());
        entity.setSecondNumber(goodCommission.getSecond_number());
        entity.setMaxWeight(NumberUtils.toDouble(goodCommission.getWeight()));
        entity.setMetarialInfo(goodCommission.getMetarial_info());

        setStockData();
    }

    /**
     * 默认账户
     */
    public void returnDefaultAccountResult(Account account) {
        // Sets only the single account. isMultipleAccount is left as it is, so a split already
        // chosen is still what onFinish checks.
        this.account = account;
        tvAccountName.setText(this.account.getName());
    }

    /**
     * Marks the current account, if one is set, as selected. The "more" entry opens the
     * multi-account dialog instead of choosing an account.
     */
    public void showAccountList(ArrayList<Account> list) {

        // Account picker in a two-column grid, not cancelable, closed by its close icon or by a
        // choice.
        dialog_account = BottomDialogUtils.INSTANCE.showDialog(mContext, R.layout.dialog_account_selelct);
        dialog_account.setCancelable(false);

        View root = dialog_account.findViewById(R.id.vg_root);
        ImageView iv_close = root.findViewById(com.iyuhu.trade.erp.R.id.iv_close);
        RecyclerView recyclerView = root.findViewById(com.iyuhu.trade.erp.R.id.recycler_view);

        AccountSelectDialogAdapter adapter = new AccountSelectDialogAdapter(list);
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, SizeUtils.dp2px(12), true));
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Highlights the current single account, if any, in the adapter.
        if (account != null)
            adapter.setAccountId(account.getAccountId());
        recyclerView.setAdapter(adapter);

        iv_close.setOnClickListener(v -> dialog_account.dismiss());

        dialog_account.show();
        adapter.setOnItemClickListener((adapter1, view, position) -> {

            Account item = list.get(position);
            // The entry whose id is "more" opens the split-account dialog. Any other entry
            // switches back to a single account and closes the picker.
            if (item.getAccountId().equals("more")) {
                // 多账户
                showMultipleAccountList(list);
            } else {
                isMultipleAccount = false;
                dialog_account.dismiss();
                account = item;
                tvAccountName.setText(account.getName());
            }

        });

        // When a split is already active, the split dialog opens straight away on top of the
        // picker, so the user continues editing it.
        if (isMultipleAccount) {
            showMultipleAccountList(list);
        }
    }

    /**
     * 多账户
     */
    private void showMultipleAccountList(ArrayList<Account> list) {

        // The split dialog gets the accounts, the current split and the order total, worked out
        // from the subtotal field with the system rounding type, method and precision.
        KeyboardHelper_MultipleAccount dialog = new KeyboardHelper_MultipleAccount().createDialog(
                mContext, list, account_list, UnitUtils.INSTANCE.getOrderTotalAmount(SystemSettingsUtils.INSTANCE.getRoundingType(),
                        SystemSettingsUtils.INSTANCE.getRoundingMethod(), SystemSettingsUtils.INSTANCE.getPrecision(), NumberUtils.toDouble(etTotal)));

        // Confirming a split stores it, switches to multi-account mode, shows the multi-account
        // label and closes the picker if it is still open.
        dialog.setOnClickListener(account_list -> {
            this.account_list = account_list;
            isMultipleAccount = true;

            tvAccountName.setText("多账户");

            if (dialog_account != null)
                if (dialog_account.isShowing())
                    dialog_account.dismiss();

        });
        dialog.show();
    }

    /**
     * 商品预警提示
     */
    private void showGoodWarnDialog(String goodsName) {

        // Only the positive button saves; cancelling leaves the keypad open so the price can be
        // changed.
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .content(String.format("%s的销售单价低于预警价，是否继续开单？", goodsName))
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog1, which) -> saveOrder())
                .show();

    }

    /**
     * 保存订单
     */
    private void saveOrder() {
        // The keypad closes before the request goes out; later results arrive through
        // showSaleOrderDialog.
        dialog.dismiss();

        // The order is built with "0" as first argument, this single line, the chosen account or
        // split, and the customer.
        presenter.saveOrder(GoodUtil.buildSalesOrder("0", entity, isMultipleAccount, account_list, account, customer));

    }

    /**
     * 保存订单成功
     */
    public void showSaleOrderDialog(String sellId, String payType, String totalAmount) {

        // When hosted by the goods list screen, its selection is cleared once the order is saved.
        if (dialog != null && mContext != null && mContext instanceof GoodsListActivityNew) {
            ((GoodsListActivityNew) mContext).setClear();
        }
        // Online payment starts only when the total is nonzero, online pay is on, and the pay type
        // is "7" or "8"; every other case opens the order detail directly.
        if (!(NumberUtils.toDouble(totalAmount) == 0) && SystemSettingsUtils.isOnlinePay()
                && ("7".equals(payType) || "8".equals(payType))) {

            SellPayParams sellPayParams = new SellPayParams();
            sellPayParams.setSellId(sellId);
            // Pay type "7" is requested as "3"; any other value here, which can only be "8", as
            // "10".
            sellPayParams.setPayType("7".equals(payType) ? "3" : "10");
            presenter.sellPay(sellPayParams, totalAmount, payType);

        } else {
            SalesDetailActivity.startActionForSuccess(mContext, TextUtils.isEmpty(sellId) ? "" : sellId);
        }
    }

    /**
     * 微信支付二维码
     */
    public void returnSellPayResult(SellPayEntity sellPayEntity, String sellId, String totalAmount, String payType) {

        // The QR dialog appears only when the reply carries a non-empty code URL; otherwise
        // nothing further happens.
        if (sellPayEntity != null && sellPayEntity.getPayData() != null && !TextUtils.isEmpty(sellPayEntity.getPayData().getCodeUrl())) {
            showPayDialog(sellPayEntity.getPayData().getCodeUrl(), sellPayEntity.getPayId(), sellId, totalAmount, payType);
        }

    }

    /**
     * 微信付款码
     */
    private void showPayDialog(String codeUrl, String payId, String sellId, String totalAmount, String payType) {

        View payView = LayoutInflater.from(mContext).inflate(R.layout.layout_pay_wx_dialog, null);

        TextView tvTitle = payView.findViewById(com.iyuhu.trade.erp.R.id.tv_title);
        TextView tvTotalAmount = payView.findViewById(com.iyuhu.trade.erp.R.id.tv_total_amount);
        ImageView ivCrCode = payView.findViewById(com.iyuhu.trade.erp.R.id.iv_cr_code);
        TextView tvTip = payView.findViewById(com.iyuhu.trade.erp.R.id.tv_tip);

        // The title uses the stored company name; SpanUtil styles the text around the given marker
        // characters with two text styles.
        SpanUtil.setOneTextColorAndSize(mContext, tvTitle,
                String.format("向商家%s支付", SpUtils.getString("sp_company_name")), "家", "支",
                R.style.tvStyleFive, R.style.tvStyleSix);

        SpanUtil.setTextSizeSpan(mContext, tvTotalAmount, String.format("¥%s", NumberUtils.toStringDecimal(totalAmount)), "¥", 20);

        // A 500 by 500 code at the highest error correction level; if no bitmap comes back the
        // image stays empty.
        Bitmap mBitmap = QRCodeUtil.createQRCodeBitmap(codeUrl, 500, 500, "UTF-8",
                ErrorCorrectionLevel.H, "1", Color.BLACK, Color.WHITE);

        if (mBitmap != null) {
            ivCrCode.setImageBitmap(mBitmap);
        }

        // The tip names the payment app by pay type, "7" picking the first name and any other
        // value the second.
        tvTip.setText(String.format("请使用%s扫一扫支付", "7".equals(payType) ? "微信" : "支付宝"));

        payDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(payView))
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(mContext.getResources().getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setCancelable(false)
                .setOnClickListener((dialog, view) -> {
                    // Cancel does not close the dialog itself; it asks to revoke the order, and
                    // returnRevokeOrderResult closes it.
                    if (view.getId() == com.iyuhu.trade.erp.R.id.tv_cancel)
                        showCancelOrderDialog(sellId);

                }).setOnDismissListener((dialog -> {
                    // Every way the pay dialog closes also stops the poll.
                    if (timer != null)
                        timer.dispose();
                }))
                .create();
        payDialog.show();

        queryParams = new SellPayQueryParams();
        queryParams.setPayId(payId);
        queryParams.setSellId(sellId);

        // Ticks immediately and then every second, at most 200 times; each tick on the main thread
        // sends one status query. The realTime check in returnPayOrderResult usually ends polling
        // sooner.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS).take(100 * 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> sellPayQuery());


    }

    /**
     * 微信/支付宝支付成功回调接口
     */
    private void sellPayQuery() {
        // Each query carries the current realTime count as its times value.
        if (queryParams != null) {
            queryParams.setTimes(realTime);
            presenter.sellPayQuery(queryParams);
        }
    }

    public void returnPayOrderResult(SellPayQueryEntity sellPayQueryEntity, String sellId) {

        if (sellPayQueryEntity != null) {
            // Pay status "1" ends polling and shows the success detail.
            if ("1".equals(sellPayQueryEntity.getPayStatus())) {

                if (timer != null)
                    timer.dispose();
                if (payDialog != null)
                    payDialog.dismiss();

                SalesDetailActivity.startActionForSuccess(mContext, TextUtils.isEmpty(sellId) ? "" : sellId);
            } else {

                // Each unpaid reply adds one; replies keep being ignored until realTime passes
                // 100, then polling stops and the success detail opens anyway.
                realTime = realTime + 1;

                if (realTime <= 100)
                    return;

                if (timer != null)
                    timer.dispose();
                if (payDialog != null)
                    payDialog.dismiss();

                SalesDetailActivity.startActionForSuccess(mContext, TextUtils.isEmpty(sellId) ? "" : sellId);

            }
        }

    }

    /**
     * Confirming sends the revoke request; its reply arrives in returnRevokeOrderResult.
     */
    private void showCancelOrderDialog(String sellId) {

        new MaterialDialog.Builder(mContext)
                .title("温馨提示")
                .content("确定取消订单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog1, which) -> presenter.requestRevoke(sellId))
                .show();

    }

    /**
     * Dismissing the pay dialog also disposes the poll through its dismiss listener before the
     * order detail opens.
     */
    public void returnRevokeOrderResult(String sellId) {
        if (payDialog != null)
            payDialog.dismiss();
        SalesDetailActivity.startActivity(mContext, TextUtils.isEmpty(sellId) ? "" : sellId, false);

    }

    /**
     * Moves keypad focus: first every field is reset to its idle look and mode rules are applied,
     * then the field for the tag is highlighted and bound to the keypad. An unknown tag resets
     * styling but binds nothing.
     */
    public void touch(final String tag) {

        // Mode 1 greys the quantity when batch and container number are both missing, and always
        // disables the unit picker and commission-unit picker by clearing their backgrounds and
        // arrows.
        if (limitType == 1) {
            if (TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo())) {
                vgNumber.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
            } else {
                vgNumber.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
            }


            vgPrice.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);

            vgCommission.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);


            tvUnitNumber.setEnabled(false);
            tvUnitNumber.setGravity(Gravity.END);
            tvUnitNumber.setPadding(0, 0, 0, 0);
            tvUnitNumber.setBackgroundResource(0);
            tvUnitNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            tvUnitCommission.setTextColor(mContext.getResources().getColor(R.color.color_aa));
            tvUnitCommission.setEnabled(false);

            tvUnitCommission.setBackgroundResource(0);
            tvUnitCommission.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        } else {
            // Mode 2 with neither batch nor container number locks the quantity and its unit
            // picker; in any other case the quantity keeps its normal frame.
            if (limitType == 2 && TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo())) {
                //有批次或者有柜号可以修改任意单位
                vgNumber.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
                tvUnitNumber.setEnabled(false);
                tvUnitNumber.setGravity(Gravity.END);
                tvUnitNumber.setBackgroundResource(0);
                tvUnitNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            } else {
                vgNumber.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
            }

            vgPrice.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);

            vgCommission.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);

            // Outside mode 1 the commission unit can be changed only for agent FIFO items, which
            // also get the pill background and spinner arrow.
            tvUnitCommission.setEnabled(entity.isAgentFifo());
            tvUnitCommission.setTextColor(mContext.getResources().getColor(entity.isAgentFifo() ? R.color.color_26 : R.color.color_aa));
            tvUnitCommission.setBackgroundResource(entity.isAgentFifo() ? R.drawable.shape_rec_e9fffb_str_0_null_r16 : 0);
            tvUnitCommission.setCompoundDrawablesWithIntrinsicBounds(0, 0, entity.isAgentFifo() ? R.mipmap.ic_sales_keyboard_spinner_tag : 0, 0);
        }

        // The subtotal frame shows whether the subtotal is writable: normal when enabled, greyed
        // otherwise.
        if (isSubTotalEnable) {
            vgTotal.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
        } else {
            vgTotal.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
        }

        vgRebatePrice.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);

        vgTax.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);

        // Labels go back to the idle colour before the chosen field is highlighted below.
        tvNumber.setTextColor(mContext.getResources().getColor(R.color.color_aa));
        tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_aa));
        tvCommission.setTextColor(mContext.getResources().getColor(R.color.color_aa));
        tvTotal.setTextColor(mContext.getResources().getColor(R.color.color_aa));

        tvRebatePrice.setTextColor(mContext.getResources().getColor(R.color.color_aa));
        tvTax.setTextColor(mContext.getResources().getColor(R.color.color_aa));

        tvUnitNumber.setTextColor(mContext.getResources().getColor(R.color.color_aa));
        tvUnitPrice.setTextColor(mContext.getResources().getColor(R.color.color_aa));
        tvUnitTotal.setTextColor(mContext.getResources().getColor(R.color.color_aa));

        tvUnitRebatePrice.setTextColor(mContext.getResources().getColor(R.color.color_aa));


        switch (tag) {
            //数量 单价 佣金 小计
            case "1":

                vgNumber.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                tvNumber.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));

                tvUnitNumber.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));

                keyboardHelperBase.attachTo(etNumber);
                break;

            case "2":

                vgPrice.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));
                tvUnitPrice.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));

                keyboardHelperBase.attachTo(etPrice);
                break;
            case "3":

                vgCommission.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                tvCommission.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));
                // The commission unit keeps its pill colour for agent FIFO items even while
                // focused.
                tvUnitCommission.setTextColor(mContext.getResources().getColor(entity.isAgentFifo() ? R.color.color_26 : R.color.color_text_dark));

                keyboardHelperBase.attachTo(etCommission);
                break;
            case "4":

                vgTotal.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                tvTotal.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));
                tvUnitTotal.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));

                keyboardHelperBase.attachTo(etTotal);
                break;
            case "5":
                vgRebatePrice.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                tvRebatePrice.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));

                tvUnitRebatePrice.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));

                keyboardHelperBase.attachTo(etRebatePrice);
                break;
            case "6":
                vgTax.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                tvTax.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));

                keyboardHelperBase.attachTo(etTax);
                break;
        }
    }

    /**
     * Lets the user switch units. A new unit clears the quantity, fixes commission visibility,
     * sets the price for that unit, updates labels and recomputes totals.
     */
    private void showMultiUnitPopup() {

        ProductMultiUnitSelectPop pop = new ProductMultiUnitSelectPop(mContext);

        // The popup gets copies of the unit entries holding id, name, level, suggested price and
        // relationMaster.
        List<ProductMultiUnitEntity> entities = new ArrayList<>();
        for (ProductMultiUnitItemEntity item : entity.getUnitList()) {
            ProductMultiUnitEntity itemEntity = new ProductMultiUnitEntity();
            itemEntity.setUnitId(item.getUnitId());
            itemEntity.setName(item.getName());
            itemEntity.setLevel(item.getLevel());
            itemEntity.setSuggestPrice(item.getSuggestPrice());
            itemEntity.setRelationMaster(item.getRelationMaster());
            entities.add(itemEntity);
        }

        ProductMultiUnitSelectAdapter adapter = new ProductMultiUnitSelectAdapter(entities);
        adapter.setSelectUnitLevel(unitLevel);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ProductMultiUnitEntity item = (ProductMultiUnitEntity) adapter1.getItem(position);
            unitLevel = item.getLevel();

            // The old quantity is dropped because it was counted in the previous unit.
            etNumber.setText(null);
            setNumberInputFilter();

            // Going to level 1 shows commission again only when it is writable; leaving level 1
            // hides it and moves focus to quantity if the keypad was on commission.
            if(unitLevel.equals("1")) {

                //是否佣金可写
                if (isCommissionEnable) {
                    vgCommission.setVisibility(View.VISIBLE);
                }

            } else {

                if (vgCommission.getVisibility() == View.VISIBLE){

                    vgCommission.setVisibility(View.GONE);

                    if(!TextUtils.isEmpty(keyboardHelperBase.getTag()) && keyboardHelperBase.getTag().equals("3")) {
                        touch("1");
                    }
                }
            }

            // Self-run items with no batch, not batch-sold and not agent use the item price for
            // level 1 and the unit's suggested price for other levels.
            if (TextUtils.isEmpty(entity.getBatchNumber()) && !"1".equals(entity.isBatchSell()) && !entity.isAgent()) {

                if("1".equals(item.getLevel()))
                    etPrice.setText(entity.getPrice());
                else
                    etPrice.setText(item.getSuggestPrice());

            } else {
                // Otherwise, with an external suggested price the price is that price divided by
                // the unit's relationMaster, e.g. 120 over 12 gives 10.00; without one it is the
                // unit's own suggested price.
                if (entity.getUseExternalSuggestPrice()) {

                    etPrice.setText(BigDecimalUtils.divRounding(entity.getSuggestPrice(), item.getRelationMaster(), 2).toString());
                } else
                    etPrice.setText(item.getSuggestPrice());
            }

            tvUnitNumber.setText(item.getName());
            tvUnitPrice.setText(String.format("元/%s", item.getName()));

            tvUnitRebatePrice.setText(tvUnitPrice.getText());
            pop.dismiss();
            // Recomputed after the price and labels are set; the quantity is empty at this point,
            // so the subtotal is counted from an empty quantity.
            count();

        });

        pop.setAdapter(adapter);
        pop.show(tvUnitNumber);
    }

    /**
     * Choosing a commission unit updates the label, recounts the subtotal and asks again for stock
     * commission for the new unit.
     */
    private void showCommissionUnitDialog() {
        SpinnerPop_Keyboard_Unit pop = new SpinnerPop_Keyboard_Unit(mContext, "3");
        pop.show(tvUnitCommission);

        pop.setOnClickListener(type -> {

            // Choosing the unit already in use does nothing.
            if (!TextUtils.isEmpty(customCommissionUnit)
                    && customCommissionUnit.equals(type)) {
                return;
            }

            String unit = "";
            customCommissionUnit = type;

            // Label is blank for "1", the slash form for "2" and "%" for "3"; any other type
            // leaves it blank.
            switch (type) {
                case "1":
                    break;
                case "2":
                    unit = "/件";
                    break;
                case "3":
                    unit = "%";
                    break;
            }

            tvUnitCommission.setText(unit);
            count();

            getStockAgentCommission();

        });
    }

    /**
     * 检查小计项录入是否合理
     */
    private boolean checkTotalEnable() {

        // A subtotal can be turned into a price only when the quantity is above 0, so countPrice
        // always divides by a positive quantity.
        if (NumberUtils.toDouble(etNumber.getText().toString()) <= 0) {
            showToast("使用小计功能时候，商品数量不能为0！");
            return false;
        }
        return true;

    }

    /**
     * Solves the unit price from a subtotal, reversing count(). Commission counts only at level 1.
     * Non-agent and unit "2": (total - commission × qty) / qty, e.g. (100 - 1 × 4) / 4 = 24. Unit
     * "1": total / qty. Unit "3": total / (1 + commission/100) rounded to 2 places, then / qty,
     * e.g. 110 / 1.1 = 100, / 2 = 50.
     */
    private void countPrice(Double total) {

        double unitNumber = NumberUtils.toDouble(etNumber);
        double unitCommission = TextUtils.isEmpty(unitLevel) || unitLevel.equals("1") ? NumberUtils.toDouble(etCommission) : 0;
        double unitPrice = 0;

        // For an agent item whose commission unit is not "1", "2" or "3", no case matches and
        // the price falls back to 0.
        if (entity.isAgent()) {

            switch (customCommissionUnit) {
                case "1":
                    unitPrice = total / unitNumber;
                    break;
                case "2":

                    unitPrice = (total - (unitCommission * unitNumber)) / unitNumber;

                    break;
                case "3":
                    //单价=总金额/(1+佣金*0.01)/数量
                    unitPrice = (NumberUtils.toDouble((total / ((unitCommission * 0.01) + 1)), 2) / unitNumber);
                    break;
            }

        } else {

            unitPrice = (total - (unitCommission * unitNumber)) / unitNumber;

        }
        // The result is rounded to two decimals before display to match the price field's filter.
        unitPrice = NumberUtils.toDouble(unitPrice, 2);
        etPrice.setText(NumberUtils.toString(unitPrice, 2));

    }

    /**
     * Total commission for the line. Non-agent items and agent unit "2" use qty × commission per
     * unit; agent unit "3" uses qty × price × commission × 0.01, e.g. 4 × 25 × 5 × 0.01 = 5; agent
     * unit "1" or any other value gives 0.
     */
    private Double getTotalCommission() {

        String unitNumberText = NumberUtils.toStringDecimal(etNumber.getText());
        String unitPriceText = NumberUtils.toString(etPrice);
        String unitCommissionText = NumberUtils.toString(etCommission);

        String unit = customCommissionUnit;
        double totalCommission = 0;
        if (entity.isAgent()) {

            switch (unit) {
                case "1":
                    totalCommission = 0;
                    break;
                case "2":
                    //总佣金=数量*单字自定佣金
                    totalCommission = NumberUtils.mul(unitNumberText, unitCommissionText);
                    break;
                case "3":
                    //总佣金=数量*单价*佣金%* 0.01(%)
                    totalCommission = NumberUtils.mul(unitNumberText, unitPriceText, unitCommissionText, "0.01");
                    break;
            }

        } else {
            //总佣金=数量*单字自定佣金
            totalCommission = NumberUtils.mul(unitNumberText, unitCommissionText);

        }
        return totalCommission;

    }

    /**
     * 根据数量和单价计算总金额
     */
    private void count() {

        // Subtotal is qty × price plus total commission, the latter only at level 1. Example: qty
        // 3, price 10, non-agent commission 2 gives 30 + 6 = 36, then rounded by the subtotal rule
        // and formatted for the precision type.
        String unitNumberText = NumberUtils.toStringDecimal(etNumber.getText());
        String unitPriceText = NumberUtils.toString(etPrice);

        String unitCommissionText = !TextUtils.isEmpty(unitLevel) && unitLevel.equals("1") ?
                NumberUtils.toString(getTotalCommission()) : "0";

        double total = NumberUtils.add(NumberUtils.mul(unitNumberText, unitPriceText), unitCommissionText);

        // UnitUtils applies the configured rounding type, method and precision to the raw subtotal
        // before display.
        total = UnitUtils.INSTANCE.getSubTotalAmount(roundingType, roundingMethod, precision, total);

        //动态设置精度
        etTotal.setText(GoodUtil.getDiscountValue(precisionType, NumberUtils.toString(total)));
        // Rebate and tax depend on the quantity, price and subtotal just written, so they are
        // refreshed last.
        countRebateTaxAmount();

    }

    /**
     * Recomputes the rebate amount and the tax figures, storing them in the fields onFinish hands
     * on and showing them in the summary row. Each part runs only when its setting is on.
     */
    private void countRebateTaxAmount() {
        //返佣金额 含税金额
        String unitNumberText = NumberUtils.toStringDecimal(etNumber.getText());
        String unitPriceText = NumberUtils.toString(etPrice);

        if (isShowRebate) {
            //返佣金额=数量*返佣单价
            String unitRebatePriceText = NumberUtils.toString(etRebatePrice);
            // Rebate amount is qty × rebate price, e.g. 3 × 1.5 = 4.5.
            rebateAmount = NumberUtils.toStringDecimal(NumberUtils.mul(unitNumberText, unitRebatePriceText));
            tvRebateAmount.setText(String.format("返佣金额：%s", rebateAmount));
        }
        if (isOpenTax) {
            //税费金额=数量*【单价*税费/100】
            String totalText = NumberUtils.toString(etTotal);
            String unitTaxText = NumberUtils.toString(etTax);
            // Tax per unit is price × tax / 100, passed through UnitUtils.getTaxAmount and
            // multiplied by the quantity. Example: price 50 and tax 13 give 6.5 per unit, so with
            // qty 2 the tax is twice the getTaxAmount result.
            double taxAmountD = NumberUtils.mul(unitNumberText, UnitUtils.INSTANCE.getTaxAmount(NumberUtils.mul(unitPriceText, unitTaxText) / 100));
            // A negative result, e.g. from a negative price or tax, is shown as 0.
            taxAmountD = taxAmountD < 0 ? 0 : taxAmountD;
            taxAmount = NumberUtils.toStringDecimal(taxAmountD);
            tvTaxAmount.setText(String.format("税额：%s", taxAmount));
            // The total with tax adds the tax amount to the subtotal text as shown, so it follows
            // the subtotal's rounding.
            amountHaveTax = NumberUtils.toStringDecimal(NumberUtils.add(taxAmount, totalText));
            tvTaxTotalAmount.setText(String.format("含税金额：%s", amountHaveTax));
            SpanUtil.setTextColorSpanAfter(tvTaxTotalAmount, ContextCompat.getColor(mContext, R.color.color_ed), "含税金额：");

        }

    }

    /**
     * Hides the system soft keyboard first so only the custom keypad is on screen.
     */
    public void show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();
    }


    private void showToast(String msg) {
        ToastUtils.showLong(msg);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


}
