/*
 * Drives an on-screen numeric keyboard form for one sales line: count, gross weight, tare, pricing
 * unit, sales volume, unit price and subtotal. onCreateView reads the arguments and wires the
 * views and text watchers. onViewCreated then sets row visibility, hooks up the keyboard helper
 * and fills the fields from the goods item, and it starts requests for pricing units, stock and,
 * for limitType 3, a default account. The watchers chain the numbers: weight or tare sets volume
 * to weight minus tare, volume or price recomputes the subtotal, and a typed subtotal
 * back-computes the price. Boolean flags mute a watcher while code writes its field, and touch
 * moves focus between fields tagged "1" to "7". The keyboard's finish action checks the line and
 * then either hands it to the host or, in single mode, builds an order after an account check and
 * a price-warning prompt.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_customized;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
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
import cn.evretra.android.common.util.UiUtils;
import cn.evretra.android.common.util.image.ImageLoader;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Account;
import cn.evretra.android.saas.sales.entity.Customer;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.ListData;
import cn.evretra.android.saas.sales.entity.SalesOrderParams;
import cn.evretra.android.saas.sales.entity.SalesPriceUnitManagementEntity;
import cn.evretra.android.saas.sales.entity.Stock;
import cn.evretra.android.saas.sales.service.OrderNewService;
import cn.evretra.android.saas.sales.service.SalesOrderService;
import cn.evretra.android.saas.sales.service.StockService;
import cn.evretra.android.saas.sales.service.SystemConfigService;
import cn.evretra.android.saas.sales.ui.module.order.BoardSelectActivity;
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity;
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration;
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPopValuationSelectUnit;
import cn.evretra.android.saas.sales.ui.widget.AccountSelectDialogAdapter;
import cn.evretra.android.saas.sales.ui.widget.SalesValuationUnitSelectAdapter;
import cn.evretra.android.saas.sales.util.BottomDialogUtils;
import cn.evretra.android.saas.sales.util.ClickUtils;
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
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.SizeUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the form. The host must pass a KeyboardHelper_Base through setKeyboardHelper before the
 * view is created, because initFragment, initKeyboard and most of touch act only when helper_base
 * is set.
 */
public class KeyboardProductFragment extends Fragment {

    private ImageView img_product;

    private TextView tv_name;
    private TextView tvAverageWeight;
    private TextView tvProductType;
    private TextView tv_sale_type;//销售属性
    private TextView tv_batch;//批次
    private TextView tv_container;//集装箱号

    /**
     * Row containers. touch swaps their backgrounds to show focus or a locked state, and their
     * touch listeners move the focus.
     */
    private ViewGroup vg_number;
    private ViewGroup vg_weight;
    private ViewGroup vg_tare;
    private ViewGroup vg_valuation;
    private ViewGroup vg_sales_volume;
    private ViewGroup vg_price;
    private ViewGroup vg_total;
    /**
     * Entry fields that the keyboard types into. Each has a text watcher in onCreateView that
     * keeps the derived fields in step with it.
     */
    private EditText et_number; //数量
    private EditText et_weight;
    private EditText et_tare;
    private EditText et_sales_volume;
    private EditText et_price;
    private EditText et_total;
    private TextView tv_unit_number;
    private TextView tv_unit_weight;
    private TextView tv_unit_tare;
    private TextView tv_unit_sales_volume;
    private TextView tv_unit_price;
    private TextView tv_unit_total;
    private ImageView iv_select_valuation_unit;//计价单位
    /**
     * Buttons that open the multi-weigh and multi-tare counters through onClickListener.toCounter.
     * The two tag views show when a stored multi record is still in force.
     */
    private ViewGroup vg_weight_more;//多次称重
    private ViewGroup vg_tare_more;//多次皮重
    private View iv_weight_more_tag;
    private View iv_tare_more_tag;
    private TextView tv_valuation_label;
    private TextView tv_sales_volume_label;
    private TextView tv_number;
    private TextView tv_weight;
    private TextView tv_tare;
    private TextView tv_price;
    private TextView tv_total;
    private TextView tv_stock;//库存
    private TextView tv_owner;//货权
    private LinearLayout ll_single;
    private TextView tv_customer_value;//客户
    private TextView tv_account_value;
    private TextView tv_unit_valuation;
    private View view_one;
    /**
     * Board selection row. setGoodData shows or locks it, and setBoardId fills it after a board is
     * picked.
     */
    private LinearLayout llSelectBoard; // 选择板号
    private TextView tvBoardNumber; // 板号
    private TextView tvBoardLabel; // 板号字面

    /**
     * The title and scroll area are measured in initFragment so the scroll area can be shrunk to
     * fit above the keyboard.
     */
    private View mTopView;
    private NestedScrollView mScrollView;

    private ViewGroup vg_more;

    /**
     * Mode read from the arguments. 1 and 2 block the pricing-unit picker, and with 1 or 2 an item
     * with neither batch nor container number has count, weight, tare and volume shown locked. Any
     * non-zero mode stops those rows from taking focus by touch for such an item. 3 loads a
     * default account when the view is created.
     */
    private int limitType;

    /**
     * Receives results: onConfirm in multi-line mode, onSaveOrder in single mode, and toCounter
     * from the multi-weigh and multi-tare buttons. Every call site checks it for null first.
     */
    public OnClickListener onClickListener = null;

    /**
     * True when this form alone makes the order. It shows the customer and account row, and it
     * makes finishing save an order instead of calling onConfirm.
     */
    private boolean isSingle;

    /**
     * The goods line being edited. The constructor gives a blank item, onCreateView replaces it
     * with the result of CloneObjectUtils.cloneObject on the "data" argument, and finishing writes
     * the entered values into it.
     */
    private GoodsItem entity;

    private KeyboardHelper_Base helper_base;

    //计价单位弹窗
    private List<SalesPriceUnitManagementEntity> computeList;

    /**
     * Chosen pricing unit. It is set when the unit list loads, from the item or from the first
     * listed unit, or later from the popup. onFinish refuses to continue while the id is empty.
     */
    private String computePriceUnitId;
    private String computePriceUnitName;

    /**
     * Sent with the stock request and to the board picker.
     */
    private String warehouseId;
    private String boardNumber; // 板号
    private String boardId; // 板号id
    /**
     * Rounding settings from the arguments. count passes the first three to
     * UnitUtils.getSubTotalAmount. precisionType, derived in onCreateView from roundingType and
     * precision, sets the subtotal's digit limit and display format.
     */
    private String roundingType;
    private String roundingMethod;
    private String precision;
    private int precisionType;

    /**
     * Set by newInstance directly on the field, not through the bundle. It is used to open the
     * customer list, to bind the account request, and by the dialogs.
     */
    private BaseActivity mContext;
    /**
     * Feature switches computed in onCreateView from the sales settings. All three are false for
     * items whose isFix is true, and state_tare_more also needs plain tare turned on.
     */
    boolean state_tare;
    boolean state_weight_more;
    boolean state_tare_more;
    /**
     * When true, the subtotal row can take focus and be typed into. Otherwise it is drawn locked
     * and onNext skips it.
     */
    boolean state_total_amount;
    /**
     * The single-account bottom dialog, kept so that confirming a multi-account split can close it
     * as well.
     */
    private AlertDialog dialog_account;

    /**
     * Receiving-account choice: either one account, or account_list when isMultipleAccount is
     * true. Single mode refuses to finish unless the one matching the flag is set.
     */
    private Account account;
    private Customer customer;
    private List<Account> account_list;
    private Boolean isMultipleAccount;

    /**
     * Read once from the system settings in the constructor. When true, items flagged with a board
     * must have a board number before finishing.
     */
    private boolean isOpenBoard; // 是否开启板号
    private boolean isBoardWhole; // 是否是整板

    /**
     * Tag of the field last passed to touch, from "1" (count) to "7" (subtotal). It is forwarded
     * to toCounter as its third argument.
     */
    private String touchPosition;

    /**
     * Packs every setting into the arguments bundle that onCreateView reads back. The subtotal
     * switch travels under the key "isSubTotalEnable", and the caller's activity is stored on the
     * field.
     */
    public static KeyboardProductFragment newInstance(
            BaseActivity mContext,
            boolean isSingle,
            GoodsItem entity,
            boolean state_total_amount,
            int limitType,
            String warehouseId,
            String roundingType,
            String roundingMethod,
            String precision,
            boolean isBoardWhole) {
        KeyboardProductFragment fragment = new KeyboardProductFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("limitType", limitType);
        bundle.putBoolean("isSingle", isSingle);
        bundle.putString("warehouseId", warehouseId);
        bundle.putBoolean("isSubTotalEnable", state_total_amount);
        bundle.putString("roundingType", roundingType);
        bundle.putString("roundingMethod", roundingMethod);
        bundle.putString("precision", precision);
        bundle.putSerializable("data", entity);
        bundle.putSerializable("isBoardWhole", isBoardWhole); // 是否是整板
        fragment.mContext = mContext;
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Gives the fields non-null defaults so that code running before onCreateView does not meet a
     * null list, item or customer. The board switch is read from the system settings here.
     */
    public KeyboardProductFragment() {
        computeList = new ArrayList<>();
        entity = new GoodsItem();
        customer = new Customer();
        isMultipleAccount = false;
        is_requesting = false;
        isOpenBoard = SystemSettingsUtils.INSTANCE.isOpenBoard();
        isBoardWhole = false;
    }

    /**
     * Takes a weight from the caller. Focus moves to the weight field, and the value is written
     * with the weight watcher muted, so the multi-weigh tag and change flag keep their state.
     * Volume then becomes weight minus tare, for example 12.5 − 0.5 = 12, and count refreshes the
     * subtotal.
     */
    public void setWeight(String value) {
        isWeightChangeListener = false;
        touch("2");
        et_weight.setText(value);
        isWeightChangeListener = true;
        entity.setWeight(value);
        isSaleVolumeChangeListener = false;
        et_sales_volume.setText(NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(et_weight), NumberUtils.toString(et_tare))));
        isSaleVolumeChangeListener = true;
        count();
    }

    /**
     * Same steps as setWeight, for tare. With the tare watcher muted, the new tare resets the
     * volume; for example, weight 20 with tare 1.5 gives 18.5, and count then refreshes the
     * subtotal.
     */
    public void setTare(String value) {
        isTareChangeListener = false;
        touch("3");
        et_tare.setText(value);
        isTareChangeListener = true;
        entity.setTare(value);
        isSaleVolumeChangeListener = false;
        et_sales_volume.setText(NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(et_weight), NumberUtils.toString(et_tare))));
        isSaleVolumeChangeListener = true;
        count();
    }

    /**
     * Stores the customer that saveOrder later passes to buildSalesOrder, and shows its name. The
     * argument must not be null.
     */
    public void setCustom(Customer customer) {
        this.customer = customer;
        tv_customer_value.setText(customer.getName());
    }

    /**
     * Records the chosen board, shows its number and reloads the stock, because updateStock sends
     * boardId with its request.
     */
    public void setBoardId(String boardId, String boardNumber) {
        this.boardId = boardId;
        this.boardNumber = boardNumber;
        tvBoardNumber.setText(this.boardNumber);
        updateStock(true);
    }

    /**
     * The multi-weigh tag's visibility decides what the multi-weigh button sends to toCounter:
     * null while the tag shows, otherwise the weight field's current text.
     */
    public void setTagWeightVisible(boolean visible) {
        iv_weight_more_tag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTagTareVisible(boolean visible) {
        iv_tare_more_tag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Must be called before onViewCreated. initKeyboard registers the keyboard callbacks only if a
     * helper is present at that moment.
     */
    public void setKeyboardHelper(KeyboardHelper_Base helper_base) {
        this.helper_base = helper_base;
    }

    /**
     * Order matters here. initFragment sets row visibility from the flags computed in
     * onCreateView. initKeyboard needs helper_base already set. setGoodData fills the fields
     * before any input arrives. The unit list, stock and default account then load asynchronously
     * and update their labels when they return.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment();
        initKeyboard();
        setGoodData();
        getComputePriceUnitList();
        updateStock(false);
        if (limitType == 3) {
            getDefaultAccount();
        }
    }

    /**
     * isFirst limits the initial focus in onStart to the first start. When isFirstWeighEntry or
     * isFirstTareEntry is true, the next weight or tare edit keeps the multi tag as stored instead
     * of clearing it; each watcher resets its flag after one pass.
     */
    boolean isFirst = true;
    boolean isFirstWeighEntry = false;
    boolean isFirstTareEntry = false;

    /**
     * The arguments are read before the views are touched because the visibility choices below
     * depend on entity and the switches. precisionType is computed at the end, before
     * onViewCreated, because setGoodData formats the stored subtotal with it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        entity = CloneObjectUtils.cloneObject((GoodsItem) getArguments().getSerializable("data"));
        isSingle = getArguments().getBoolean("isSingle");
        warehouseId = getArguments().getString("warehouseId");
        roundingType = getArguments().getString("roundingType");
        roundingMethod = getArguments().getString("roundingMethod");
        precision = getArguments().getString("precision");
        limitType = getArguments().getInt("limitType", 0);
        isBoardWhole = getArguments().getBoolean("isBoardWhole");
        // Tare, multi-tare and multi-weigh are offered only when isFix is false, and multi-tare
        // additionally needs plain tare enabled.
        state_tare = SalesSettingsUtils.Companion.isOpenTare() && !entity.isFix();
        state_tare_more = SalesSettingsUtils.Companion.isOpenTare() && SalesSettingsUtils.Companion.isOpenTareMore() && !entity.isFix();
        state_weight_more = SalesSettingsUtils.Companion.isOpenWeightMore() && !entity.isFix();
        state_total_amount = getArguments().getBoolean("isSubTotalEnable", false);

        View view = inflater.inflate(R.layout.view_keyboard_sale_customized, null);
        mTopView = view.findViewById(R.id.view_title);
        mScrollView = view.findViewById(R.id.scroll_view);

        img_product = view.findViewById(R.id.img_product);

        tv_name = view.findViewById(R.id.tv_name);
        tvAverageWeight = view.findViewById(R.id.tv_average_weight);
        tvProductType = view.findViewById(R.id.tv_product_type);
        tv_sale_type = view.findViewById(R.id.tv_sale_type);
        tv_batch = view.findViewById(R.id.tv_batch);
        tv_container = view.findViewById(R.id.tv_container);
        tv_owner = view.findViewById(R.id.tv_owner);
        tv_stock = view.findViewById(R.id.tv_stock);
        ll_single = view.findViewById(R.id.ll_single);
        tv_customer_value = view.findViewById(R.id.tv_customer_value);
        tv_account_value = view.findViewById(R.id.tv_account_value);
        view_one = view.findViewById(R.id.view_one);
        llSelectBoard = view.findViewById(R.id.ll_select_board);
        tvBoardLabel = view.findViewById(R.id.tv_board_label);
        tvBoardNumber = view.findViewById(R.id.tv_board_number);
        vg_number = view.findViewById(R.id.vg_number);
        vg_weight = view.findViewById(R.id.vg_weight);
        vg_tare = view.findViewById(R.id.vg_tare);
        vg_valuation = view.findViewById(R.id.vg_valuation);
        vg_sales_volume = view.findViewById(R.id.vg_sales_volume);
        vg_price = view.findViewById(R.id.vg_price);
        vg_total = view.findViewById(R.id.vg_total);

        tv_number = view.findViewById(R.id.tv_number);
        tv_weight = view.findViewById(R.id.tv_weight);
        tv_tare = view.findViewById(R.id.tv_tare);
        tv_price = view.findViewById(R.id.tv_price);
        tv_valuation_label = view.findViewById(R.id.tv_valuation_label);
        tv_sales_volume_label = view.findViewById(R.id.tv_sales_volume_label);
        tv_total = view.findViewById(R.id.tv_total);

        et_number = view.findViewById(R.id.et_number);
        et_weight = view.findViewById(R.id.et_weight);
        et_tare = view.findViewById(R.id.et_tare);
        tv_unit_valuation = view.findViewById(R.id.tv_unit_valuation);
        et_sales_volume = view.findViewById(R.id.et_sales_volume);
        et_price = view.findViewById(R.id.et_price);
        et_total = view.findViewById(R.id.et_total);

        tv_unit_number = view.findViewById(R.id.tv_unit_number);
        tv_unit_weight = view.findViewById(R.id.tv_unit_weight);
        tv_unit_tare = view.findViewById(R.id.tv_unit_tare);
        iv_select_valuation_unit = view.findViewById(R.id.iv_select_valuation_unit);
        tv_unit_sales_volume = view.findViewById(R.id.tv_unit_sales_volume);
        tv_unit_price = view.findViewById(R.id.tv_unit_price);
        tv_unit_total = view.findViewById(R.id.tv_unit_total);

        vg_more = view.findViewById(R.id.vg_more);
        vg_weight_more = view.findViewById(R.id.vg_weight_more);
        vg_tare_more = view.findViewById(R.id.vg_tare_more);
        iv_weight_more_tag = view.findViewById(R.id.iv_weight_more_tag);
        iv_tare_more_tag = view.findViewById(R.id.iv_tare_more_tag);

        // With the preview setting on, the product image loads with a default placeholder, and a
        // tap opens a full-screen preview of it. The preview path carries the stored "sp_auth"
        // value as the s query parameter.
        if (SalesSettingsUtils.Companion.isShowPreview()) {
            img_product.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(entity.getImgUrl()).placeholderId(R.mipmap.ic_stock_image_default).errorId(R.mipmap.ic_stock_image_default).into(img_product);
            img_product.setOnClickListener(v -> {
                List<LocalMedia> selectList = new ArrayList<>();
                LocalMedia mList = new LocalMedia();
                mList.setPath(entity.getImgUrl() + "?s=" + SpUtils.getString("sp_auth"));
                selectList.add(mList);
                PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofImage()).openExternalPreview(0, selectList);
            });
        } else {
            img_product.setVisibility(View.GONE);
        }
        // Items that TransformUtil.isBulk reports as bulk have no count row.
        if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) { // 散装
            vg_number.setVisibility(View.GONE);
        } else {
            vg_number.setVisibility(View.VISIBLE);
        }

        // Each tag shows when the item already carries a multi-weigh or multi-tare counter value.
        iv_weight_more_tag.setVisibility(TextUtils.isEmpty(entity.getManyWeighCounter()) ? View.GONE : View.VISIBLE);
        iv_tare_more_tag.setVisibility(TextUtils.isEmpty(entity.getManyTareCounter()) ? View.GONE : View.VISIBLE);

        // Average weight shows only with its setting on and for items that isCalibration accepts;
        // countAverageWeight fills it.
        tvAverageWeight.setVisibility(SalesSettingsUtils.Companion.isAverageWeight() && TransformUtil.INSTANCE.isCalibration(entity.isFixed()) ? View.VISIBLE : View.GONE);

        ll_single.setVisibility(isSingle ? View.VISIBLE : View.GONE);

        tv_customer_value.setOnClickListener(view1 -> {
            CustomerListActivity.Companion.start(mContext);
        });
        // A quick second tap is ignored. is_requesting is raised here and lowered again when
        // showAccountDialog opens.
        tv_account_value.setOnClickListener(view1 -> {
            if (!ClickUtils.isFastDoubleClick(R.id.tv_account_value)) {
                is_requesting = true;
                getAccountList();

            }
        });
        // The board picker identifies agent items by container number and other items by batch
        // number. The warehouse, product and current boardNumber are passed along with it.
        llSelectBoard.setOnClickListener(v -> {
            BoardSelectActivity.Companion.start(getActivity(), entity.getAgentSellId(), entity.isAgent() ? entity.getContainerNo() : entity.getBatchNumber(), warehouseId, entity.getProductId(), boardNumber, 1);
        });

        // Count, weight, tare and volume take focus by touch only when limitType is 0 or the item
        // has a batch or container number. Returning false lets the touch still reach the
        // EditText.
        vg_number.setOnTouchListener((v, event) -> {
            if (limitType == 0 || (!TextUtils.isEmpty(entity.getBatchNumber()) || !TextUtils.isEmpty(entity.getContainerNo()))) {
                touch("1");
            }
            return false;
        });

        vg_weight.setOnTouchListener((v, event) -> {
            if (limitType == 0 || (!TextUtils.isEmpty(entity.getBatchNumber()) || !TextUtils.isEmpty(entity.getContainerNo()))) {
                touch("2");
            }
            return false;
        });

        vg_tare.setOnTouchListener((v, event) -> {
            if (limitType == 0 || (!TextUtils.isEmpty(entity.getBatchNumber()) || !TextUtils.isEmpty(entity.getContainerNo()))) {
                touch("3");
            }
            return false;
        });

        // The pricing unit is a popup rather than an EditText, so it reacts to a click. limitType
        // 1 and 2 ignore the click, and an empty unit list shows a prompt instead of the popup.
        vg_valuation.setOnClickListener(view1 -> {
            if (limitType == 1 || limitType == 2) return;
            if (computeList.isEmpty()) {
                show("请添加计价单位");
                return;
            }
            touch("4");

            showValuationUnitDialog(computeList);
        });

        vg_sales_volume.setOnTouchListener((v, event) -> {
            if (limitType == 0 || (!TextUtils.isEmpty(entity.getBatchNumber()) || !TextUtils.isEmpty(entity.getContainerNo()))) {
                touch("5");
            }
            return false;
        });

        // Price can always take focus, whatever limitType is and whether or not the item has a
        // batch number.
        vg_price.setOnTouchListener((v, event) -> {
            touch("6");
            return false;
        });

        // The subtotal takes focus only when subtotal editing is enabled.
        vg_total.setOnTouchListener((v, event) -> {
            if (state_total_amount) {
                touch("7");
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
                // Muted while setGoodData writes the stored count.
                if (!isNumberChangeListener) {
                    return;
                }
                // For fixed-weight goods the weight is derived from the count: count × fixed
                // weight per piece, e.g. 4 × 2.5 = 10. The weight watcher is muted, so the volume
                // field is refreshed here by hand.
                if (entity.isFix()) {
                    isWeightChangeListener = false;
                    String weight = NumberUtils.toString(NumberUtils.toInt(et_number) * NumberUtils.toDouble(entity.getFixedWeightWithUnit()));
                    et_weight.setText(weight);
                    isWeightChangeListener = true;
                    entity.setWeight(weight);
                    isSaleVolumeChangeListener = false;
                    et_sales_volume.setText(NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(et_weight), NumberUtils.toString(et_tare))));
                    isSaleVolumeChangeListener = true;
                    count();
                } else if (TransformUtil.INSTANCE.isCalibration(entity.isFixed()) && SalesSettingsUtils.Companion.isOpenTare() && entity.getMetarialInfo() != null && NumberUtils.toDouble(entity.getMetarialInfo().getWeight()) != 0) {
                    et_tare.setText(NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toInt(et_number), NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(entity.getMetarialInfo().getWeight())))));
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
                // Initial fills run with this watcher muted, so every change reaching here counts
                // as a manual change, hides the tag and marks the multi-weigh record as changed.
                if (isFirstWeighEntry) {
                    iv_weight_more_tag.setVisibility(TextUtils.isEmpty(entity.getManyWeighCounter()) ? View.GONE : View.VISIBLE);
                } else {
                    iv_weight_more_tag.setVisibility(View.GONE);
                    entity.setManyWeighChange(true);
                }
                isFirstWeighEntry = false;

                // The typed weight is stored, then volume = weight − tare, for example 30 − 2 =
                // 28. The volume watcher is muted so that count runs once, from here.
                entity.setWeight(s.toString());
                isSaleVolumeChangeListener = false;
                et_sales_volume.setText(NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(s), NumberUtils.toString(et_tare))));
                isSaleVolumeChangeListener = true;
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
                // Same rule as for weight, applied to the multi-tare counter.
                if (isFirstTareEntry) {
                    iv_tare_more_tag.setVisibility(TextUtils.isEmpty(entity.getManyTareCounter()) ? View.GONE : View.VISIBLE);
                } else {
                    iv_tare_more_tag.setVisibility(View.GONE);
                    entity.setManyTareChange(true);
                }
                isFirstTareEntry = false;

                // Stores the typed tare and sets volume = weight − tare, for example 30 − 2.5 =
                // 27.5, then refreshes the subtotal.
                entity.setTare(s.toString());
                et_sales_volume.setText(NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(et_weight), NumberUtils.toString(s))));
                count();
            }
        });

        et_sales_volume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed volume recomputes the subtotal; code that mutes this watcher calls count
                // itself.
                if (!isSaleVolumeChangeListener) {
                    return;
                }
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
                // Muted while count_price writes a back-computed price, so that the price change
                // does not recompute the subtotal being typed.
                if (!isPriceChangeListener) {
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
                // Acts only while the keyboard's tag is "7", the same tag onNext and touch use for
                // the subtotal field. With volume above zero, the price becomes total ÷ volume,
                // for example 100 ÷ 8 = 12.5. With a zero or empty volume, a prompt shows and the
                // total is cleared with this watcher muted, and the cursor moves to the end.
                if (helper_base != null) {
                    if (!TextUtils.isEmpty(helper_base.getTag()) && helper_base.getTag().equals("7")) {
                        if (is_total_edit_enable()) {
                            isPriceChangeListener = false;
                            count_price(NumberUtils.toDouble(s.toString()));
                            isPriceChangeListener = true;
                        } else {
                            isTotalChangeListener = false;
                            et_total.setText("");
                            et_total.setSelection(et_total.length());
                            isTotalChangeListener = true;
                        }
                    }
                }
            }
        });

        // Opens the multi-weigh counter as type 0. While the tag shows it passes null instead of
        // the field text, together with touchPosition.
        vg_weight_more.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.toCounter(0, iv_weight_more_tag.getVisibility() == View.VISIBLE ? null : et_weight.getText().toString(), touchPosition);
            }
        });

        // Opens the multi-tare counter as type 1. While its tag shows it passes null instead of
        // the field text, together with touchPosition.
        vg_tare_more.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.toCounter(1, iv_tare_more_tag.getVisibility() == View.VISIBLE ? null : et_tare.getText().toString(), touchPosition);
            }
        });

        // Each entry field goes through a FloorValueFilter set to 2 digits.
        et_number.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
        et_weight.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
        et_tare.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
        et_price.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
        et_sales_volume.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});

        // The subtotal's digit limit comes from GoodUtil.getDigits on the precision type derived
        // from roundingType and precision.
        precisionType = GoodUtil.getPrecisionType(roundingType, precision);
        et_total.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(GoodUtil.getDigits(precisionType))});

        return view;
    }

    /**
     * Sets which rows show from limitType and the switches, labels weight and tare with the system
     * weight unit, and fits the scroll area above the keyboard.
     */
    private void initFragment() {
        if (!state_tare) {
            vg_tare.setVisibility(View.GONE);
        }
        // Under limitType 1 or 2, an item with neither batch nor container number gets no multi
        // buttons at all. Other items, and every other limit type, show the group when either
        // switch is on, with each button shown by its own switch.
        if (limitType == 1 || limitType == 2) {
            if (TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo())) {
                vg_more.setVisibility(View.GONE);
                vg_weight_more.setVisibility(View.GONE);
                vg_tare_more.setVisibility(View.GONE);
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


        // Posted to the keyboard view so the heights are read after layout. If the scroll area,
        // title and keyboard together exceed the screen height minus 80 dp, the scroll area
        // shrinks to the remainder. For example, with 1800 px available, a 200 px title and a 900
        // px keyboard, an 800 px scroll area becomes 700.
        if (helper_base != null) {
            helper_base.getKeyboardView().post(new Runnable() {
                @Override
                public void run() {
                    int screenHeight = DensityUtil.getHeight();
                    int fullHeight = screenHeight - DensityUtil.dip2px(getContext(), 80);
                    int keyboardHeight = helper_base.getKeyboardView().getHeight();
                    int topViewHeight = mTopView.getHeight();
                    int scrollViewHeight = mScrollView.getHeight();

                    if (scrollViewHeight + topViewHeight + keyboardHeight > fullHeight) {
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
                        linearParams.height = fullHeight - topViewHeight - keyboardHeight;
                        mScrollView.setLayoutParams(linearParams);
                    }
                }
            });
        }
    }

    /**
     * Registers the keyboard actions. Add, subtract and multiply do nothing here, next moves the
     * focus, and finish checks and submits the line.
     */
    private void initKeyboard() {
        if (helper_base != null) {

            helper_base.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {

                @Override
                public void onAdd() {
                }

                @Override
                public void onSub() {
                }

                @Override
                public void onMul() {
                }

                // Moves focus along count, weight, tare, volume, price, subtotal. Tare is skipped
                // when state_tare is off. Volume is skipped when limitType is neither 0 nor 2 and
                // the item has neither batch nor container number. The subtotal is skipped when
                // state_total_amount is off. After price or subtotal, focus wraps to count, unless
                // limitType 1 or 2 locks count, in which case it goes to price. Tag "4" and
                // unknown tags do nothing.
                @Override
                public void onNext() {
                    switch (helper_base.getTag()) {
                        case "1":
                            touch("2");
                            break;
                        case "2":
                            if (state_tare) {
                                touch("3");
                            } else if (limitType == 0 || limitType == 2 || !(TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo()))) {
                                touch("5");
                            } else {
                                touch("6");
                            }
                            break;
                        case "3":
                            if (limitType == 0 || limitType == 2 || !(TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo()))) {
                                touch("5");
                            } else {
                                touch("6");
                            }
                            break;
                        case "5":
                            touch("6");
                            break;
                        case "6":
                            if (state_total_amount) {
                                touch("7");
                            } else if ((limitType != 1 && limitType != 2) || !(TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo()))) {
                                touch("1");
                            } else {
                                touch("6");
                            }
                            break;

                        case "7":
                            if ((limitType != 1 && limitType != 2) || !(TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo()))) {
                                touch("1");
                            } else {
                                touch("6");
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFinish() {
                    // The checks run in order and stop at the first failure with a prompt: the
                    // board number when boards are on and the item is flagged "1", then the
                    // pricing unit, volume and price, then the subtotal through GoodUtil.isBeyond.
                    if (isOpenBoard && "1".equals(entity.isBoard()) && TextUtils.isEmpty(boardNumber)) {
                        ToastUtils.show("请选择板号");
                        return;
                    }
                    if (TextUtils.isEmpty(computePriceUnitId)) {
                        ToastUtils.show("请选择计价单位");
                        return;
                    }
                    if (TextUtils.isEmpty(et_sales_volume.getText())) {
                        ToastUtils.show("请输入销量");
                        return;
                    }
                    if (TextUtils.isEmpty(et_price.getText())) {
                        ToastUtils.show("请输入单价");
                        return;
                    }

                    if (!GoodUtil.isBeyond(et_total)) {
                        ToastUtils.show("已超出数值范围！");
                        return;
                    }
                    // Weight and tare are taken from entity, not from the fields. When the
                    // isOpenKg setting is off, both are halved before being stored, so 10 becomes
                    // 5.
                    Double weight = NumberUtils.toDouble(entity.getWeight());
                    Double tare = NumberUtils.toDouble(entity.getTare());
                    if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
                        weight = weight * 0.5;
                    }
                    if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
                        tare = tare * 0.5;
                    }
                    // An empty count is sent as "0", except for fixed-weight items, whose count is
                    // sent exactly as typed.
                    entity.initCustomized(
                            boardId,
                            boardNumber,
                            (TextUtils.isEmpty(et_number.getText().toString()) && !entity.isFix()) ? "0" : et_number.getText().toString(),
                            weight.toString(),
                            tare.toString(),
                            computePriceUnitId,
                            computePriceUnitName,
                            et_sales_volume.getText().toString(),
                            et_price.getText().toString(),
                            et_total.getText().toString()
                    );

                    // If GoodUtil.checkDataKeyBoard rejects the line, weight and tare are
                    // rewritten through UnitUtils.getWeightWithUnit before returning. The account
                    // checks below make the same rewrite before each of their returns.
                    if (!GoodUtil.checkDataKeyBoard(entity, limitType == 1 || limitType == 2)) {
                        entity.setWeight(UnitUtils.INSTANCE.getWeightWithUnit(entity.getWeight()));
                        entity.setTare(UnitUtils.INSTANCE.getWeightWithUnit(entity.getTare()));
                        return;
                    }

                    // Single mode needs an account: one account when not split, or a non-empty
                    // account_list when split. A price that GoodUtil.getWarningList reports as
                    // below the warning level asks for confirmation before saveOrder runs.
                    if (isSingle) {
                        if(!isMultipleAccount &&account == null) {
                            ToastUtils.showShort("请填写收款账户");
                            entity.setWeight(UnitUtils.INSTANCE.getWeightWithUnit(entity.getWeight()));
                            entity.setTare(UnitUtils.INSTANCE.getWeightWithUnit(entity.getTare()));
                            return;
                        }
                        if(isMultipleAccount && (account_list == null || account_list.size()==0)) {
                            ToastUtils.showShort("请填写收款账户");
                            entity.setWeight(UnitUtils.INSTANCE.getWeightWithUnit(entity.getWeight()));
                            entity.setTare(UnitUtils.INSTANCE.getWeightWithUnit(entity.getTare()));
                            return;
                        }
                        List<GoodsItem> list = new ArrayList<>();
                        list.add(entity);
                        if (!TextUtils.isEmpty(GoodUtil.getWarningList(list))) {
                            showGoodWarnDialog(GoodUtil.getWarningList(list));
                            return;
                        }
                        saveOrder();
                    } else {
                        // In multi-line mode the filled entity goes back to the host, which
                        // decides what to do with it.
                        if (onClickListener != null) {
                            onClickListener.onConfirm(entity);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the labels and fields from entity, muting each watcher while it writes, so the initial
     * values neither mark weight or tare as changed nor recompute the subtotal.
     */
    private void setGoodData() {
        if (entity.isAgent()) {
            tv_sale_type.setText("代卖");
            tv_sale_type.setBackgroundResource(R.drawable.shape_rec_fdeee4_str_0_null_r8);
            tv_sale_type.setTextColor(getResources().getColor(R.color.color_59));
        } else {
            // A non-agent item gets the first label only when isBatchSell is "0" and it has no
            // batch number; every other non-agent item gets the second label.
            if (entity.isBatchSell().equals("0") && TextUtils.isEmpty(entity.getBatchNumber())) {
                tv_sale_type.setText("自营");
                tv_sale_type.setBackgroundColor(getResources().getColor(R.color.color_d5));
                tv_sale_type.setTextColor(getResources().getColor(R.color.color_26));
            } else {
                tv_sale_type.setText("自批");
                tv_sale_type.setBackgroundColor(getResources().getColor(R.color.color_d6));
                tv_sale_type.setTextColor(getResources().getColor(R.color.color_af));
            }
        }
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
        String goodsName;
        // Shown as "name-level" when a level exists. SpanUtil then resizes the text after the "-"
        // to 14.
        if (!TextUtils.isEmpty(entity.getProductLevelName())) {
            goodsName = String.format("%s-%s", entity.getName(), entity.getProductLevelName());
        } else {
            goodsName = entity.getName();
        }
        tv_name.setText(goodsName);
        SpanUtil.setTextSizeSpanAfter(getContext(), tv_name, entity.getName(), "-", 14);
        tvProductType.setText("非标定");

        // Stock shows pieces and weight when the weight row is visible, and pieces only otherwise.
        // updateStock later replaces this text.
        if (vg_weight.getVisibility() == View.VISIBLE) {
            tv_stock.setText(String.format("库存: %s件/%s%s", NumberUtils.toString(Double.valueOf(entity.getMaxPackageValue()), 0), NumberUtils.toString(Double.valueOf(entity.getMaxWeightWithUnit()), 2), SystemSettingsUtils.INSTANCE.getWeightUnit()));
        } else {
            tv_stock.setText(String.format("库存: %s件", NumberUtils.toString(Double.valueOf(entity.getMaxPackageValue()), 0)));
        }

        this.boardNumber = entity.getBoardNumber();
        this.boardId = entity.getBoardId();
        // The board row shows when boards are on, limitType is not 1, and the item is flagged "1"
        // or already has a board number. A whole board locks the row: it is disabled and greyed,
        // with no required mark and no arrow.
        if (isOpenBoard && limitType != 1 && ("1".equals(entity.isBoard()) || !TextUtils.isEmpty(boardNumber))) {
            llSelectBoard.setVisibility(View.VISIBLE);
            llSelectBoard.setEnabled(!isBoardWhole);
            tvBoardLabel.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_board), null, isBoardWhole ? null : ContextCompat.getDrawable(getActivity(), R.drawable.ic_required), null);
            tvBoardLabel.setTextColor(ContextCompat.getColor(getActivity(), isBoardWhole ? R.color.color_88 : R.color.color_30));
            tvBoardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, isBoardWhole ? null : ContextCompat.getDrawable(getActivity(), R.mipmap.icon_arrow_right_18), null);
            tvBoardNumber.setTextColor(ContextCompat.getColor(getActivity(), isBoardWhole ? R.color.color_88 : R.color.color_30));
            tvBoardNumber.setText(entity.getBoardNumber());
        } else {
            llSelectBoard.setVisibility(View.GONE);
        }

        // Count: a positive value is shown, an exact zero given as a non-empty string shows "0",
        // and an empty value leaves the field blank. Tare follows the same rule. Weight, volume
        // and price are filled only when positive, and the subtotal whenever it is non-zero.
        if (NumberUtils.toDouble(entity.getPackageValue()) > 0) {
            isNumberChangeListener = false;
            et_number.setText(NumberUtils.toString(entity.getPackageValue()));
            isNumberChangeListener = true;
        } else {
            if (!TextUtils.isEmpty(entity.getPackageValue()) && NumberUtils.toDouble(entity.getPackageValue()) == 0) {
                isNumberChangeListener = false;
                et_number.setText("0");
                isNumberChangeListener = true;
            }
        }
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
        } else {
            if (!TextUtils.isEmpty(entity.getTareWithUnit()) && NumberUtils.toDouble(entity.getTareWithUnit()) == 0) {
                isTareChangeListener = false;
                et_tare.setText("0");
                isTareChangeListener = true;
            }
        }
        if (NumberUtils.toDouble(entity.getSalesNumber()) > 0) {
            isSaleVolumeChangeListener = false;
            et_sales_volume.setText(NumberUtils.toStringDecimal(entity.getSalesNumber()));
            isSaleVolumeChangeListener = true;
        }
        if (NumberUtils.toDouble(entity.getSalesPrice()) > 0) {
            isPriceChangeListener = false;
            et_price.setText(NumberUtils.toStringDecimal(entity.getSalesPrice()));
            isPriceChangeListener = true;
        }
        if (NumberUtils.toDouble(entity.getAmount()) != 0) {
            isTotalChangeListener = false;
            et_total.setText(GoodUtil.getDiscountValue(precisionType, NumberUtils.toString(entity.getAmount())));
            isTotalChangeListener = true;
        }
        countAverageWeight();
    }

    /**
     * Mute flags for the watchers. Code that writes a field sets the matching flag to false around
     * setText, so that watcher returns at once.
     */
    private Boolean isNumberChangeListener = true;
    private Boolean isWeightChangeListener = true;
    private Boolean isTareChangeListener = true;
    private Boolean isSaleVolumeChangeListener = true;
    private Boolean isPriceChangeListener = true;
    private Boolean isTotalChangeListener = true;

    /**
     * Sets focus by tag. It resets every row to its idle or locked background with grey labels,
     * then highlights the chosen row and attaches the keyboard to its field. Tag "4" only
     * highlights the pricing unit, because it has no field. Without helper_base, only
     * touchPosition changes.
     */
    public void touch(String type) {
        this.touchPosition = type;
        if (helper_base != null) {
            // limitType 1 greys count, weight, tare and volume unless the item has a batch or
            // container number; limitType 2 greys them only when it has neither; other types leave
            // them plain. Price is always plain.
            if (limitType == 1) {
                if (!(TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo()))) {
                    vg_number.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                    vg_weight.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                    vg_tare.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                    vg_sales_volume.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                } else {
                    vg_number.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
                    vg_weight.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
                    vg_tare.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
                    vg_sales_volume.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
                }
                vg_price.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
            } else if (limitType == 2 && TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo())) {
                vg_number.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
                vg_weight.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
                vg_tare.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
                vg_sales_volume.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
                vg_price.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
            } else {
                vg_number.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                vg_weight.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                vg_tare.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                vg_sales_volume.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                vg_price.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
            }
            // The pricing unit is drawn plain only for limitType 0, matching the click handler,
            // which ignores 1 and 2.
            if (limitType == 0) {
                vg_valuation.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
            } else {
                vg_valuation.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
            }

            tv_valuation_label.setTextColor(getResources().getColor(R.color.color_aa));
            if (state_total_amount) {
                vg_total.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
            } else {
                vg_total.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
            }

            tv_number.setTextColor(getResources().getColor(R.color.color_aa));
            tv_weight.setTextColor(getResources().getColor(R.color.color_aa));
            tv_tare.setTextColor(getResources().getColor(R.color.color_aa));
            tv_price.setTextColor(getResources().getColor(R.color.color_aa));
            tv_valuation_label.setTextColor(getResources().getColor(R.color.color_aa));
            tv_sales_volume_label.setTextColor(getResources().getColor(R.color.color_aa));
            tv_total.setTextColor(getResources().getColor(R.color.color_aa));

            tv_unit_valuation.setTextColor(getResources().getColor(R.color.color_aa));
            tv_unit_number.setTextColor(getResources().getColor(R.color.color_aa));
            tv_unit_weight.setTextColor(getResources().getColor(R.color.color_aa));
            tv_unit_tare.setTextColor(getResources().getColor(R.color.color_aa));
            tv_unit_price.setTextColor(getResources().getColor(R.color.color_aa));
            tv_unit_sales_volume.setTextColor(getResources().getColor(R.color.color_aa));
            tv_unit_total.setTextColor(getResources().getColor(R.color.color_aa));
            switch (type) {
                case "1":
                    vg_number.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                    tv_number.setTextColor(getResources().getColor(R.color.color_text_dark));
                    tv_unit_number.setTextColor(getResources().getColor(R.color.color_text_dark));
                    helper_base.attachTo(et_number);
                    break;
                case "2":
                    vg_weight.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                    tv_weight.setTextColor(getResources().getColor(R.color.color_text_dark));
                    tv_unit_weight.setTextColor(getResources().getColor(R.color.color_text_dark));
                    helper_base.attachTo(et_weight);
                    break;
                case "3":
                    vg_tare.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                    tv_tare.setTextColor(getResources().getColor(R.color.color_text_dark));
                    tv_unit_tare.setTextColor(getResources().getColor(R.color.color_text_dark));
                    helper_base.attachTo(et_tare);
                    break;
                case "4":
                    vg_valuation.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                    tv_valuation_label.setTextColor(getResources().getColor(R.color.color_text_dark));
                    tv_unit_valuation.setTextColor(getResources().getColor(R.color.color_text_dark));
                    break;
                case "5":
                    vg_sales_volume.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                    tv_sales_volume_label.setTextColor(getResources().getColor(R.color.color_text_dark));
                    tv_unit_sales_volume.setTextColor(getResources().getColor(R.color.color_text_dark));
                    helper_base.attachTo(et_sales_volume);
                    break;
                case "6":
                    vg_price.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                    tv_price.setTextColor(getResources().getColor(R.color.color_text_dark));
                    tv_unit_price.setTextColor(getResources().getColor(R.color.color_text_dark));
                    helper_base.attachTo(et_price);
                    break;
                case "7":
                    vg_total.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                    tv_total.setTextColor(getResources().getColor(R.color.color_text_dark));
                    tv_unit_total.setTextColor(getResources().getColor(R.color.color_text_dark));
                    helper_base.attachTo(et_total);
                    break;
            }
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callbacks to the host. toCounter gets 0 for weight or 1 for tare, then the value to start
     * from or null, then the current touch tag.
     */
    public interface OnClickListener {
        void remove(GoodsItem entity);

        void onConfirm(GoodsItem entity);

        void onSaveOrder(SalesOrderParams params);

        void toCounter(Integer type, String value, String product);
    }

    //获取产品库存
    private void updateStock(boolean isUpdateBoard) {
        // Requests stock for this item, warehouse and board, bound to the activity's lifetime. The
        // first entry sets the maximum package count and weight, the material info that the count
        // watcher uses for tare, and the cost price, then rewrites the stock text. An empty list
        // changes nothing.
        StockService.INSTANCE.updateStock(entity, warehouseId, boardId)
                .compose(ResponseTransformer.transform())
                .compose(((BaseActivity) getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<List<Stock>>() {
                    @Override
                    protected void onSucceed(List<Stock> data) throws Exception {
                        if (data != null && data.size() > 0) {
                            entity.setMaxPackageValue(NumberUtils.toInt(data.get(0).getPackageValue()));
                            entity.setMaxWeight(NumberUtils.toDouble(data.get(0).getWeight()));
                            entity.setMetarialInfo(data.get(0).getMetarialInfo());
                            entity.setCostPrice(data.get(0).getCostPrice());
                            tv_stock.setText(String.format("库存: %s", GoodUtil.getSellStockAttr(entity.isFixed(), entity.getMaxPackageValue() + "", entity.getMaxWeight() + "")));
                        }
                    }
                });
    }

    /**
     * Called only for limitType 3. A returned account becomes the single account and its name is
     * shown; a null result leaves the field as it was.
     */
    private void getDefaultAccount() {
        OrderNewService.INSTANCE.getDefaultAccount()
                .compose(ResponseTransformer.transform())
                .compose(((BaseActivity) getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<Account>() {
                    @Override
                    protected void onSucceed(Account data) {
                        if (data != null) {
                            account = data;
                            tv_account_value.setText(account.getName());
                        }
                    }
                });
    }

    /**
     * A non-empty list replaces computeList. The item's own pricing unit is kept unless it is
     * empty or "0"; otherwise the first listed unit is used. With neither, the unit stays unset
     * and finishing is refused.
     */
    private void getComputePriceUnitList() {
        SystemConfigService.INSTANCE.getComputePriceUnitList()
                .compose(ResponseTransformer.transform())
                .compose(((BaseActivity) getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<SalesPriceUnitManagementEntity>>() {
                    @Override
                    protected void onSucceed(ListData<SalesPriceUnitManagementEntity> data) {
                        if (data != null && !data.getList_().isEmpty()) {
                            computeList.clear();
                            computeList.addAll(data.getList_());
                        }
                        if (!TextUtils.isEmpty(entity.getComputePriceUnitId()) && !"0".equals(entity.getComputePriceUnitId())) {
                            computePriceUnitId = entity.getComputePriceUnitId();
                            computePriceUnitName = entity.getComputePriceUnitName();
                        } else {
                            if (!computeList.isEmpty()) {
                                computePriceUnitId = computeList.get(0).getUnit_id();
                                computePriceUnitName = computeList.get(0).getUnit_name();
                            }
                        }

                        tv_unit_valuation.setText(computePriceUnitName);
                        tv_unit_sales_volume.setText(computePriceUnitName);
                        tv_unit_price.setText(String.format("元/%s", !TextUtils.isEmpty(computePriceUnitName) ? computePriceUnitName : ""));

                    }
                });
    }

    /**
     * Shows the units in a popup anchored to the pricing row. More than five entries cap the
     * height at five rows of 50 dp. Picking one updates the id, the name and the three unit
     * labels, then closes the popup.
     */
    private void showValuationUnitDialog(List<SalesPriceUnitManagementEntity> mList) {

        SalesValuationUnitSelectAdapter unitAdapter = new SalesValuationUnitSelectAdapter(mList);

        SpinnerPopValuationSelectUnit unitValuation = new SpinnerPopValuationSelectUnit(getActivity());

        unitValuation.setAdapter(unitAdapter);
        unitValuation.show(vg_valuation);
        if (mList.size() > 5) {
            unitValuation.getLayoutParams().height = UiUtils.dp2px(50) * 5;
        } else {
            unitValuation.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        unitAdapter.setOnItemClickListener((adapter, view, position) -> {
            SalesPriceUnitManagementEntity unit = unitAdapter.getItem(position);

            computePriceUnitId = unit.getUnit_id();
            computePriceUnitName = unit.getUnit_name();
            tv_unit_valuation.setText(computePriceUnitName);
            tv_unit_sales_volume.setText(computePriceUnitName);
            tv_unit_price.setText(String.format("元/%s", computePriceUnitName));
            unitValuation.dismiss();
        });
    }

    // 保存单据
    private void saveOrder() {
        // Builds the order parameters from the line, the account choice and the customer through
        // GoodUtil.buildSalesOrder, and hands them to the host. Without a listener, nothing is
        // sent.
        if (onClickListener != null) {
            SalesOrderParams params = GoodUtil.buildSalesOrder("0", entity, isMultipleAccount, account_list, account, customer);
            onClickListener.onSaveOrder(params);
        }
    }

    private void show(String msg) {
        ToastUtils.show(msg);
    }

    // 提示商品低于预警价
    private void showGoodWarnDialog(String name) {
        // Only the positive button goes on to saveOrder. Cancelling leaves the form open with the
        // entity already filled.
        String content = String.format("%s的销售单价低于预警价，是否继续开单？", name);
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .content(content)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    saveOrder();
                }).show();
    }

    /**
     * Fetches the usual accounts and frames them for the dialog: a credit entry with an empty id
     * goes first, and a multi-account entry with the id "more" goes last.
     */
    public void getAccountList() {
        SalesOrderService.INSTANCE.getUsuallyAccountList()
                .compose(ResponseTransformer.transform())
                .compose(mContext.bindUntilDestroy())
                .subscribe(new HttpObserver<ArrayList<Account>>() {
                    @Override
                    protected void onSucceed(ArrayList<Account> data) throws Exception {
                        Account account = new Account("", "赊账");
                        account.setAccountTypeId("credit");
                        Account more = new Account("more", "多账户");
                        more.setAccountTypeId("more");
                        data.add(0, account);
                        data.add(more);
                        showAccountDialog(data);
                    }
                });
    }

    /**
     * Raised when an account request starts and lowered when its dialog opens.
     */
    private Boolean is_requesting;

    /**
     * Shows the accounts in a two-column grid inside a bottom dialog that back-press cannot
     * cancel; the close and return buttons dismiss it. The current single account is pre-selected.
     */
    public void showAccountDialog(ArrayList<Account> list) {
        dialog_account = BottomDialogUtils.INSTANCE.showDialog(mContext, R.layout.dialog_account_selelct);
        dialog_account.setCancelable(false);
        View view = dialog_account.findViewById(R.id.vg_root);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        RecyclerView mSelectRecyclerView = view.findViewById(R.id.recycler_view);
        TextView tv_return = view.findViewById(R.id.tv_return);
        AccountSelectDialogAdapter adapter = new AccountSelectDialogAdapter(list);
        // The current single account, if one is set (for example by getDefaultAccount), is
        // marked as selected.
        if (account != null) {
            adapter.setAccountId(account.getAccountId());
        }
        mSelectRecyclerView.addItemDecoration(new SpacesItemDecoration(2, SizeUtils.dp2px(12), true));
        mSelectRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mSelectRecyclerView.setAdapter(adapter);

        iv_close.setOnClickListener(v -> dialog_account.dismiss());
        tv_return.setOnClickListener(v -> dialog_account.dismiss());
        is_requesting = false;
        dialog_account.show();
        // Picking "more" opens the split editor over this dialog. Any other entry becomes the
        // single account and clears the split flag. When a split is already in use, the split
        // editor opens at once.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            Account listEntity = list.get(position);
            if (listEntity.getAccountId().equals("more")) {
                showMultipleAccountList(list);
            } else {
                isMultipleAccount = false;
                dialog_account.dismiss();
                this.account = listEntity;
                tv_account_value.setText(this.account.getName());
            }
        });
        if (isMultipleAccount) {
            showMultipleAccountList(list);
        }
    }

    private void showMultipleAccountList(ArrayList<Account> list) {
        KeyboardHelper_MultipleAccount multipleAccount = new KeyboardHelper_MultipleAccount();
        // The split editor receives the full list, the current split, and the subtotal rounded
        // with the system-wide rounding settings rather than this line's. Confirming stores the
        // split, sets the flag, shows the multi-account label and closes the account dialog.
        KeyboardHelper_MultipleAccount helper = multipleAccount.createDialog((AppCompatActivity) getActivity(), list, account_list, UnitUtils.INSTANCE.getOrderTotalAmount(SystemSettingsUtils.INSTANCE.getRoundingType(), SystemSettingsUtils.INSTANCE.getRoundingMethod(), SystemSettingsUtils.INSTANCE.getPrecision(), NumberUtils.toDouble(et_total)));
        helper.setOnClickListener(accountList -> {
            account_list = accountList;
            isMultipleAccount = true;
            tv_account_value.setText("多账户");

            if (dialog_account != null && dialog_account.isShowing()) {
                dialog_account.dismiss();
            }
        });
        helper.show();
    }

    /**
     * Subtotal = volume × price, rounded by UnitUtils.getSubTotalAmount with this line's rounding
     * settings and formatted by precisionType. For example, volume 12 at price 3.5 gives 42 before
     * rounding. The average weight is refreshed after it.
     */
    private void count() {
        double productPrice = NumberUtils.mul(NumberUtils.toString(et_sales_volume), NumberUtils.toString(et_price));
        double money = UnitUtils.INSTANCE.getSubTotalAmount(roundingType, roundingMethod, precision, productPrice);
        et_total.setText(GoodUtil.getDiscountValue(precisionType, NumberUtils.toString(money)));
        countAverageWeight();
    }

    /**
     * price = amount ÷ volume. The subtotal watcher calls this only after is_total_edit_enable has
     * found a volume above zero.
     */
    private void count_price(Double amount) {
        double number = NumberUtils.toDouble(et_sales_volume);

        String price = NumberUtils.toStringDecimal(amount / number);
        et_price.setText(price);
    }

    /**
     * For calibrated items only: (weight − tare) ÷ count, using the weight and tare stored on
     * entity and the count field. For example, (52 − 2) ÷ 10 = 5 per piece; a zero count shows 0.
     */
    private void countAverageWeight() {
        if (TransformUtil.INSTANCE.isCalibration(entity.isFixed())) {
            String number = NumberUtils.toString(et_number);
            String weight = NumberUtils.toString(entity.getWeight());
            String tare = NumberUtils.toString(entity.getTare());
            String avg = NumberUtils.toDouble(number) == 0 ? "0" : NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare), number));
            tvAverageWeight.setText(String.format("均重：%s%s/件", avg, SystemSettingsUtils.INSTANCE.getWeightUnit()));
        }
    }

    //使用小计时销量须大于0
    private boolean is_total_edit_enable() {
        if (NumberUtils.toDouble(et_sales_volume.getText().toString()) <= 0) {
            show("使用小计功能时候，销量不能为0！");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets the first focus, on the first start only. It goes to price when limitType 1 or 2
     * applies and the item has neither batch nor container number, and to count otherwise. Later
     * starts keep whatever field has focus.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isFirst) {
            if (limitType == 1 || limitType == 2) {
                if (TextUtils.isEmpty(entity.getBatchNumber()) && TextUtils.isEmpty(entity.getContainerNo())) {
                    touch("6");
                } else {
                    touch("1");
                }
            } else {
                touch("1");
            }
        }
        isFirst = false;
    }
}
