/*
 * Runs a one-product sale entry panel in which the user types pieces, weight, tare, unit price,
 * commission and subtotal on a custom keyboard, and hands a finished order line to the host.
 * onCreateView picks one of six layouts from the goods type, tare setting and commission state,
 * then binds each field and gives it a TextWatcher. Edits recompute the subtotal through count(),
 * and typing a subtotal works backwards to a price or a weight. Boolean switch fields mute a
 * watcher while code writes into its own field, so one edit does not bounce between watchers.
 * onViewCreated loads stock, commission and the default account from services, and on Finish the
 * entry is validated and passed to OnClickListener.onConfirm.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_single_fifo;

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
import cn.evretra.android.saas.sales.service.OrderNewService;
import cn.evretra.android.saas.sales.service.StockService;
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity;
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration;
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Keyboard_Unit;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.SizeUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one GoodsItem for the life of the view and writes the typed values back into it, both as
 * the user edits (weight) and in one batch on Finish (entity.init). The keyboard helper must be
 * injected through setKeyboardHelper before onViewCreated, because initKeyboard reads it only once
 * and touch does nothing visual without it.
 */
public class KeyboardProductSingleFragment_FIFO extends Fragment {
    /**
     * Assigned in newInstance, then replaced by getActivity() in onCreateView, so the value in use
     * after view creation is always the hosting activity.
     */
    private AppCompatActivity mContext;
    /**
     * Null means no keyboard is attached: touch only records the position, and initKeyboard
     * installs no Next or Finish handlers.
     */
    private KeyboardHelper_Base helper_base;
    private ImageView img_product;
    private TextView tv_name;
    private ImageView iv_good_flag;
    private ImageView iv_close;
    private TextView tv_container;
    private TextView tv_batch;
    private TextView tv_owner;
    private TextView tv_stock;
    private TextView tv_customer_value;
    private TextView tv_account_value;
    private View viewOne;
    private ViewGroup vg_number;
    private ViewGroup vg_weight;
    private ViewGroup vg_tare;
    private ViewGroup vg_price;
    private ViewGroup vg_commission;
    private ViewGroup vg_total;
    private TextView tv_number;
    private TextView tv_weight;
    private TextView tv_tare;
    private TextView tv_price;
    private TextView tv_commission;
    private TextView tv_total;
    private EditText et_number;
    private EditText et_weight;
    private EditText et_tare;
    private EditText et_price;
    private EditText et_commission;
    private EditText et_total;
    private TextView tv_unit_number;
    private TextView tv_unit_weight;
    private TextView tv_unit_tare;
    private TextView tv_unit_price;
    private TextView tv_unit_commission;
    private TextView tv_unit_total;
    private ViewGroup vg_more;
    private ViewGroup vg_weight_more;
    private ViewGroup vg_tare_more;
    private TextView tv_weight_more;
    private TextView tv_tare_more;
    /**
     * Weight marker: while it is visible, the multi-weight counter opens with a null value instead
     * of the field text. The weight watcher hides it on any edit that is not muted.
     */
    private View iv_weight_more_tag;
    /**
     * Tare counterpart of the weight marker, hidden by the tare watcher and read by the multi-tare
     * click handler.
     */
    private View iv_tare_more_tag;

    /**
     * Selects the weight field first and then writes it. The write fires the weight watcher, which
     * hides the weight marker and recomputes the subtotal. A caller that wants the marker shown
     * must call setTagWeightVisible(true) after this method, not before.
     */
    public void setWeight(String weight) {
        touch("2");
        et_weight.setText(weight);
    }

    /**
     * Same as setWeight but for tare. The tare watcher hides the tare marker and recomputes, so
     * call setTagTareVisible(true) afterwards if the marker should stay.
     */
    public void setTare(String tare) {
        touch("3");
        et_tare.setText(tare);
    }

    /**
     * Only switches between VISIBLE and GONE; the marker is never left INVISIBLE.
     */
    public void setTagWeightVisible(boolean visible) {
        iv_weight_more_tag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTagTareVisible(boolean visible) {
        iv_tare_more_tag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the customer that saveOrder puts into the built order and shows its name in the
     * header.
     */
    public void setCustom(Customer customer) {
        this.customer = customer;
        tv_customer_value.setText(customer.getName());
    }

    /**
     * Must run before onViewCreated; a helper set later gets no Next or Finish handlers from
     * initKeyboard.
     */
    public void setKeyboardHelper(KeyboardHelper_Base helper_base) {
        this.helper_base = helper_base;
    }

    /**
     * Average-weight label, shown only for calibration goods when the average-weight setting is
     * on, and filled by countAverageWeight.
     */
    private TextView tvAverageWeight;

    /**
     * 商品实体对象
     */
    private GoodsItem entity;

    /**
     * 文本变化监听开关
     */
    private Boolean isNumberChangeListener = true;
    /**
     * Each flag gates the watcher of one field. The code sets it false, writes that field, then
     * sets it true again, so a programmatic write does not start a new recompute that would
     * overwrite the value the user is typing.
     */
    private Boolean isWeightChangeListener = true;
    private Boolean isTareChangeListener = true;
    private Boolean isPriceChangeListener = true;
    private Boolean isCommissionChangeListener = true;
    private Boolean isTotalChangeListener = true;
    /**
     * Lets onStart give focus to the pieces field on the first start only, for goods that are not
     * bulk.
     */
    boolean isFirst = true;
    /**
     * Set to true by the weight and tare watchers respectively when an unmuted edit reaches them.
     */
    boolean isWightChange = false;
    boolean isTareChange = false;

    /**
     * 当前客户
     */
    private Customer customer = new Customer();

    /**
     * 结算账户
     */
    private Account account;

    /**
     * Split-payment accounts returned by the multi-account dialog. It is used only when
     * isMultipleAccount is true.
     */
    private List<Account> account_list; // 多账户结算信息
    private String warehouseId;
    /**
     * Evaluated when the fragment object is constructed, from two sales settings together. It
     * decides whether the commission row is visible, whether Load sends a unit and shows the
     * server commission, and whether onFinish forces commission to zero.
     */
    private boolean isOpenCommission = SalesSettingsUtils.Companion.isGoodsFifo() && SalesSettingsUtils.Companion.isGoodsCommission(); // 是否开启佣金

    /**
     * Created with this fragment; a click on the account label asks it for the account list.
     */
    private KeyboardProductSingleFragment_Presenter_FIFO presenter = new KeyboardProductSingleFragment_Presenter_FIFO(this);
    /**
     * State flags set once in onCreateView from settings and the goods type. They steer which
     * layout is used, which rows are shown and the Next order on the keyboard.
     */
    boolean state_tare = false;
    boolean state_weight_more = false;
    boolean state_tare_more = false;
    boolean state_commission = false;
    boolean state_total_amount = false;

    /**
     * 自定义佣金单位
     */
    private String custom_commission_unit;
    /**
     * The single-account picker built by showAccountList, kept so the multi-account callback can
     * close it.
     */
    private AlertDialog dialog_account;

    /**
     * Last field tag given to touch: "1" pieces, "2" weight, "3" tare, "4" price, "5" commission,
     * "6" subtotal. It is passed on to toCounter.
     */
    private String touchPosition; // 键盘点击位置

    /**
     * Result of the last count(), after rounding.
     */
    private Double total_amount = 0D; // 小计金额
    /**
     * Derived in onCreateView from the rounding type and precision settings. It sets the subtotal
     * input digits and the subtotal formatting in count.
     */
    private int precisionType;// 精度类型

    /**
     * True after the multi-account dialog returns a list. It switches onFinish and buildSalesOrder
     * from the single account to account_list.
     */
    private Boolean isMultipleAccount = false;
    /**
     * Set true when an account-list request starts and false once the list dialog is shown.
     */
    private Boolean is_requesting = false;

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Host callbacks. onConfirm receives the finished order. toCounter opens the multi-weight
     * (type 0) or multi-tare (type 1) counter with the current text, or null while the marker is
     * shown. closeDialog is fired by the close icon.
     */
    public interface OnClickListener {
        void onConfirm(SalesOrderParams order);

        void toCounter(Integer type, String value, String touchPosition);

        void closeDialog();
    }

    public OnClickListener onClickListener = null;

    /**
     * 创建Fragment
     *
     * @param item    商品对象
     * @param context 上下文
     * @return 返回当前对象
     */
    public static KeyboardProductSingleFragment_FIFO newInstance(GoodsItem item, AppCompatActivity context, String warehouseId) {
        KeyboardProductSingleFragment_FIFO fragment = new KeyboardProductSingleFragment_FIFO();
        Bundle bundle = new Bundle();
        bundle.putString("warehouseId", warehouseId);
        bundle.putSerializable("data", item);
        fragment.mContext = context;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 佣金单位切换
     */
    private void showUnitDialog() {
        // The popup is told whether the goods are fixed through entity.isFixed(). On a pick, the
        // code is stored, its label shown, and Load() fetches the commission for the new unit from
        // the server. count() then recomputes at once with the current field value. When Load's
        // response writes the commission field, the commission watcher recomputes again.
        SpinnerPop_Keyboard_Unit spinnerPop = new SpinnerPop_Keyboard_Unit(getActivity(), entity.isFixed());
        spinnerPop.showAsDropDown(tv_unit_commission);
        spinnerPop.setOnClickListener(mCommissionUnit -> {
            custom_commission_unit = mCommissionUnit;
            String unit;
            switch (mCommissionUnit) {
                // Label mapping, e.g. "1" shows "/" plus the configured weight unit, "3" shows
                // "%". Any unknown code falls back to the per-piece label.
                case "1":
                    unit = "/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    break;
                case "2":
                    unit = "/件";
                    break;
                case "3":
                    unit = "%";
                    break;
                default:
                    unit = "/件";
                    break;
            }
            tv_unit_commission.setText(unit);
            Load();
            count();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        warehouseId = getArguments().getString("warehouseId");
        mContext = (AppCompatActivity) getActivity();
        entity = (GoodsItem) getArguments().getSerializable("data");
        custom_commission_unit = entity.getCustomCommissionUnit();

        // Fixed-package goods never get tare or the multi-weight and multi-tare counters.
        // Multi-tare also needs tare itself to be on.
        state_tare = SalesSettingsUtils.Companion.isOpenTare() && !entity.isFix(); // 是否开启皮重
        state_tare_more = SalesSettingsUtils.Companion.isOpenTare() && SalesSettingsUtils.Companion.isOpenTareMore() && !entity.isFix(); // 是否开启多皮重
        state_weight_more = SalesSettingsUtils.Companion.isOpenWeightMore() && !entity.isFix(); // 是否开启多重量
        // Agent (customer-owned) goods always get the commission state. Other goods get it only
        // when their sell commission parses above zero.
        if (entity.isAgent()) {
            state_commission = true;// 是否开启佣金
        } else {
            state_commission = NumberUtils.toDouble(entity.getSellCommission()) > 0; // 是否开启佣金
        }
        // Subtotal editing follows the sales setting. Together with the flags above it picks the
        // layout: fixed goods choose by commission alone, and unfixed goods choose by tare and
        // commission, which gives six layouts in all.
        state_total_amount = SalesSettingsUtils.Companion.isSubtotalsModified();

        /**
         * 布局适配
         */
        View view = inflater.inflate(entity.isFix() ?
                        state_commission ?
                                R.layout.view_keyboard_sale_fixed_tare_2_commission_1_single_new_fifo : R.layout.view_keyboard_sale_fixed_tare_2_commission_2_single_new_fifo
                        :
                        state_tare && state_commission ?
                                R.layout.view_keyboard_sale_unfixed_tare_1_commission_1_single_new_fifo : state_tare ?
                                R.layout.view_keyboard_sale_unfixed_tare_1_commission_2_single_new_fifo : state_commission ?
                                R.layout.view_keyboard_sale_unfixed_tare_2_commission_1_single_new_fifo : R.layout.view_keyboard_sale_unfixed_tare_2_commission_2_single_new_fifo, null);

        /**
         * 顶部区域
         */
        img_product = (ImageView) view.findViewById(R.id.img_product);
        tv_name = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_name);
        iv_close = (ImageView) view.findViewById(com.iyuhu.trade.erp.R.id.iv_close);
        iv_good_flag = (ImageView) view.findViewById(R.id.iv_good_flag);
        tvAverageWeight = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_average_weight);
        tv_batch = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_batch);
        tv_container = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_container);
        tv_owner = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_owner);
        tv_stock = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_stock);
        tv_customer_value = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_customer_value);
        tv_account_value = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_account_value);
        viewOne = view.findViewById(com.iyuhu.trade.erp.R.id.view_one);

        /**
         * 填写区域
         */
        vg_number = (ViewGroup) view.findViewById(R.id.vg_number);
        vg_weight = (ViewGroup) view.findViewById(R.id.vg_weight);
        vg_tare = (ViewGroup) view.findViewById(R.id.vg_tare);
        vg_price = (ViewGroup) view.findViewById(R.id.vg_price);
        vg_commission = (ViewGroup) view.findViewById(R.id.vg_commission); // 单次佣金
        vg_total = (ViewGroup) view.findViewById(com.iyuhu.trade.erp.R.id.vg_total); // 小计
        /**
         * 填写字段
         */
        tv_number = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_number);
        tv_weight = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_weight);
        tv_tare = (TextView) view.findViewById(R.id.tv_tare);
        tv_price = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_price);
        tv_commission = (TextView) view.findViewById(R.id.tv_commission);
        tv_total = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_total);
        /**
         * 填写值
         */
        et_number = (EditText) view.findViewById(R.id.et_number);
        et_weight = (EditText) view.findViewById(com.iyuhu.trade.erp.R.id.et_weight);
        et_tare = (EditText) view.findViewById(R.id.et_tare);
        et_price = (EditText) view.findViewById(com.iyuhu.trade.erp.R.id.et_price);
        et_commission = (EditText) view.findViewById(com.iyuhu.trade.erp.R.id.et_commission);
        et_total = (EditText) view.findViewById(R.id.et_total);
        /**
         * 单位
         */
        tv_unit_number = (TextView) view.findViewById(R.id.tv_unit_number);
        tv_unit_weight = (TextView) view.findViewById(R.id.tv_unit_weight);
        tv_unit_tare = (TextView) view.findViewById(R.id.tv_unit_tare);
        tv_unit_price = (TextView) view.findViewById(R.id.tv_unit_price);
        tv_unit_commission = (TextView) view.findViewById(R.id.tv_unit_commission); // 佣金单位
        tv_unit_total = (TextView) view.findViewById(R.id.tv_unit_total);

        vg_more = (ViewGroup) view.findViewById(R.id.vg_more);
        vg_weight_more = (ViewGroup) view.findViewById(R.id.vg_weight_more);
        vg_tare_more = (ViewGroup) view.findViewById(R.id.vg_tare_more);
        tv_weight_more = (TextView) view.findViewById(R.id.tv_weight_more);
        tv_tare_more = (TextView) view.findViewById(R.id.tv_tare_more);
        iv_weight_more_tag = view.findViewById(R.id.iv_weight_more_tag);
        iv_tare_more_tag = view.findViewById(R.id.iv_tare_more_tag);

        // Bulk goods have no piece count, so the pieces row is hidden. onStart and the Next
        // wrap-around then go to the weight field instead.
        if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
            vg_number.setVisibility(View.GONE);// 件数
        } else {
            vg_number.setVisibility(View.VISIBLE);// 件数
        }
        // Shown only for calibration goods with the average-weight setting on, which matches the
        // only case where countAverageWeight writes the label.
        tvAverageWeight.setVisibility(SalesSettingsUtils.Companion.isAverageWeight() && TransformUtil.INSTANCE.isCalibration(entity.isFixed()) ? View.VISIBLE : View.GONE);// 均重

        // The divider and the account label are forced visible whatever the chosen layout
        // declares.
        viewOne.setVisibility(View.VISIBLE);
        tv_account_value.setVisibility(View.VISIBLE);

        // Tapping the commission unit opens the unit popup, which reloads and recomputes the
        // commission.
        tv_unit_commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnitDialog();
            }
        });
        // Each row's touch listener moves the keyboard to its field and returns false, so the
        // touch still reaches the EditText.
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

        // The subtotal row takes the keyboard only when subtotal editing is enabled; otherwise a
        // touch is ignored.
        vg_total.setOnTouchListener((v, event) -> {
            if (state_total_amount) {
                touch("6");
            }
            return false;
        });

        /**
         * 填写区域
         */
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Pieces edits drive other fields. Fixed goods derive the weight from the piece count,
            // e.g. 3 pieces times a fixed weight of 20 gives 60. It is written with the weight
            // watcher muted, stored on the entity in storage units, then count() runs once.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!isNumberChangeListener)
                    return;
                if (entity.isFix()) {
                    isWeightChangeListener = false;
                    String weight = NumberUtils.toString(NumberUtils.toInt(et_number) * NumberUtils.toDouble(entity.getFixedWeightWithUnit()));
                    et_weight.setText(weight);
                    isWeightChangeListener = true;
                    entity.setWeight(UnitUtils.INSTANCE.getWeightWithUnitInverse(weight));
                    count();
                } else {
                    // Standard tare applies to calibration goods with tare on and a nonzero
                    // material weight, whose material info is loaded by updateStock. Tare becomes
                    // pieces times the material weight in display units, e.g. 4 times 1.5 gives 6.
                    // Writing the tare fires the tare watcher, which calls count(), so it is not
                    // called directly here.
                    if (TransformUtil.INSTANCE.isCalibration(entity.isFixed()) &&
                            SalesSettingsUtils.Companion.isOpenTare() &&
                            entity.getMetarialInfo() != null &&
                            NumberUtils.toDouble(entity.getMetarialInfo().getWeight()) != 0) {
                        // 标准皮
                        et_tare.setText(NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toInt(et_number), NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(entity.getMetarialInfo().getWeight())))));
                    } else {
                        // Any other unfixed goods simply recompute the subtotal.
                        count();
                    }
                }
            }
        });
        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isWeightChangeListener)
                    return;
                isWightChange = true;
                iv_weight_more_tag.setVisibility(View.GONE);
                entity.setWeight(UnitUtils.INSTANCE.getWeightWithUnitInverse(editable.toString()));
                count();
            }
        });
        et_tare.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // count() reads tare straight from the field, so only the marker and a recompute
                // are needed here.
                if (!isTareChangeListener)
                    return;
                isTareChange = true;
                iv_tare_more_tag.setVisibility(View.GONE);
                count();
            }
        });
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Muted while count_price writes a back-calculated price, so that write does not
                // recompute the subtotal the user is typing.
                if (!isPriceChangeListener)
                    return;
                count();
            }
        });
        et_commission.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Commission edits, including the write done by Load's response, recompute the
                // subtotal.
                if (!isCommissionChangeListener)
                    return;
                count();
            }
        });
        et_total.addTextChangedListener(new TextWatcher() {
            String before = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                before = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isTotalChangeListener)
                    return;
                if (helper_base != null && !TextUtils.isEmpty(helper_base.getTag()) && helper_base.getTag().equals("6")) {
                    // If the inputs the back-calculation divides by are missing, the guard has
                    // already shown a toast. The field is then cleared with its own watcher muted,
                    // so the clear does not run this logic again.
                    if (is_total_edit_enable()) {
                        // With auto-weight on, calibration and bulk goods derive the weight from
                        // the subtotal. The weight watcher is muted so count() does not overwrite
                        // the subtotal being typed.
                        if (SalesSettingsUtils.Companion.isAutoWeight() && (TransformUtil.INSTANCE.isCalibration(entity.isFixed()) || TransformUtil.INSTANCE.isBulk(entity.isFixed()))) {
                            // 输入小计后，自动计算重量
                            isWeightChangeListener = false;
                            countWeight(NumberUtils.toDouble(editable.toString()));
                            isWeightChangeListener = true;
                        } else {
                            // 输入小计后，自动计算单价
                            isPriceChangeListener = false;
                            count_price(NumberUtils.toDouble(editable.toString()));
                            isPriceChangeListener = true;
                        }
                    } else {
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
                if (onClickListener != null)
                    onClickListener.closeDialog();
            }
        });

        // Opens the customer list screen with the hosting activity.
        tv_customer_value.setOnClickListener(v -> CustomerListActivity.Companion.start(mContext));
        tv_account_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickUtils.isFastDoubleClick, keyed on this view id, drops a rapid second tap so
                // only one account request is made. The presenter then fetches the account list.
                if (!ClickUtils.isFastDoubleClick(com.iyuhu.trade.erp.R.id.tv_account_value)) {
                    is_requesting = true;
                    presenter.getAccountList();
                }
            }
        });

        // Type 0 asks the host for the multi-weight counter. A null value tells it the current
        // weight came from the counter (marker shown) rather than from typing.
        tv_weight_more.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.toCounter(0, iv_weight_more_tag.getVisibility() == View.VISIBLE ? null : et_weight.getText().toString(), touchPosition);
            }
        });
        // Type 1 is the multi-tare counter, with the same null rule driven by the tare marker.
        tv_tare_more.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.toCounter(1, iv_tare_more_tag.getVisibility() == View.VISIBLE ? null : et_tare.getText().toString(), touchPosition);
            }
        });

        // 设置精度
        InputFilter[] precision = {new FloorValueFilter().setDigits(2)};
        et_number.setFilters(precision);
        et_weight.setFilters(precision);

        precision = new InputFilter[]{new FloorValueFilter().setDigits(2)};
        et_tare.setFilters(precision);
        precision = new InputFilter[]{new FloorValueFilter().setDigits(2)};
        et_commission.setFilters(precision);
        precision = new InputFilter[]{new FloorValueFilter().setDigits(2)};
        et_price.setFilters(precision);

        // The subtotal's digit limit comes from the rounding type and precision settings through
        // GoodUtil, so typed subtotals match the precision that count() produces.
        precisionType = GoodUtil.getPrecisionType(SystemSettingsUtils.INSTANCE.getRoundingType(), SystemSettingsUtils.INSTANCE.getPrecision());
        precision = new InputFilter[]{new FloorValueFilter().setDigits(GoodUtil.getDigits(precisionType))};
        et_total.setFilters(precision);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initFragment();
        initKeyboard();
        setGoodData();
        if (entity.isAgent()) {
            Load();
        } else {
            updateStock();
        }

        getDefaultAccount();
    }

    /**
     * Public so the unit popup can reload. The unit code is sent only when commission is open;
     * otherwise the commission field is set to "0". Writing the field fires the commission watcher
     * and recomputes. The response also refreshes the stock maximums and the stock line.
     * bindUntilDestroy ties the request to the hosting activity, which must be a BaseActivity.
     */
    public void Load() {
        StockService.INSTANCE.getStockAgentCommission(entity.getOwnerId(), entity.getProductId(), warehouseId, isOpenCommission ? custom_commission_unit : null)
                .compose(ResponseTransformer.transform())
                .compose(((BaseActivity) getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<GoodCommission>() {
                    @Override
                    protected void onSucceed(GoodCommission data) throws Exception {
                        if (isOpenCommission) {
                            et_commission.setText(data.getCustom_CommissionWithUnit());
                        } else {
                            et_commission.setText("0");
                        }
                        entity.setMaxPackageValue(NumberUtils.toInt(data.getPackage_()));
                        entity.setMaxWeight(NumberUtils.toDouble(data.getWeight()));

                        tv_stock.setText("库存: " +
                                GoodUtil.getSellStockAttr(entity.isFixed(),
                                        entity.getMaxPackageValue() + "",
                                        entity.getMaxWeight() + ""));
                    }
                });
    }

    /**
     * Non-agent path. Besides the stock maximums it stores the material info that the pieces
     * watcher uses for standard tare. Until this response arrives, that info may be unset and
     * pieces edits only recompute.
     */
    private void updateStock() {
        StockService.INSTANCE.getBatchSellProduct(entity.getProductId(), warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(((BaseActivity) getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<GoodCommission>() {
                    @Override
                    protected void onSucceed(GoodCommission resp) throws Exception {
                        entity.setMaxPackageValue(NumberUtils.toInt(resp.getPackage_()));
                        entity.setMaxWeight(NumberUtils.toDouble(resp.getWeight()));
                        entity.setMetarialInfo(resp.getMetarial_info());

                        tv_stock.setText("库存: " + GoodUtil.getSellStockAttr(entity.isFixed(),
                                entity.getMaxPackageValue() + "",
                                entity.getMaxWeight() + ""));
                    }
                });
    }

    /**
     * A null response leaves the current account and label unchanged.
     */
    private void getDefaultAccount() {
        OrderNewService.INSTANCE.getDefaultAccount()
                .compose(ResponseTransformer.transform())
                .compose(((BaseActivity) getActivity()).bindUntilDestroy())
                .subscribe(new HttpObserver<Account>() {
                    @Override
                    protected void onSucceed(Account resp) {
                        if (resp != null) {
                            account = resp;
                            tv_account_value.setText(account.getName());
                        }
                    }
                });
    }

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

    /**
     * Sets row visibility, backgrounds and unit labels from the state flags before any data is
     * filled in.
     */
    private void initFragment() {
        if (!state_tare) {
            vg_tare.setVisibility(View.GONE);
        }

        if (!state_commission) {
            vg_commission.setVisibility(View.GONE);
        }

        // This call sets the commission row's final visibility from isOpenCommission alone,
        // replacing the result of the state_commission check just above.
        vg_commission.setVisibility(isOpenCommission ? View.VISIBLE : View.GONE);

        // The "more" bar shows when either counter applies, and inside it only the counters that
        // apply are shown.
        if (!state_weight_more && !state_tare_more) {
            vg_weight_more.setVisibility(View.GONE);
            vg_tare_more.setVisibility(View.GONE);
            vg_more.setVisibility(View.GONE);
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

        // The subtotal row's border tells the user whether the subtotal can be edited.
        if (state_total_amount) {
            vg_total.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
        } else {
            vg_total.setBackgroundResource(R.drawable.shape_rec_str_2_dd_f5_r4);
        }

        tv_unit_weight.setText(SystemSettingsUtils.INSTANCE.getWeightUnit());
        tv_unit_tare.setText(SystemSettingsUtils.INSTANCE.getWeightUnit());
        // Fixed goods are priced per piece; others are priced per configured weight unit.
        if (entity.isFix()) {
            tv_unit_price.setText(String.format("元/%s", "件"));
        } else {
            tv_unit_price.setText(String.format("元/%s", SystemSettingsUtils.INSTANCE.getWeightUnit()));
        }

        // Default commission label: per weight unit for bulk goods, per piece otherwise. Agent
        // goods replace it with the label of their stored unit code, and an unrecognised code
        // keeps the default.
        String mUnit;
        if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
            mUnit = "/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
        } else {
            mUnit = "/件";
        }
        if (entity.isAgent()) {
            String unit;
            switch (custom_commission_unit) {
                case "1":
                    unit = "/" + SystemSettingsUtils.INSTANCE.getWeightUnit();
                    break;
                case "2":
                    unit = "/件";
                    break;
                case "3":
                    unit = "%";
                    break;
                default:
                    unit = mUnit;
                    break;
            }
            mUnit = unit;
        }
        tv_unit_commission.setText(mUnit);
    }

    /**
     * 初始化键盘
     */
    private void initKeyboard() {
        if (helper_base == null) {
            return;
        }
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

            @Override
            public void onNext() {
                String tag = helper_base.getTag();
                switch (tag) {
                    case "1":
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
                        if (state_commission) {
                            touch("5");
                        } else {
                            if (state_total_amount) {
                                touch("6");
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
                        } else {
                            if (TransformUtil.INSTANCE.isBulk(entity.isFixed())) {
                                touch("2");
                            } else {
                                touch("1");
                            }
                        }
                        break;
                    case "6":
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
                // GoodUtil.isBeyond returns false when the subtotal is out of range; a toast is
                // shown and nothing is saved.
                if (!GoodUtil.isBeyond(et_total)) {
                    ToastUtils.showShort("已超出数值范围！");
                    return;
                }
                Double weight = NumberUtils.toDouble(entity.getWeight());
                Double tare = NumberUtils.toDouble(et_tare);
                Double price = NumberUtils.toDouble(et_price);
                Double commission = NumberUtils.toDouble(et_commission);

                // Without the kg setting, display values are converted to storage units here: tare
                // is halved (10 becomes 5), and an unfixed price per weight unit is doubled (8
                // becomes 16).
                if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
                    tare = tare * 0.5;
                }

                if (!entity.isFix()) {
                    if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
                        price = price * 2;
                    }
                }
                // A per-weight commission on agent goods is doubled in the same way. Per-piece and
                // percentage commissions are left as typed.
                if (entity.isAgent()) {
                    if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
                        if (custom_commission_unit.equals("1")) {
                            commission = commission * 2;
                        }
                    }
                }

                // With commission closed, the unit is reset to per weight for bulk goods or per
                // piece otherwise, and the amount is set to zero.
                if (!isOpenCommission) {
                    custom_commission_unit = TransformUtil.INSTANCE.isBulk(entity.isFixed()) ? "1" : "2";
                    commission = 0D;
                }

                // An empty piece count becomes "0" for unfixed goods. An empty tare stays empty
                // rather than "0". The subtotal is passed as typed.
                entity.init(TextUtils.isEmpty(et_number.getText().toString()) && !entity.isFix() ? "0" : et_number.getText().toString(), weight.toString(), !TextUtils.isEmpty(et_tare.getText()) ? tare.toString() : "", price.toString(), commission.toString(), custom_commission_unit, et_total.getText().toString(), entity.isBatchSell(), "0", "0", "0", "0", "0");

                // GoodUtil.checkDataKeyBoard decides whether the entered data is complete; on
                // failure the order is not built.
                if (!GoodUtil.checkDataKeyBoard(entity, false)) {
                    return;
                }

                // A receiving account is required: a single account in single mode, or a non-empty
                // account list in multi-account mode.
                if (!isMultipleAccount && account == null) {
                    ToastUtils.showShort("请填写收款账户");
                    return;
                }
                if (isMultipleAccount && (account_list == null || account_list.size() == 0)) {
                    ToastUtils.showShort("请填写收款账户");
                    return;
                }
                // When the line is priced below its warning price, GoodUtil.getWarningList returns
                // the product name. A confirm dialog is shown instead of saving, and only its
                // positive button saves.
                List<GoodsItem> list = new ArrayList<>();
                list.add(entity);
                String warningName = GoodUtil.getWarningList(list);
                if (!TextUtils.isEmpty(warningName)) {
                    showGoodWarnDialog(GoodUtil.getWarningList(list));
                    return;
                }

                saveOrder();
            }
        });
    }

    /**
     * Builds the order from the entity, the account choice and the customer, and hands it to the
     * host. With no listener set, nothing happens.
     */
    private void saveOrder() {
        if (onClickListener != null) {
            onClickListener.onConfirm(GoodUtil.buildSalesOrder("0", entity, isMultipleAccount, account_list, account, customer));
        }
    }

    /**
     * Fills the header and pre-fills the inputs from the entity. Each programmatic write is made
     * with that field's watcher muted, so a pre-filled order keeps its stored subtotal instead of
     * being recomputed.
     */
    private void setGoodData() {
        GoodUtil.setGoodIcon(entity.isFixed(), iv_good_flag);

        //区分客户货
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
            //商品图片控件
            ImageLoader.getInstance().load(entity.getImgUrl())
                    .placeholderId(R.mipmap.ic_stock_image_default)
                    .errorId(R.mipmap.ic_stock_image_default)
                    .into(img_product);

            img_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<LocalMedia> selectList = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    // The preview path is the image URL with the value stored under "sp_auth"
                    // appended as the s query parameter.
                    localMedia.setPath(entity.getImgUrl() + "?s=" + SpUtils.getString("sp_auth"));
                    selectList.add(localMedia);
                    PictureSelector.create(getActivity())
                            .openGallery(PictureMimeType.ofImage())
                            .openExternalPreview(0, selectList);
                }
            });

        } else {
            img_product.setVisibility(View.GONE);
        }

        // The level name is appended after a dash when present, e.g. name "A" with level "B" shows
        // "A-B". SpanUtil.setTextSizeSpanAfter then applies size 14 relative to the dash.
        String name = !TextUtils.isEmpty(entity.getProductLevelName()) ? String.format("%s-%s", entity.getName(), entity.getProductLevelName()) : entity.getName();
        tv_name.setText(name);
        SpanUtil.setTextSizeSpanAfter(getContext(), tv_name, entity.getName(), "-", 14);

        // A first stock line from the entity, later replaced by the Load or updateStock response.
        // Weight is included only when the weight row is visible.
        if (vg_weight.getVisibility() == View.VISIBLE) {
            tv_stock.setText(String.format("库存: %s件/%s%s", NumberUtils.toString(Double.valueOf(entity.getMaxPackageValue()), 0), NumberUtils.toString(entity.getMaxWeightWithUnit(), 2), SystemSettingsUtils.INSTANCE.getWeightUnit()));
        } else {
            tv_stock.setText(String.format("库存: %s件", NumberUtils.toString(Double.valueOf(entity.getMaxPackageValue()), 0)));
        }

        // A positive piece count is formatted with numberDeal2, and an explicit zero is kept as
        // "0". An empty or unparseable value leaves the field blank.
        if (NumberUtils.toDouble(entity.getPackageValue()) > 0) {
            isNumberChangeListener = false;
            et_number.setText(NumberUtil.numberDeal2(entity.getPackageValue()));
            isNumberChangeListener = true;
        } else if (!TextUtils.isEmpty(entity.getPackageValue()) && NumberUtils.toDouble(entity.getPackageValue()) == 0) {
            isNumberChangeListener = false;
            et_number.setText("0");
            isNumberChangeListener = true;
        }

        // Only a positive weight is pre-filled. The entity already holds it in storage units.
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
        } else if (!TextUtils.isEmpty(entity.getTareWithUnit()) && NumberUtils.toDouble(entity.getTareWithUnit()) == 0) {
            isTareChangeListener = false;
            et_tare.setText("0");
            isTareChangeListener = true;
        }

        // With commission closed, the field is set to "0" while its watcher is live, so this write
        // also runs count().
        if (isOpenCommission) {
            if (NumberUtils.toDouble(entity.getCommissionWithUnit()) > 0) {
                isCommissionChangeListener = false;
                et_commission.setText(NumberUtils.toString(entity.getCommissionWithUnit(), 2));
                isCommissionChangeListener = true;
            }
        } else {
            et_commission.setText("0");
        }

        if (NumberUtils.toDouble(entity.getPriceWithUnit()) > 0) {
            isPriceChangeListener = false;
            et_price.setText(NumberUtils.toString(entity.getPriceWithUnit(), 2));
            isPriceChangeListener = true;
        }

        // The stored subtotal is shown only when it is nonzero, rounded to two places.
        if (NumberUtils.toDouble(entity.getAmount()) != 0) {
            isTotalChangeListener = false;
            et_total.setText(NumberUtils.toString(entity.getAmount(), 2));
            isTotalChangeListener = true;
        }

        countAverageWeight();
    }

    /**
     * Records the position even when no keyboard is set. It then resets every row to the idle
     * background, using the editable or read-only style for the subtotal row, and highlights the
     * chosen row and attaches the keyboard to its field. An unknown tag leaves every row idle and
     * the keyboard unattached.
     */
    public void touch(String tag) {
        this.touchPosition = tag;
        if (helper_base == null) return;
        helper_base.setXml(R.xml.keyboard_sale_single);
        vg_number.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
        vg_weight.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
        vg_tare.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
        vg_price.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
        vg_commission.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
        if (state_total_amount) {
            vg_total.setBackgroundResource(R.drawable.shape_rec_f4f5f7_r8);
            tv_total.setTextColor(ContextCompat.getColor(mContext, R.color.color_6b7280));
        } else {
            vg_total.setBackgroundResource(R.drawable.shape_rec_f9fafb_r8);
            tv_total.setTextColor(ContextCompat.getColor(mContext, R.color.color_9ca3af));
        }
        switch (tag) {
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
            default:
                break;
        }
    }

    /**
     * The message reads "<product> is priced below the warning price, continue?". Cancelling only
     * closes the dialog.
     */
    private void showGoodWarnDialog(String msg) {
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .content(String.format("%s的销售单价低于预警价，是否继续开单？", msg))
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        saveOrder();
                    }
                })
                .show();
    }

    private void count() {
        // Subtotal formula. Fixed goods: pieces times price plus commission. Others: (weight minus
        // tare) times price plus commission, with tare and price converted to storage units first.
        // Example: weight 50, tare 2, price 3, no commission gives 48 times 3, which is 144.
        String packageValue = NumberUtils.toString(et_number);
        String weight = NumberUtils.toString(entity.getWeight());
        String tare = NumberUtils.toString(et_tare);
        String price = NumberUtils.toString(et_price);
        // The commission uses the same field values as the total and must be computed before the
        // total, which adds it.
        String totalCommission = NumberUtils.toString(getTotalCommission());

        total_amount = 0D;
        String tareNew = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);
        if (!entity.isFix()) {
            price = UnitUtils.INSTANCE.getPriceWithUnitInverse(false, price);
        }

        if (entity.isFix()) {
            total_amount = NumberUtils.add(NumberUtils.mul(packageValue, price), totalCommission);
        } else {
            total_amount = NumberUtils.add(NumberUtils.mul(NumberUtils.sub(weight, tareNew), price), totalCommission);
        }

        //重新计算那个金额
        total_amount = UnitUtils.INSTANCE.getSubTotalAmount(SystemSettingsUtils.INSTANCE.getRoundingType(), SystemSettingsUtils.INSTANCE.getRoundingMethod(), SystemSettingsUtils.INSTANCE.getPrecision(), total_amount);

        // This write runs the subtotal watcher, but it does nothing while the keyboard is attached
        // to another field.
        et_total.setText(GoodUtil.getDiscountValue(precisionType, NumberUtils.toString(total_amount)));

        countAverageWeight(); // 均重
    }

    // 输入小计后，自动计算单价
    private void count_price(Double total) {
        // Reverse of count for prices: price equals (subtotal minus commission) divided by pieces
        // for fixed goods, or by net weight for others. Example: subtotal 150, 10 pieces,
        // commission 1 per piece gives (150 minus 10) divided by 10, which is 14. Called only
        // after is_total_edit_enable has confirmed the divisor is above zero.
        Double pn = NumberUtils.toDouble(et_number);
        Double gw = NumberUtils.toDouble(entity.getWeight());
        Double tr = NumberUtils.toDouble(et_tare);
        Double commission = NumberUtils.toDouble(et_commission);
        // Without the kg setting, tare from the field is halved and a per-weight agent commission
        // is doubled to match storage units.
        if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
            tr = tr * 0.5;
        }

        Double cm = 0D, pp = 0D;
        if (entity.isAgent()) {
            if (custom_commission_unit.equals("1")) {
                if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
                    commission = commission * 2;
                }
            }

            if (custom_commission_unit.equals("1")) {
                // Per-weight commission is always charged on net weight. Fixed goods still divide
                // the remainder by pieces.
                cm = (gw - tr) * commission;
                if (entity.isFix()) {
                    pp = (total - cm) / pn;
                } else {
                    pp = (total - cm) / (gw - tr);
                }
            } else if (custom_commission_unit.equals("2")) {
                cm = pn * commission;
                if (entity.isFix()) {
                    pp = (total - cm) / pn;
                } else {
                    pp = (total - cm) / (gw - tr);
                }
            } else if (custom_commission_unit.equals("3")) {
                // Percentage commission: the subtotal is divided by (1 + rate/100) and rounded to
                // two places before dividing. Example: 110 at 10% gives 100, and over 10 pieces
                // gives 10.
                if (entity.isFix()) {
                    pp = NumberUtils.toDouble(total / (commission * 0.01 + 1), 2) / pn;
                } else {
                    pp = NumberUtils.toDouble(total / (commission * 0.01 + 1), 2) / (gw - tr);
                }
            }

        } else {
            // Non-agent goods always use a per-piece commission, whatever the unit code.
            cm = pn * commission;
            if (entity.isFix()) {
                pp = (total - cm) / pn;
            } else {
                pp = (total - cm) / (gw - tr);
            }
        }

        pp = NumberUtils.toDouble(pp, 2);
        // The derived price is rounded to two places. For unfixed goods without kg it is halved
        // back into the display unit, the inverse of the doubling in onFinish.
        if (!entity.isFix()) {
            pp = SystemSettingsUtils.INSTANCE.isOpenKg() ? pp : pp * 0.5;
        }

        et_price.setText(NumberUtils.toString(pp, 2));
    }

    // 输入小计后，自动计算重量
    private void countWeight(double total) {
        // Reverse of count for weights: weight equals (subtotal minus commission) divided by
        // price, plus tare. Example: subtotal 100, price 4, no commission, tare 1 gives 25 plus 1,
        // which is 26. is_total_edit_enable has already required a price above zero. count() is
        // not run afterwards, so the subtotal the user typed stays as is.
        String packageValue = NumberUtils.toString(et_number);
        String price = NumberUtils.toString(et_price);
        String tare = NumberUtils.toString(et_tare);
        String commission = NumberUtils.toString(et_commission);

        String priceNew = UnitUtils.INSTANCE.getPriceWithUnitInverse(false, price);
        String tareNew = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);

        double weights = 0D;
        if (entity.isAgent()) {
            if (custom_commission_unit.equals("1")) {
                if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
                    commission = NumberUtils.toString(NumberUtils.mul(commission, "2"));
                }
            }

            if (custom_commission_unit.equals("1")) {
                // Per-weight commission adds to the price per unit, so the subtotal is divided by
                // (price plus commission).
                weights = NumberUtils.div(total, NumberUtils.add(priceNew, commission));
            } else if (custom_commission_unit.equals("2")) {
                weights = NumberUtils.div(NumberUtils.sub(total, NumberUtils.mul(commission, packageValue)), priceNew);
            } else if (custom_commission_unit.equals("3")) {
                // Percentage commission: the subtotal is divided by price times (1 + rate/100).
                weights = NumberUtils.div(total, NumberUtils.add(priceNew, NumberUtils.mul(priceNew, commission, "0.01")));
            }

        } else {
            weights = NumberUtils.div(NumberUtils.sub(total, NumberUtils.mul(commission, packageValue)), priceNew);
        }

        // The net weight plus tare gives the gross weight. It is kept on the entity in storage
        // units rounded to three places, then converted back for display.
        weights = NumberUtils.add(weights, tareNew);
        String weightNew = NumberUtils.toString(weights, 3);
        entity.setWeight(weightNew);

        String newWeight = UnitUtils.INSTANCE.getWeightWithUnit(weightNew);
        et_weight.setText(NumberUtils.toStringDecimal(newWeight));

        countAverageWeight(); // 均重
    }

    /**
     * 计算均重
     * 只针对标重
     */
    private void countAverageWeight() {
        // Average per piece equals (display weight minus tare) divided by pieces, e.g. (52 minus
        // 2) divided by 5 gives 10. Zero or empty pieces show "0" instead of dividing.
        if (TransformUtil.INSTANCE.isCalibration(entity.isFixed())) {
            String number = NumberUtils.toString(et_number);
            String weight = NumberUtils.toString(entity.getWeight());
            String tare = NumberUtils.toString(et_tare);

            String weightNew = UnitUtils.INSTANCE.getWeightWithUnit(weight);
            String averageWeight = NumberUtils.toDouble(number) == 0 ? "0" : NumberUtils.toStringDecimal(NumberUtils.div((NumberUtils.toDouble(weightNew) - NumberUtils.toDouble(tare)), number));
            tvAverageWeight.setText(String.format("均重：%s%s/件", averageWeight, SystemSettingsUtils.INSTANCE.getWeightUnit()));
        }
    }

    /**
     * 小计编辑标识
     */
    private Boolean is_total_edit_enable() {
        // With auto-weight on, calibrated or bulk goods need a price above 0 to divide by.
        // Otherwise, fixed goods need pieces above 0 and others need net weight above 0.
        if (SalesSettingsUtils.Companion.isAutoWeight() && (TransformUtil.INSTANCE.isCalibration(entity.isFixed()) || TransformUtil.INSTANCE.isBulk(entity.isFixed()))) {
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
                if (NumberUtils.toDouble(et_weight.getText().toString()) - NumberUtils.toDouble(et_tare.getText().toString()) <= 0) {
                    show("使用小计功能时候，散装商品净重不能为0！");
                    return false;
                }
            }
        }
        // A false return has already shown a toast; the subtotal watcher then clears the field.
        return true;
    }

    /**
     * 自动计算佣金
     */
    private Double getTotalCommission() {
        // Commission for the line, read from the same fields as count(). Non-agent goods: pieces
        // times commission. Agent goods use the unit code: per weight is net weight times
        // commission, per piece is pieces times commission, and percent is quantity times price
        // times rate times 0.01. Example: net 48, price 3, 5% gives 7.2. An unrecognised code
        // gives 0.
        String packageValue = NumberUtils.toString(et_number);
        String weight = NumberUtils.toString(entity.getWeight());
        String tare = NumberUtils.toString(et_tare);
        String price = NumberUtils.toString(et_price);
        String commission = NumberUtils.toString(et_commission);

        String tareNew = UnitUtils.INSTANCE.getWeightWithUnitInverse(tare);
        if (!entity.isFix()) {
            price = UnitUtils.INSTANCE.getPriceWithUnitInverse(false, price);
        }

        if (entity.isAgent()) {
            // The per-weight rate is doubled without kg so it multiplies the storage-unit net
            // weight consistently.
            if (custom_commission_unit.equals("1")) {
                if (!SystemSettingsUtils.INSTANCE.isOpenKg()) {
                    commission = NumberUtils.toString(NumberUtils.mul(commission, "2"));
                }
            }

            if (custom_commission_unit.equals("1")) {
                return NumberUtils.mul(NumberUtils.sub(weight, tareNew), commission);
            } else if (custom_commission_unit.equals("2")) {
                return NumberUtils.mul(packageValue, commission);
            } else if (custom_commission_unit.equals("3")) {
                // The percentage base is pieces times price for fixed goods and net weight times
                // the converted price for others.
                if (entity.isFix()) {
                    return NumberUtils.mul(packageValue, price, commission, "0.01");
                } else {
                    return NumberUtils.mul(NumberUtils.sub(weight, tareNew), price, commission, "0.01");
                }
            }
            return 0D;
        } else {
            return NumberUtils.mul(packageValue, commission);
        }
    }


    /**
     * Entry point for showing the account list; it delegates unchanged.
     */
    public void showAccountDialog(ArrayList<Account> mAccountList) {
        showAccountList(mAccountList);
    }

    /**
     * Shows a two-column picker that cannot be dismissed by touching outside. The current single
     * account is pre-selected. Picking a normal entry leaves multi-account mode and stores that
     * account.
     */
    public void showAccountList(final ArrayList<Account> mAccountList) {
        dialog_account = BottomDialogUtils.INSTANCE.showDialog(getActivity(), R.layout.dialog_account_selelct);
        //点空白处不会消失
        dialog_account.setCancelable(false);
        View inflate = dialog_account.findViewById(R.id.vg_root);
        ImageView iv_close = inflate.findViewById(com.iyuhu.trade.erp.R.id.iv_close);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(com.iyuhu.trade.erp.R.id.recycler_view);
        TextView tv_return = (TextView) inflate.findViewById(R.id.tv_return);
        AccountSelectDialogAdapter accountSelectDialogAdapter = new AccountSelectDialogAdapter(mAccountList);
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, SizeUtils.dp2px(12), true));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        if (account != null) {
            accountSelectDialogAdapter.setAccountId(account.getAccountId());
        }
        recyclerView.setAdapter(accountSelectDialogAdapter);

        iv_close.setOnClickListener(v -> dialog_account.dismiss());
        tv_return.setOnClickListener(v -> dialog_account.dismiss());

        // Marks the request finished once the list is ready to show.
        is_requesting = false;
        dialog_account.show();

        accountSelectDialogAdapter.setOnItemClickListener((adapter, view, position) -> {
            Account account1 = mAccountList.get(position);
            // The entry whose id is "more" opens the split-payment dialog instead of selecting an
            // account.
            if (account1.getAccountId().equals("more")) {
                showMultipleAccountList(mAccountList);
            } else {
                isMultipleAccount = false;
                dialog_account.dismiss();
                account = account1;
                tv_account_value.setText(account.getName());
            }
        });

        // When multi-account mode is already on, the split dialog reopens at once so the previous
        // split can be edited.
        if (isMultipleAccount) {
            showMultipleAccountList(mAccountList);
        }
    }

    private void showMultipleAccountList(ArrayList<Account> mAccountList) {
        // The split dialog receives the previous account_list and the order total, taken from the
        // subtotal field and rounded with the same settings as the order total.
        KeyboardHelper_MultipleAccount multipleAccountDialog = new KeyboardHelper_MultipleAccount().createDialog((AppCompatActivity) getActivity(), mAccountList, account_list, UnitUtils.INSTANCE.getOrderTotalAmount(SystemSettingsUtils.INSTANCE.getRoundingType(), SystemSettingsUtils.INSTANCE.getRoundingMethod(), SystemSettingsUtils.INSTANCE.getPrecision(), NumberUtils.toDouble(et_total)));
        // On confirm, the returned list replaces account_list, multi-account mode turns on and the
        // label changes. The single-account picker closes if it is still open.
        multipleAccountDialog.setOnClickListener(account_list -> {
            this.account_list = account_list;
            this.isMultipleAccount = true;
            tv_account_value.setText("多账户");
            if (dialog_account != null && dialog_account.isShowing()) {
                dialog_account.dismiss();
            }
        });

        multipleAccountDialog.show();
    }

    /**
     * Short toast used by the subtotal guard.
     */
    private void show(String content) {
        ToastUtils.showShort(content);
    }
}
