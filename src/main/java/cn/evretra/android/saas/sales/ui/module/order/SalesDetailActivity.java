/*
 * Shows one sales order loaded by its id, and lets the user edit it when it is a draft or presale
 * order or after the modify action switches the screen into modify mode. onLoad starts the detail,
 * plastic-box and park requests through the presenter. returnSalesDetailData then copies the
 * loaded order into shared fields (goodsItems, boxList, extraChargeList, account or account_list,
 * discountPrice, floorAmount) and switches between the editable and read-only layouts. Most edits
 * replace one of those fields and end in count() or UIRefresh(), and buildSalesOrder reads the
 * same fields to produce the params for save or modify. Printing branches on the stored printer
 * type into a cloud request, a bound printer service or Bluetooth helpers, and the print counter
 * is kept locally.
 */
package cn.evretra.android.saas.sales.ui.module.order;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.ui.activity.ProgressActivity;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.common.util.image.ImageLoader;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Account;
import cn.evretra.android.saas.sales.entity.AgentChargeFee;
import cn.evretra.android.saas.sales.entity.CarType;
import cn.evretra.android.saas.sales.entity.Customer;
import cn.evretra.android.saas.sales.entity.CustomerCreditEntity;
import cn.evretra.android.saas.sales.entity.Employee;
import cn.evretra.android.saas.sales.entity.ExtraCharge;
import cn.evretra.android.saas.sales.entity.GoodItemParams;
import cn.evretra.android.saas.sales.entity.GoodLevelEditEntity;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.ParkInfo;
import cn.evretra.android.saas.sales.entity.PaymentType;
import cn.evretra.android.saas.sales.entity.PlasticBox;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.evretra.android.saas.sales.entity.SalesOrder;
import cn.evretra.android.saas.sales.entity.SalesOrderParams;
import cn.evretra.android.saas.sales.entity.SalesPriceUnitManagementEntity;
import cn.evretra.android.saas.sales.entity.ShareExtensionEntity;
import cn.evretra.android.saas.sales.entity.ShareOwedOrder;
import cn.evretra.android.saas.sales.entity.ShopSetEntity;
import cn.evretra.android.saas.sales.entity.UploadImageEntity;
import cn.evretra.android.saas.sales.entity.Warehouse;
import cn.evretra.android.saas.sales.service.CustomerService;
import cn.evretra.android.saas.sales.service.PrintService;
import cn.evretra.android.saas.sales.service.SalesOrderService;
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity;
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity;
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.evretra.android.saas.sales.ui.module.duomai_order.ScanActivity;
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity;
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayActivity;
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity;
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsListActivityNew;
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.evretra.android.saas.sales.ui.module.purchase.CarTypeListActivity;
import cn.evretra.android.saas.sales.ui.module.returnx.SalesReturnOrderActivity;
import cn.evretra.android.saas.sales.ui.module.returnx.SalesReturnOrderListActivity;
import cn.evretra.android.saas.sales.ui.view.NoteInputView;
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration;
import cn.evretra.android.saas.sales.ui.view.dialog.AccountDetailDialog;
import cn.evretra.android.saas.sales.ui.view.dialog.ChargeDetailDialog;
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2;
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog;
import cn.evretra.android.saas.sales.ui.view.dialog.ModifyFeeDialog;
import cn.evretra.android.saas.sales.ui.view.dialog.SalesOrderNewsResultDialog;
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop;
import cn.evretra.android.saas.sales.ui.view.pop.SaleOperatePop;
import cn.evretra.android.saas.sales.ui.view.pop.SalesDetailAccountAdapter;
import cn.evretra.android.saas.sales.ui.view.pop.SalesDetailAdvancedAdapter;
import cn.evretra.android.saas.sales.ui.view.pop.SalesDetailBoxAdapter;
import cn.evretra.android.saas.sales.ui.view.pop.SalesMenuSelectPop;
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout;
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView;
import cn.evretra.android.saas.sales.ui.widget.AccountSelectDialogAdapter;
import cn.evretra.android.saas.sales.ui.widget.ProductLevelSelectAdapter;
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter;
import cn.evretra.android.saas.sales.ui.widget.order_new.SalesDetailAdapter;
import cn.evretra.android.saas.sales.util.BluetoothUtil;
import cn.evretra.android.saas.sales.util.BottomDialogUtils;
import cn.evretra.android.saas.sales.util.ByteHelper;
import cn.evretra.android.saas.sales.util.ClickUtils;
import cn.evretra.android.saas.sales.util.CloneObjectUtils;
import cn.evretra.android.saas.sales.util.ComparatorBoard;
import cn.evretra.android.saas.sales.util.Constant;
import cn.evretra.android.saas.sales.util.DensityUtil;
import cn.evretra.android.saas.sales.util.EmojiInputFilter;
import cn.evretra.android.saas.sales.util.GoodUtil;
import cn.evretra.android.saas.sales.util.HttpObserver;
import cn.evretra.android.saas.sales.util.HttpUtils;
import cn.evretra.android.saas.sales.util.SalesSettingsUtils;
import cn.evretra.android.saas.sales.util.StatusBarUtils;
import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.TransformUtil;
import cn.evretra.android.saas.sales.util.UnitUtils;
import cn.evretra.android.saas.sales.util.WXUtils;
import cn.evretra.android.saas.sales.util.YBXPrintfHelper;
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPrice;
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelper_Box;
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount;
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount;
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_OtherFee;
import cn.evretra.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New;
import cn.evretra.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO;
import cn.evretra.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit;
import cn.evretra.android.saas.sales.util.keyboard.vehicle.VehicleKeyboardHelper;
import cn.evretra.android.saas.sales.util.pritf.Event;
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil;
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper;
import cn.evretra.android.saas.sales.util.sunmi.SunmiUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.SizeUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.observer.PrinterObserver;
import com.rt.printerlibrary.observer.PrinterObserverManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 销售单详情
 */
public class SalesDetailActivity extends ProgressActivity implements View.OnClickListener, PrinterObserver {
    /**
     * Request code used when opening PrintfSettingActivity; onActivityResult reads the
     * "intent_printer_connecting" flag from that result and, when it is true, runs
     * judgementConnection to print.
     */
    private static final int REQUEST_SETTING = 4149;
    /**
     * Result code that onActivityResult treats as a customer pick: it reads "intent_customer",
     * replaces the customer field and, for draft orders, refreshes the owed-balance line.
     */
    private static final int REQUEST_CUSTOMER = 0x1000;
    /**
     * Result code that onActivityResult treats as a warehouse pick; choosing a different warehouse
     * clears the product list, because the products were chosen for the old warehouse.
     */
    private static final int REQUEST_WAREHOUSE = 0x1001;

    /**
     * Opens the screen with the order id under "object_id", which onInit reads into sellId, and
     * the history-entry flag, which the success dialog's close option uses to decide whether to
     * open the home screen before finishing.
     */
    public static void startActivity(Context context, String sellId, boolean isHistoryEntry) {
        Intent intent = new Intent(context, SalesDetailActivity.class);
        intent.putExtra("object_id", sellId);
        intent.putExtra("object_is_history_entry", isHistoryEntry);
        context.startActivity(intent);
    }

    /**
     * Same extras as startActivity, but started for result with request code 4196, so the calling
     * activity is notified when this screen finishes; this class does not read that code itself.
     */
    public static void startActivityForResult(Activity activity, String sellId, boolean isHistoryEntry) {
        Intent intent = new Intent(activity, SalesDetailActivity.class);
        intent.putExtra("object_id", sellId);
        intent.putExtra("object_is_history_entry", isHistoryEntry);
        activity.startActivityForResult(intent, 4196);
    }

    ImageView img_back;
    TextView tv_title;
    ImageView img_print;
    ImageView img_share;
    ImageView img_more;
    LinearLayout llBox;

    TextView tvBoxAmount;
    TextView tvBoxNumber;
    View view_info;
    RecyclerView rcyProduct;
    LinearLayout llBottomTotalAmount;

    RoundLinearLayout llAccount;
    TextView tvAccount;
    TextView tv_account_label;
    RoundLinearLayout llFloor;
    TextView tvFloorAmount;
    TextView tv_floor_label;

    LinearLayout vg_product_detail;
    View view_line_product;

    LinearLayout llSalesFee;
    View viewSalesFee;
    ImageView imgModifyFee;

    LinearLayout llAdvanceCharge;
    TextView tvAdvancesCharge;
    ImageView ivAmountPopClose;
    RecyclerView rcyAmountPop;
    RelativeLayout rlAmountPop;
    TextView tvAmountPopType;

    private RecyclerView rcyVoucherImage;
    private RoundLinearLayout ll_voucher_image;
    private TextView tv_image_tip;

    private View llSign;
    private ImageView ivSign;

    LinearLayout llSettingAttr;
    LinearLayout llBottom;
    RoundTextView tvOperate;

    LinearLayout llAcountReceivedAmount;

    TextView tvSaleFeeAmount;

    View vg_agent_extra;
    TextView tv_agent_extra_amount;

    TextView tvAccountReceivedAmount;

    TextView tvPayableTotalAmount;
    TextView tvTotalAmountOtherOne;

    private View viewSendMsg;
    private TextView tvSended;
    private LinearLayout llEntranceNo;
    TextView tv_entrance_no;
    ImageView imgCarCodeScan;

    View view_head;

    NestedScrollView nsv_view;

    View view_status1;
    View view_status2;

    private TextView tvOrderState;

    private TextView tvOrderNo;

    private TextView tvPrintNum;

    View view_share_bg;

    private ImageView ivOnlinePay;

    private TextView tvTraceNo;

    private LinearLayout llCustomer;

    private TextView tvCustomerName;
    TextView tv_custom_name;
    TextView tv_amount;
    TextView tv_tdate;
    private LinearLayout llWarehouse;
    private TextView tvWarehouseName;
    private RoundTextView tv_return_history;
    private RoundTextView tvProductAdd;

    TextView tv_balance;

    private TextView tvDiscount;

    private TextView tvDiscountsPrice;

    private TextView tvGoodsCategory;

    private TextView tvPackage;

    private TextView tvWeight;

    private TextView tvGoodsAmount;

    private TextView tvPackageText;

    private TextView tvWeightText;

    private LinearLayout llSeller;

    private TextView tvSeller;

    private LinearLayout llDeliveryMan;

    private TextView tvDeliveryMan;

    private LinearLayout llDeliveryStatus;

    private TextView tvDeliveryStatus;

    private TextView tvDate;

    private IWoyouService iWoyouService;
    private ServiceConnection serviceConnection;

    private TextView tvSettlementPrice;

    /**
     * Paired containers: the ll_edit_* pair is shown when the order is a draft or presale order or
     * is being modified, and the ll_no_edit_* pair otherwise; returnSalesDetailData keeps exactly
     * one of each pair visible.
     */
    RoundLinearLayout ll_edit_one, ll_edit_two, ll_no_edit_one, ll_no_edit_two;
    LinearLayout ll_apply_no, ll_driver_info, ll_delivery_type1, ll_park_info, ll_driver_info2, ll_delivery_type1_noedit, ll_park_info_noedit;
    TextView tv_apply_no, tv_delivery_type, tv_car_number, tv_car_type, tv_driver_name, tv_driver_mobile, tv_delivery_type2, tv_car_type2;
    TextView tv_seller_normal, tv_warehouse_name_normal, tv_customer_name_normal, tv_delivery_man_normal, tv_delivery_status_normal, tv_date_normal, tv_payment_time_normal, tv_park_address, tv_park_address2, tv_park_name, tv_park_name2;
    LinearLayout ll_seller_normal, ll_delivery_type, ll_delivery_man_normal, ll_delivery_status_normal, ll_car_type;

    /**
     * Driver inputs for warehouse type "2" with delivery type 0; checkData requires all three, and
     * buildSalesOrder copies them into the params.
     */
    EditText et_driver_name, et_driver_phone, et_car_number;

    /**
     * Order id taken from the intent; showSaleOrderDialog replaces it with the id returned after a
     * save, so later loads, shares and prints refer to the saved order.
     */
    private String sellId;
    /**
     * Holds "success" when opened through startActionForSuccess; showSuccessDialog clears it after
     * showing the result dialog once, and the modify and reload paths clear it too, so a reload
     * does not show the dialog again.
     */
    private String action;
    private boolean isHistoryEntry = false;
    private BluetoothAdapter btAdapter;
    /**
     * Index of the product row last tapped. Keyboard callbacks and the board-number result replace
     * or remove the item at this index, so it has to still point at the same row when the callback
     * arrives.
     */
    private int initPosition;
    private SalesDetailAdapter salesDetailAdapter;
    /**
     * The same list instance is handed to SalesDetailAdapter in onInit, so every change to it must
     * be followed by notifyDataSetChanged, which UIRefresh does.
     */
    private ArrayList<GoodsItem> goodsItems = new ArrayList<>();

    /**
     * Last order returned by the detail request. Many click handlers and count() read it without a
     * null check, so they expect a load to have finished first.
     */
    private SalesOrder salesOrder;
    /**
     * Set by the MODIFY action and cleared by returnModifyOrderResult; while true, the editable
     * layout is used whatever the order's state.
     */
    private boolean isModifyOrder;
    /**
     * State code of the loaded order, compared against orderDefault, orderPrepare and orderDraft
     * below to choose behaviour.
     */
    private String salesStatus = "";

    /**
     * Start as empty objects so that getters such as getCustomId or getUserId return values before
     * the first load; selection results and returnSalesDetailData then overwrite them.
     */
    private Customer customer = new Customer();
    private Warehouse warehouse = new Warehouse();
    private Employee employeeSell = new Employee();
    private Employee employeeDeliveryMan = new Employee();
    /**
     * Index into the three delivery-status choices of showDeliveryDialog; buildSalesOrder sends it
     * as a string, for example index 2 becomes "2".
     */
    private int selectDeliveryIndex = 0;
    private UploadImageBigAdapter uploadImageAdapter;

    private ArrayList<ExtraCharge> extraChargeList = new ArrayList<>();
    /**
     * Settings read once, when the activity instance is created; a settings change takes effect
     * only when the screen is opened again.
     */
    private boolean isOpenExtraCharge = SalesSettingsUtils.Companion.isOpenExtraCharge();
    /**
     * False until boxList has been merged with the full box catalog through comparePlasticBox. The
     * first box-related edit does that merge, and onLoad resets the flag so a reload starts from
     * the order's own boxes.
     */
    private boolean isEditBox = false;
    /**
     * 塑料筐数据
     */
    private ArrayList<PlasticBox> boxList = new ArrayList<>();
    /**
     * boxList holds the box counts used by this order and is what gets saved; plasticBoxes holds
     * the catalog from returnBoxData. After comparePlasticBox both lists hold the same objects, so
     * editing an entry in one changes it in the other.
     */
    private List<PlasticBox> plasticBoxes = new ArrayList<>();
    private boolean isOpenPlasticBox = false;

    /**
     * Shop settings where "1" means on: the first shows the sales fee rows, the second allows the
     * fee to be changed by hand through img_modify_fee.
     */
    private boolean isOpenSaleFee = "1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).isShowSellFee());
    private boolean isOpenFeeChange = "1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).isFeeCanChange());

    /**
     * Sales fee shown in the fee row and sent as totalServiceAmount. count() recomputes it, and
     * the modify-fee dialog overwrites it until the next count().
     */
    private double saleFeeAmount = 0.0;
    /**
     * Print template id taken from the print settings; the value "1" makes the HTML and YM print
     * paths show the unsupported-template message instead of printing.
     */
    public String printTemplateId;

    /**
     * Accounts as returned by the server, used only for the read-only account detail views;
     * account_list below is the editable form used while editing with several accounts.
     */
    private List<SalesOrder.Choose> accountList = new ArrayList<>();
    /**
     * Rounding-off amount entered through the floor keyboard; getOrderTotalAmount passes it to
     * GoodUtil.getTotalAmount unless asked to ignore it, and buildSalesOrder sends it as
     * floorAmount.
     */
    private Double floorAmount = 0.0;
    private boolean isOpenFloorAmount = SalesSettingsUtils.Companion.isOpenFloorAmount();

    /**
     * Guards against a second account-list request while one is pending; showAccountList sets it
     * back to false once the dialog is built.
     */
    private Boolean isRequestAccount = false;//是否请求收款账户
    private List<Account> account_list = new ArrayList<>();
    private Boolean isMultipleAccount = false;
    /**
     * Decides which field receives the employee picked in EmployeeListActivity (result 4120): 0
     * fills the seller and 1 fills the delivery man.
     */
    private int employeeTag = 0;
    private SalesDetailPresenter presenter = new SalesDetailPresenter(this);
    private AlertDialog dialog_account;
    private Account account;

    /**
     * Print field settings; only the detail list of the first entry is searched for the batch,
     * owner, level and trace field states.
     */
    private List<SaleOrderPrintSettingEntity> printSettingEntities = new ArrayList<>();

    private String discountPrice;
    /**
     * Derived from the order's rounding type and precision, and passed to the discount keyboard so
     * the discount is entered with matching decimals.
     */
    int precisionType;
    private SaleOrderPrintSettingAllEntity.PrintSetBean printSet;

    /**
     * Print count shown in tvPrintNum. It starts from the server value and is increased locally
     * before each print request, so it can run ahead of the server until the next load.
     */
    private int printNum;
    private String printYMData;
    private String[] printYMBase64Data;
    /**
     * State codes compared with the order's state string: "0" a completed sale, "10" presale, "3"
     * draft, as also listed on saveOrder.
     */
    private String orderDefault = "0";
    private String orderPrepare = "10";
    private String orderDraft = "3";
    /**
     * True only for presale and draft orders, the two states whose detail view is editable without
     * entering modify mode.
     */
    private boolean isCanChange = false;

    /**
     * uploadImageList backs the voucher grid and holds images that are already uploaded;
     * selectImage holds the gallery picks still being uploaded one by one.
     */
    private List<UploadImageEntity> uploadImageList = new ArrayList<>();
    private List<LocalMedia> selectImage = new ArrayList<>();
    /**
     * Comparator used by UIRefresh to sort goodsItems in place when the board setting is on.
     */
    private ComparatorBoard boardComparator = new ComparatorBoard();
    /**
     * Makes the first count() in an editable view use the server's totalServiceAmount instead of
     * recomputing the fee from the account. count() clears it, and returnModifyOrderResult sets it
     * again.
     */
    private boolean isFirstEntryModifyView = true;

    /**
     * Agent extra fees shown as one summed amount and sent unchanged as agentOtherAmount; the
     * agent-fee screen result (4437) replaces the whole list.
     */
    private ArrayList<AgentChargeFee> agentOtherAmountList = new ArrayList<>();
    private boolean isShowRebate = "1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).isShowRebate());
    private boolean isOpenTax = SystemSettingsUtils.isOpenTax();

    /**
     * Vehicle type sent with delivery type 0; it is replaced by the car-type result (4472) or
     * rebuilt from the loaded order.
     */
    CarType mCarType = new CarType();
    /**
     * 0 is the first delivery option, saved as "10"; 1 is the second, saved as "20" together with
     * the park id.
     */
    int mDeliveryType = 0;
    /**
     * Park loaded in onLoad; checkData refuses delivery type 1 while this is still null, because
     * buildSalesOrder reads its park id.
     */
    private ParkInfo mParkInfo;
    /**
     * Business date of the loaded order, sent back unchanged in buildSalesOrder.
     */
    private String tDate;

    /**
     * Opens the screen after a save with action "success", so the first loaded detail shows the
     * result dialog, and possibly an automatic print.
     */
    public static void startActionForSuccess(Context context, String sellId) {
        Intent intent = new Intent(context, SalesDetailActivity.class);
        intent.putExtra("object_id", sellId);
        intent.putExtra("intent_action", "success");
        context.startActivity(intent);
    }

    /**
     * Reset first, so that a reload (after a save, modify or return) drops any box merge from the
     * previous view before new box data arrives.
     */
    @Override
    public void onLoad() {
        isEditBox = false;
        if (isOpenPlasticBox) {
            presenter.getBoxList();
        }
        // The detail, box and park requests are started together, and their responses can arrive
        // in any order; returnSalesDetailData and returnBoxData each work from whatever the other
        // has already filled in.
        presenter.getSalesDetail(sellId);

        // The park request is tied to the activity lifecycle through bindUntilDestroy, so no
        // result is delivered after destroy.
        SalesOrderService.INSTANCE.getParkInfo()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ParkInfo>() {
                    @Override
                    protected void onSucceed(ParkInfo s) throws Exception {
                        mParkInfo = s;
                        if (null != mParkInfo) {
                            tv_park_name.setText(mParkInfo.getParkName());
                            // The address is the plain concatenation of province, city, district
                            // and street with no separators; both the editable and the read-only
                            // park rows get the same text.
                            tv_park_address.setText(mParkInfo.getProvince() + mParkInfo.getCity() + mParkInfo.getDistrict() + mParkInfo.getStreet());

                            tv_park_name2.setText(mParkInfo.getParkName());
                            tv_park_address2.setText(mParkInfo.getProvince() + mParkInfo.getCity() + mParkInfo.getDistrict() + mParkInfo.getStreet());
                        }
                    }
                });
    }

    NoteInputView noteInputView;

    /**
     * Wires the header buttons, the delivery-type and car-type pickers and the more menu, then
     * sets the status-bar spacers and the scroll-driven header colouring.
     */
    private void initToolBarView() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("销售单详情");
        //打印按钮
        img_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPrintSet();
            }
        });
        //分享按钮
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs an order id; before the intent is read, or when it held none, the
                // tap does nothing.
                if (!TextUtils.isEmpty(sellId)) presenter.shareOrder(sellId);
            }
        });

        // Passes the current vehicle type id so the list can mark it; the picked type comes back
        // as request 4472.
        ll_car_type.setOnClickListener(v -> CarTypeListActivity.Companion.start(SalesDetailActivity.this, mCarType.getVehicleTypeId()));

        // Picks the delivery option: position 0 shows the driver inputs and hides the park block,
        // and any other position does the reverse; mDeliveryType records the choice for checkData
        // and buildSalesOrder.
        ll_delivery_type.setOnClickListener(v -> {
            List<String> list = new ArrayList<>();
            list.add("商家配送");
            list.add("青禾配送");
            CommonSelectDialog dialog = new CommonSelectDialog.Builder(SalesDetailActivity.this)
                    .title("选择配送方式")
                    .selectIndex(mDeliveryType)
                    .items(list)
                    .build();
            dialog.setListener(new CommonSelectDialog.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    mDeliveryType = position;

                    if (0 == position) {
                        tv_delivery_type.setText("商家配送");
                        ll_delivery_type1.setVisibility(View.VISIBLE);
                        ll_park_info.setVisibility(View.GONE);

                    } else {
                        tv_delivery_type.setText("青禾配送");
                        ll_delivery_type1.setVisibility(View.GONE);
                        ll_park_info.setVisibility(View.VISIBLE);
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "");
        });

        //更多按钮
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesMenuSelectPop salesMenuSelectPop = new SalesMenuSelectPop(SalesDetailActivity.this);
                // Menu indexes: 0 opens a new order and closes this one, 1 copies this order, 2
                // prints, and 3 shares an extension of type "4" when an id is present.
                salesMenuSelectPop.setOnClickListener(i -> {
                    if (i == 0) {//开单
                        GoodsListActivityNew.Companion.startActivity(SalesDetailActivity.this);
                        finish();
                    } else if (i == 1) {//复制单据
                        if (null != salesOrder) {

                            // The copy must not carry the customer's signature; this changes the
                            // loaded order itself, which is fine because the screen finishes right
                            // after.
                            salesOrder.setSignImageUrl(null);

                            //还原单价
                            for (GoodsItem goodsItem : salesOrder.getProducts()) {
                                // Gives each product its price from before any adjustment, so the
                                // copied order starts from the original unit prices.
                                goodsItem.setPrice(goodsItem.getBeforePrice());
                            }
                            SalesOrderActivityNew.Companion.startActivityForCopy(SalesDetailActivity.this, salesOrder);
                        }
                        // Finishes whether or not an order was loaded; with no order the copy is
                        // skipped and only the screen closes.
                        finish();
                    } else if (i == 2) {//打印
                        getPrintSet();
                    } else if (i == 3) {
                        if (!TextUtils.isEmpty(sellId)) {
                            presenter.shareShareExtension("4", null, sellId);
                        }
                    }
                });
                salesMenuSelectPop.show(view_head);
            }
        });
        // Both status-bar spacer views are sized to the system status bar height, so the header
        // content starts below the status bar in both header states.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status1.getLayoutParams();
        layoutParams.height = statusBarHeight;
        view_status1.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view_status2.getLayoutParams();
        layoutParams2.height = statusBarHeight;
        view_status2.setLayoutParams(layoutParams2);


        // Three header states driven by the vertical scroll: at 0 the header is transparent with
        // white icons; while scrolling within mMaxScrollHeight it turns white with dark icons and
        // fades in; beyond that it stays fully opaque.
        nsv_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The header alpha is scrollY divided by mMaxScrollHeight; for example, scrollY 50
                // with a maximum of 200 gives alpha 0.25, and at 200 it is 1.
                if (scrollY > 0 && scrollY <= mMaxScrollHeight) {
                    mCurrentState = State.SCROLLING;
                    //计算渐变的百分比
                    float radio = scrollY * 1.0f / mMaxScrollHeight;
                    //设置标题栏文字的渐变
                    view_head.setBackgroundColor(Color.WHITE);
                    StatusBarUtils.setStatusBarTextColor(SalesDetailActivity.this, true);
                    tv_title.setTextColor(getResources().getColor(R.color.color_111928));
                    img_back.setImageResource(R.mipmap.icon_back_black_48);
                    img_share.setImageResource(R.mipmap.icon_share_black_24);
                    img_print.setImageResource(R.mipmap.icon_print_black_48);
                    img_more.setImageResource(R.mipmap.icon_more_black_48);
                    view_head.setAlpha(radio);
                } else if (scrollY == 0) {
                    mCurrentState = State.EXPANDED;
                    //设置标题栏文字的渐变
                    StatusBarUtils.setStatusBarTextColor(SalesDetailActivity.this, false);
                    img_back.setImageResource(R.mipmap.icon_back_white_48);
                    img_share.setImageResource(R.mipmap.icon_share_white_24);
                    img_print.setImageResource(R.mipmap.icon_print_white_48);
                    img_more.setImageResource(R.mipmap.icon_more_white_48);
                    tv_title.setTextColor(getResources().getColor(R.color.white));
                    view_head.setAlpha(1);
                    view_head.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // Restyles only on the first event past the threshold; later scroll events
                    // while collapsed only record the state, which avoids setting the same
                    // resources on every frame.
                    if (mCurrentState != State.COLLAPSED) {
                        view_head.setBackgroundColor(Color.WHITE);
                        StatusBarUtils.setStatusBarTextColor(SalesDetailActivity.this, true);
                        tv_title.setTextColor(getResources().getColor(R.color.color_111928));
                        img_back.setImageResource(R.mipmap.icon_back_black_48);
                        img_share.setImageResource(R.mipmap.icon_share_black_24);
                        img_print.setImageResource(R.mipmap.icon_print_black_48);
                        img_more.setImageResource(R.mipmap.icon_more_black_48);
                        view_head.setAlpha(1);

                    }
                    mCurrentState = State.COLLAPSED;
                }
            }
        });
    }

    /**
     * Renders a loaded order and seeds every editable field from it. It picks edit or read-only
     * layouts from isModifyOrder and the state, fills the customer, warehouse, staff, images,
     * boxes, charges, floor amount and accounts, and finally runs UIRefresh, setAttrControl and
     * the one-time success dialog.
     */
    public void returnSalesDetailData(SalesOrder salesOrder) {
        this.salesOrder = salesOrder;

        // The agent fee total is the sum of each fee's amount; for example "12.5" and "7.5" give
        // ¥20.00. An empty or null list shows ¥0.00.
        agentOtherAmountList.clear();
        if (salesOrder.getAgentOtherAmount() != null && !salesOrder.getAgentOtherAmount().isEmpty()) {
            agentOtherAmountList.addAll(salesOrder.getAgentOtherAmount());
        }

        double sum = 0;
        for (int i = 0; i < agentOtherAmountList.size(); i++) {
            AgentChargeFee item = agentOtherAmountList.get(i);
            sum = sum + NumberUtils.toDouble(item.getAmount());
        }
        tv_agent_extra_amount.setText("¥" + NumberUtils.toString(sum, 2));


        if (isModifyOrder) {
            tvOperate.setText("保存");
        } else {
            tvOperate.setText("操作");
        }

        // In modify mode the title changes, and the more and print buttons are hidden, so printing
        // or copying cannot start from an unsaved edit.
        tv_title.setText(isModifyOrder ? "修改销售单" : "销售单详情");
        img_more.setVisibility(isModifyOrder ? View.GONE : View.VISIBLE);
        img_print.setVisibility(isModifyOrder ? View.GONE : View.VISIBLE);

        salesStatus = salesOrder.getState();
        // Only presale and draft states are editable in place; a completed sale needs the MODIFY
        // action to become editable.
        isCanChange = salesStatus.equals(orderPrepare) || salesStatus.equals(orderDraft);

        // Three layouts: an editable draft or presale, a read-only order, and modify mode. Each
        // sets the driver block for warehouse type "2", where delivery type "10" maps to 0, and
        // any other value, including null, maps to 1.
        if (!isModifyOrder) {
            if (isCanChange) {
                ll_no_edit_one.setVisibility(View.GONE);
                ll_edit_one.setVisibility(View.VISIBLE);
                ll_no_edit_two.setVisibility(View.GONE);
                ll_edit_two.setVisibility(View.VISIBLE);
                tv_image_tip.setVisibility(View.VISIBLE);

                if ("2".equals(salesOrder.getWarehouseType())) {
                    ll_driver_info.setVisibility(View.VISIBLE);

                    // Delivery type "10" selects the first option and shows the driver inputs;
                    // anything else selects the park option.
                    mDeliveryType = "10".equals(salesOrder.getDeliveryType()) ? 0 : 1;
                    if (0 == mDeliveryType) {
                        tv_delivery_type.setText("商家配送");
                        ll_delivery_type1.setVisibility(View.VISIBLE);
                        ll_park_info.setVisibility(View.GONE);

                        et_car_number.setText(salesOrder.getPlateNumber());

                        // mCarType is rebuilt from the order's id and description so the editable
                        // picker shows the saved vehicle type.
                        mCarType = new CarType();
                        mCarType.setVehicleTypeId(salesOrder.getVehicleTypeId());
                        mCarType.setVehicleTypeDescr1(salesOrder.getVehicleTypeDescr1());
                        tv_car_type.setText(mCarType.getVehicleTypeDescr1());

                        et_driver_name.setText(salesOrder.getDriverName());
                        et_driver_phone.setText(salesOrder.getDriverMobile());
                    } else {
                        tv_delivery_type.setText("青禾配送");
                        ll_delivery_type1.setVisibility(View.GONE);
                        ll_park_info.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_driver_info.setVisibility(View.GONE);
                }

            } else {
                ll_no_edit_one.setVisibility(View.VISIBLE);
                ll_edit_one.setVisibility(View.GONE);
                ll_no_edit_two.setVisibility(View.VISIBLE);
                ll_edit_two.setVisibility(View.GONE);
                tv_image_tip.setVisibility(View.GONE);
                ll_driver_info.setVisibility(View.GONE);

                if ("2".equals(salesOrder.getWarehouseType())) {
                    ll_driver_info2.setVisibility(View.VISIBLE);

                    mDeliveryType = "10".equals(salesOrder.getDeliveryType()) ? 0 : 1;
                    if (0 == mDeliveryType) {
                        tv_delivery_type2.setText("商家配送");
                        ll_delivery_type1_noedit.setVisibility(View.VISIBLE);
                        ll_park_info_noedit.setVisibility(View.GONE);

                        tv_car_number.setText(salesOrder.getPlateNumber());
                        tv_car_type2.setText(salesOrder.getVehicleTypeDescr1());
                        tv_driver_name.setText(salesOrder.getDriverName());
                        tv_driver_mobile.setText(salesOrder.getDriverMobile());
                    } else {
                        tv_delivery_type2.setText("青禾配送");
                        ll_delivery_type1_noedit.setVisibility(View.GONE);
                        ll_park_info_noedit.setVisibility(View.VISIBLE);
                    }

                } else {
                    ll_driver_info2.setVisibility(View.GONE);
                }
            }
        } else {
            ll_no_edit_one.setVisibility(View.GONE);
            ll_edit_one.setVisibility(View.VISIBLE);
            ll_no_edit_two.setVisibility(View.GONE);
            ll_edit_two.setVisibility(View.VISIBLE);
            tv_image_tip.setVisibility(View.VISIBLE);
            ll_driver_info2.setVisibility(View.GONE);

            if ("2".equals(salesOrder.getWarehouseType())) {
                ll_driver_info.setVisibility(View.VISIBLE);

                mDeliveryType = "10".equals(salesOrder.getDeliveryType()) ? 0 : 1;
                if (0 == mDeliveryType) {
                    tv_delivery_type.setText("商家配送");
                    ll_delivery_type1.setVisibility(View.VISIBLE);
                    ll_park_info.setVisibility(View.GONE);

                    et_car_number.setText(salesOrder.getPlateNumber());

                    mCarType = new CarType();
                    mCarType.setVehicleTypeId(salesOrder.getVehicleTypeId());
                    mCarType.setVehicleTypeDescr1(salesOrder.getVehicleTypeDescr1());
                    tv_car_type.setText(mCarType.getVehicleTypeDescr1());

                    et_driver_name.setText(salesOrder.getDriverName());
                    et_driver_phone.setText(salesOrder.getDriverMobile());
                } else {
                    tv_delivery_type.setText("青禾配送");
                    ll_delivery_type1.setVisibility(View.GONE);
                    ll_park_info.setVisibility(View.VISIBLE);
                }

            } else {
                ll_driver_info.setVisibility(View.GONE);
            }
        }

        // State "7" shows the floor and account boxes with a grey background and muted text
        // colours; other states use white with dark text.
        if ("7".equals(salesStatus)) {
            llFloor.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_f3f4f6));
            tv_floor_label.setTextColor(ContextCompat.getColor(this, R.color.color_9ca3af));
            tvFloorAmount.setTextColor(ContextCompat.getColor(this, R.color.color_6b7280));

            llAccount.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_f3f4f6));
            tv_account_label.setTextColor(ContextCompat.getColor(this, R.color.color_9ca3af));
            tvAccount.setTextColor(ContextCompat.getColor(this, R.color.color_6b7280));

        } else {
            tv_floor_label.setTextColor(ContextCompat.getColor(this, R.color.color_6b7280));
            tvFloorAmount.setTextColor(ContextCompat.getColor(this, R.color.color_111928));

            llAccount.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_white));
            llFloor.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_white));
            tv_account_label.setTextColor(ContextCompat.getColor(this, R.color.color_6b7280));
            tvAccount.setTextColor(ContextCompat.getColor(this, R.color.color_111928));
        }

        tvOrderState.setText(salesOrder.getStatusText());
        // State icon: "0" and "10" use the sales icon, "3" uses the draft icon, and any other
        // state uses the revoke icon.
        setAttrSelectImage(0, salesStatus.equals(orderDefault) ? 0 : (salesStatus.equals(orderPrepare) ? 0 : (salesStatus.equals(orderDraft) ? 1 : 2)), tvOrderState);

        //申请单编号
        if ("2".equals(salesOrder.getWarehouseType())) {
            // Only orders for warehouse type "2" have an application number; an empty one is shown
            // as "-".
            ll_apply_no.setVisibility(View.VISIBLE);
            tv_apply_no.setText(TextUtils.isEmpty(salesOrder.getApplyNo()) ? "-" : salesOrder.getApplyNo());
        } else {
            ll_apply_no.setVisibility(View.GONE);
        }

        tvOrderNo.setText(String.format("单号：%s", salesOrder.getOrderNo()));
        tvTraceNo.setText(String.format("流水号：%s", salesOrder.getTraceNo()));
        // The server's print count; setPrintText shows it, and printing increases it locally.
        printNum = NumberUtils.toInt(salesOrder.getPrintNum());
        setPrintText();

        // The online-pay badge needs both the online-order flag and the pay status to be "1".
        ivOnlinePay.setVisibility("1".equals(salesOrder.isOnlineOrder()) && "1".equals(salesOrder.getPayStatus()) ? View.VISIBLE : View.GONE);


        //改单不显示分享按钮
        img_share.setVisibility(isModifyOrder ? View.GONE : View.VISIBLE);


        // The customer is rebuilt from the order so that buildSalesOrder sends the same customer
        // unless the user picks another.
        customer.setCustomId(salesOrder.getCustomId());
        customer.setName(salesOrder.getCustomName());
        tvCustomerName.setText(salesOrder.getCustomName());

        tv_customer_name_normal.setText(salesOrder.getCustomName());

        if (!TextUtils.isEmpty(salesOrder.getEntranceNo())) {
            llEntranceNo.setVisibility(View.GONE);
            tv_entrance_no.setText(salesOrder.getEntranceNo());
        } else {
            llEntranceNo.setVisibility(SalesSettingsUtils.Companion.isOpenEntranceNo() ? View.GONE : View.GONE);
        }


        // The warehouse type copied here decides the delivery-man row, the driver checks in
        // checkData and the delivery fields in buildSalesOrder.
        warehouse.setWarehouseId(salesOrder.getWarehouseId());
        warehouse.setName(salesOrder.getWarehouseName());
        warehouse.setType(salesOrder.getWarehouseType());
        tvWarehouseName.setText(salesOrder.getWarehouseName());
        tv_warehouse_name_normal.setText(salesOrder.getWarehouseName());
        // The return-history link is shown only for orders that already have returns.
        tv_return_history.setVisibility(salesOrder.isReturn() ? View.VISIBLE : View.GONE);
        // Settlement price is offered only for completed sales that contain agent goods, when the
        // setting is on and the screen is not in modify mode.
        if (salesStatus.equals(orderDefault) && !salesOrder.getProducts().isEmpty() && !GoodUtil.getGoodsAgentList(salesOrder.getProducts()).isEmpty()) {
            if (SystemSettingsUtils.INSTANCE.isOpenSettlePrice() && !isModifyOrder) {
                tvSettlementPrice.setVisibility(View.VISIBLE);
            } else {
                tvSettlementPrice.setVisibility(View.GONE);
            }
        } else {
            tvSettlementPrice.setVisibility(View.GONE);
        }

        // In modify mode the adapter is given the presale code, so rows render as they do for an
        // editable presale order whatever the real state.
        if (isModifyOrder) {
            salesDetailAdapter.setSaleStatus(orderPrepare);
        } else salesDetailAdapter.setSaleStatus(salesStatus);

        // The item list is rebuilt from the order on every load, which discards unsaved edits from
        // a previous view.
        goodsItems.clear();
        if (isModifyOrder || isCanChange) {
            //还原单价
            for (GoodsItem goodsItem : salesOrder.getProducts()) {
                // Editable views start each product from its price before adjustment, so edits and
                // totals work on the original unit price; read-only views keep the server's price.
                goodsItem.setPrice(goodsItem.getBeforePrice());
            }
        }

        goodsItems.addAll(salesOrder.getProducts());
        // precisionType must be set before the discount is normalised below, because
        // getDiscountValue uses it.
        precisionType = GoodUtil.getPrecisionType(salesOrder.getRoundingType(), salesOrder.getPrecision());
        // The discount is updated only when the server sends one; an empty value keeps the
        // previous discountPrice, which starts as null and counts as zero in count().
        if (!TextUtils.isEmpty(salesOrder.getDiscountValue())) {
            this.discountPrice = GoodUtil.getDiscountValue(precisionType, salesOrder.getDiscountValue());
        }

        tvDiscountsPrice.setText(cn.evretra.android.saas.sales.util.TextUtils.INSTANCE.formatMoneyText(String.format("-%s", NumberUtils.toStringDecimal(discountPrice)), true, 0.68f));

        employeeSell.setUserId(salesOrder.getSellUserId());
        employeeSell.setName(salesOrder.getSellUserName());
        employeeDeliveryMan.setUserId(salesOrder.getDeliveryUserId());
        employeeDeliveryMan.setName(salesOrder.getDeliveryUserName());
        // When a name is present, only the text is set; when it is empty, the row visibility
        // follows the seller setting, and the row is hidden if that setting is off.
        if (!TextUtils.isEmpty(salesOrder.getSellUserName())) {
            tvSeller.setText(salesOrder.getSellUserName());
        } else {
            boolean isOpenSellUser = SalesSettingsUtils.Companion.isOpenSellUser();
            llSeller.setVisibility(isOpenSellUser ? View.VISIBLE : View.GONE);
            ll_seller_normal.setVisibility(isOpenSellUser ? View.VISIBLE : View.GONE);
        }
        if (!TextUtils.isEmpty(salesOrder.getDeliveryUserName())) {

            tvDeliveryMan.setText(salesOrder.getDeliveryUserName());
        } else {
            // The delivery-man row without a name is shown only for warehouse type "1" with the
            // delivery-man setting on.
            boolean isVisibility = "1".equals(warehouse.getType()) && SalesSettingsUtils.Companion.isDeliveryman();
            llDeliveryMan.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            ll_delivery_man_normal.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }

        // The same rule applies to delivery status: an empty status shows the row only when the
        // delivery setting is on.
        if (!TextUtils.isEmpty(salesOrder.getDeliveryStatusText())) {
            tvDeliveryStatus.setText(salesOrder.getDeliveryStatusText());
        } else {
            llDeliveryStatus.setVisibility(SalesSettingsUtils.Companion.isOpenDelivery() ? View.VISIBLE : View.GONE);
            ll_delivery_status_normal.setVisibility(SalesSettingsUtils.Companion.isOpenDelivery() ? View.VISIBLE : View.GONE);
        }

        // The scan button for the entrance number appears only in editable views.
        imgCarCodeScan.setVisibility(isCanChange || isModifyOrder ? View.VISIBLE : View.GONE);
        freshCarCodeVisibility();

        cn.evretra.android.saas.sales.util.TextUtils.INSTANCE.setTextWithEmpty(tv_seller_normal, salesOrder.getSellUserName());
        cn.evretra.android.saas.sales.util.TextUtils.INSTANCE.setTextWithEmpty(tv_delivery_man_normal, salesOrder.getDeliveryUserName());
        cn.evretra.android.saas.sales.util.TextUtils.INSTANCE.setTextWithEmpty(tv_delivery_status_normal, salesOrder.getDeliveryStatusText());
        cn.evretra.android.saas.sales.util.TextUtils.INSTANCE.setTextWithEmpty(tv_date_normal, salesOrder.getTdate());
        cn.evretra.android.saas.sales.util.TextUtils.INSTANCE.setTextWithEmpty(tv_payment_time_normal, salesOrder.getPaymentTime());

        tDate = salesOrder.getTdate();
        tvDate.setText(salesOrder.getTdate());

        // The note can be edited only when the order is editable or being modified.
        noteInputView.setText(salesOrder.getNote(), isModifyOrder || isCanChange);

        //上传图片
        uploadImageList.clear();
        if (salesOrder.getVoucherImgUrl() != null) {
            for (UploadImageEntity image : salesOrder.getVoucherImgUrl()) {
                // Server images get the URL as their display path and an empty local path, so the
                // adapter shows the remote copy.
                image.setPath(image.getUrl());
                image.setLocalPath("");
                uploadImageList.add(image);
            }
        }
        // Delete and add controls in the image grid are active only in editable views.
        uploadImageAdapter.isEdit = isCanChange || isModifyOrder;
        uploadImageAdapter.notifyDataSetChanged();

        // The voucher section is hidden only for a read-only order without images; editable views
        // keep it so images can be added.
        if (!isCanChange && !isModifyOrder && uploadImageList.isEmpty()) {
            ll_voucher_image.setVisibility(View.GONE);
        } else {
            ll_voucher_image.setVisibility(View.VISIBLE);
        }

        llSign.setVisibility(TextUtils.isEmpty(salesOrder.getSignImageUrl()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(salesOrder.getSignImageUrl())) {
            ImageLoader.getInstance().load(salesOrder.getSignImageUrl()).into(ivSign);
        }

        if (isModifyOrder && (isOpenPlasticBox || isOpenExtraCharge)) {
            llSettingAttr.setVisibility(View.GONE);
        } else {
            if ((isOpenPlasticBox || isOpenExtraCharge) && isCanChange || (!salesOrder.getMetarials().isEmpty()) || (!salesOrder.getOtherAmount().isEmpty())) {
                llSettingAttr.setVisibility(View.GONE);
            } else {
                llSettingAttr.setVisibility(View.GONE);
            }
        }


        if (isModifyOrder && isOpenPlasticBox) {
            llBox.setVisibility(View.VISIBLE);
            boxList.clear();
            boxList.addAll(salesOrder.getMetarials());
            countProductBox();
        } else {
            if (salesOrder.getMetarials().isEmpty() && (!isCanChange || !isOpenPlasticBox)) {
                llBox.setVisibility(View.GONE);
            } else {
                llBox.setVisibility(View.VISIBLE);
                boxList.clear();
                boxList.addAll(salesOrder.getMetarials());
                countProductBox();
            }
        }

        // Extra charges are shown when modifying with the setting on, when the order already has
        // charges, or when an editable order has the setting on. The shown total comes from
        // GoodUtil.getTotalAdvancesAmount over the copied list.
        if (isModifyOrder && isOpenExtraCharge) {
            llAdvanceCharge.setVisibility(View.VISIBLE);
            extraChargeList.clear();
            extraChargeList.addAll(salesOrder.getOtherAmount());
            tvAdvancesCharge.setText(String.format("¥%s", NumberUtils.toString(GoodUtil.getTotalAdvancesAmount(extraChargeList), 2)));

        } else if (salesOrder.getOtherAmount().isEmpty() && (!isCanChange || !isOpenExtraCharge)) {
            llAdvanceCharge.setVisibility(View.GONE);
        } else {
            llAdvanceCharge.setVisibility(View.VISIBLE);
            extraChargeList.clear();
            extraChargeList.addAll(salesOrder.getOtherAmount());
            tvAdvancesCharge.setText(String.format("¥%s", NumberUtils.toString(GoodUtil.getTotalAdvancesAmount(extraChargeList), 2)));

        }

        // The floor row is shown when modifying with the setting on, when the server amount is
        // non-zero, or when an editable order has the setting on; otherwise the row visibility and
        // floorAmount keep their earlier values.
        if (isModifyOrder && isOpenFloorAmount) {
            llFloor.setVisibility(View.VISIBLE);
            floorAmount = NumberUtils.toDouble(salesOrder.getFloorAmount());
            tvFloorAmount.setText(NumberUtils.toString(salesOrder.getFloorAmount(), 2));
        } else if ((!TextUtils.isEmpty(salesOrder.getFloorAmount()) && NumberUtils.toDouble(salesOrder.getFloorAmount()) != 0) || (isCanChange && isOpenFloorAmount)) {
            llFloor.setVisibility(View.VISIBLE);
            floorAmount = NumberUtils.toDouble(salesOrder.getFloorAmount());
            tvFloorAmount.setText(NumberUtils.toString(salesOrder.getFloorAmount(), 2));
        }

        // The send-message entry is shown only for an unsigned completed sale ("0") with a real
        // customer (not "0" or empty) and a non-zero owed amount, and never in modify mode.
        if (isModifyOrder) {
            viewSendMsg.setVisibility(View.GONE);
        } else if (salesOrder.isSign() || !"0".equals(salesOrder.getState()) || "0".equals(salesOrder.getCustomId()) || TextUtils.isEmpty(salesOrder.getCustomId()) || NumberUtils.toDouble(salesOrder.getAmountOwed()) == 0) {
            viewSendMsg.setVisibility(View.GONE);
        } else {
            viewSendMsg.setVisibility(View.VISIBLE);
        }
        tvSended.setVisibility("1".equals(salesOrder.getSend_msg()) ? View.VISIBLE : View.GONE);

        // accountList is refreshed only when the server sends choices; an empty choose list leaves
        // it empty after the clear.
        accountList.clear();
        if (!salesOrder.getChooseList().isEmpty())
            accountList.addAll(salesOrder.getChooseList());

        account_list.clear();
        // Flag "1" means several accounts: each server choice becomes an Account carrying its
        // price, service amount and fee, so the multi-account dialog and the fee sum in count()
        // work from them.
        if ("1".equals(salesOrder.getMoreAccountFlag())) {
            tvAccount.setText("多账户");
            isMultipleAccount = true;
            for (SalesOrder.Choose iterator : accountList) {
                Account account = new Account();
                account.setAccountId(iterator.getAccountId());
                account.setPrice(iterator.getPrice());
                account.setName(iterator.getAccountName());
                account.setServiceAmount(iterator.getServiceAmount());
                account.setFee(iterator.getFee());
                account_list.add(account);
            }
        } else {
            // With a single account, a received amount of zero marks the account as "credit",
            // which count() and getReceivedAmount treat as nothing received and no fee.
            isMultipleAccount = false;
            account = new Account();

            //赊账
            if (NumberUtils.toDouble(salesOrder.getReceivedAmount()) == 0) {
                account.setAccountTypeId("credit");
            }
            account.setName(salesOrder.getAccountName());
            account.setAccountId(salesOrder.getAccountId());
            account.setFee(salesOrder.getFee());

            if (NumberUtils.toDouble(salesOrder.getReceivedAmount()) == 0) {
                tvAccount.setText("赊账");
            } else {
                tvAccount.setText(salesOrder.getAccountName());
            }
        }

        //修改金额入口逻辑判断
        // 1、当前收款账户为"多账户"时，不显示修改按钮
        // 2、当前收款账户为具体的收款账户并开启手续费时，显示修改按钮
        // 3、当前收款账户为"赊账"时，不显示修改按钮
        if (isOpenSaleFee && isOpenFeeChange) {
            // The fee can be changed only in an editable view with one account that is not credit,
            // and only when both fee settings are on.
            if ((isCanChange || isModifyOrder) && !isMultipleAccount) {
                if ("credit".equals(account.getAccountTypeId())) {
                    imgModifyFee.setVisibility(View.GONE);
                } else {
                    imgModifyFee.setVisibility(View.VISIBLE);
                }
            } else {
                imgModifyFee.setVisibility(View.GONE);
            }
        } else {
            imgModifyFee.setVisibility(View.GONE);
        }

        // UIRefresh recounts totals with the fields seeded above, setAttrControl then sets the
        // arrows and buttons, and the success dialog comes last so it sees the finished view.
        UIRefresh();
        setAttrControl();
        showSuccessDialog(salesOrder);

        // Text for the summary card: customer name with a trailing comma, total amount to two
        // decimals, and the business date.
        tv_custom_name.setText(salesOrder.getCustomName() + ",");
        tv_amount.setText(NumberUtils.toString(salesOrder.getTotalAmount(), 2));
        tv_tdate.setText(salesOrder.getTdate());
    }


    /**
     * 属性控制设置
     */
    private void setAttrControl() {

        // Presale and draft orders show arrows on the editable rows. Presale leaves the warehouse
        // without an arrow, draft also fetches the customer's owed balance, and modify mode
        // mirrors presale; read-only orders hide the arrows, discount and add-product controls.
        if (salesStatus.equals(orderPrepare)) {
            //客户
            setAttrSelectImage(1, 0, tvCustomerName);
            //仓库
            setAttrSelectImage(1, 1, tvWarehouseName);


            setAttrSelectImage(1, 0, tvSeller);
            setAttrSelectImage(1, 0, tvDeliveryMan);
            setAttrSelectImage(1, 0, tvDeliveryStatus);

            //代卖费用
            setAttrSelectImage(1, 0, tv_agent_extra_amount);

            tvDiscount.setVisibility(View.VISIBLE);
            tvProductAdd.setVisibility(View.VISIBLE);

        } else if (salesStatus.equals(orderDraft)) {
            // A missing order or customer id "0" hides the balance line instead of requesting it.
            if (null == salesOrder || "0".equals(salesOrder.getCustomId())) {
                tv_balance.setVisibility(View.GONE);
            } else {
                CustomerService.getCustomCreditData(salesOrder.getCustomId())
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(new HttpObserver<CustomerCreditEntity>() {
                            @Override
                            protected void onSucceed(CustomerCreditEntity data) throws Exception {
                                if (TextUtils.isEmpty(data.getOwedAmount())) {
                                    tv_balance.setVisibility(View.GONE);
                                } else {
                                    tv_balance.setVisibility(View.VISIBLE);
                                    tv_balance.setText("欠款余额：¥" + data.getOwedAmount());
                                }
                            }

                            @Override
                            protected Context showProgressDialog() {
                                return SalesDetailActivity.this;
                            }
                        });
            }


            setAttrSelectImage(1, 0, tvCustomerName);
            //仓库
            setAttrSelectImage(1, 0, tvWarehouseName);

            setAttrSelectImage(1, 0, tvSeller);
            setAttrSelectImage(1, 0, tvDeliveryMan);
            setAttrSelectImage(1, 0, tvDeliveryStatus);

            //代卖费用
            setAttrSelectImage(1, 0, tv_agent_extra_amount);

            tvDiscount.setVisibility(View.VISIBLE);
            tvProductAdd.setVisibility(View.VISIBLE);
        } else if (isModifyOrder) {
            tvDiscount.setVisibility(View.VISIBLE);
            //客户
            setAttrSelectImage(1, 0, tvCustomerName);
            //仓库
            setAttrSelectImage(1, 1, tvWarehouseName);

            setAttrSelectImage(1, 0, tvSeller);
            setAttrSelectImage(1, 0, tvDeliveryMan);
            setAttrSelectImage(1, 0, tvDeliveryStatus);

            //代卖费用
            setAttrSelectImage(1, 0, tv_agent_extra_amount);

            tvProductAdd.setVisibility(View.VISIBLE);

        }  else {
            tvDiscount.setVisibility(View.GONE);
            tvProductAdd.setVisibility(View.GONE);

            //客户
            setAttrSelectImage(1, 1, tvCustomerName);
            //仓库
            setAttrSelectImage(1, 1, tvWarehouseName);

            setAttrSelectImage(1, 1, tvSeller);
            setAttrSelectImage(1, 1, tvDeliveryMan);
            setAttrSelectImage(1, 1, tvDeliveryStatus);

            //代卖费用
            setAttrSelectImage(1, agentOtherAmountList.isEmpty() ? 1 : 0, tv_agent_extra_amount);

        }


        //按钮
        if (salesStatus.equals(orderDefault) || isCanChange) {
            // The operate button is shown for completed sales and for editable orders; any other
            // state hides it.
            tvOperate.setVisibility(View.VISIBLE);
        } else {
            tvOperate.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only when action is "success".
     */
    private void showSuccessDialog(SalesOrder salesOrder) {
        if ("success".equals(action)) {
            // Cleared before the dialog is built, so any later load does not show the dialog
            // again.
            action = null;
            SalesOrderNewsResultDialog dialog = new SalesOrderNewsResultDialog().newInstance(salesOrder.getTraceNo(),
                    salesOrder.getProducts().size(),
                    NumberUtils.toDouble(salesOrder.getTotalAmount()), salesOrder);
            // Dialog choices: 1 shares, 2 prints, 3 closes (opening the home screen first when
            // entered from history), 5 shares an extension of type "1", and 6 requests the sign
            // message with index 1.
            dialog.setOnClickListener(i -> {
                if (i == 1) {
                    presenter.shareOrder(sellId);
                } else if (i == 2) {
                    getPrintSet();
                } else if (i == 3) {
                    if (isHistoryEntry) {
                        HomeNewActivity.Companion.startMainActivity(SalesDetailActivity.this);
                    }
                    finish();
                } else if (i == 5) {
                    if (!TextUtils.isEmpty(sellId))
                        presenter.shareShareExtension("1", null, sellId);
                } else if (i == 6) {// 请求签收短信
                    presenter.sendSignMessage(salesOrder, 1);
                }
            });
            dialog.show(getSupportFragmentManager(), "dialog");
            // With direct print on, printing starts at once, except for online orders.
            if (SalesSettingsUtils.Companion.isDirectPrint() && !"1".equals(salesOrder.isOnlineOrder())) {
                getPrintSet();
            }
        }
    }

    /**
     * Leaves modify mode after a successful save and reloads. Setting isFirstEntryModifyView again
     * makes the next editable count() use the server's fee instead of recomputing it.
     */
    public void returnModifyOrderResult() {
        isModifyOrder = false;
        isFirstEntryModifyView = true;
        onLoad();
    }


    /**
     * Index 1 also forces the send-message entry visible; in every case the entry is disabled and
     * the sent label is shown, so the message cannot be requested twice from this view.
     */
    public void refreshSendMsgResult(int index) {
        if (index == 1) {
            viewSendMsg.setVisibility(View.VISIBLE);
        }
        viewSendMsg.setEnabled(false);
        tvSended.setVisibility(View.VISIBLE);
    }

    private KeyBoardHelperMultiUnit keyBoardHelperMultiUnit;

    /**
     * Reads the tapped row through initPosition; the level popup is used only when asked for by a
     * name tap and the product has levels with level state "0", and every other case opens the
     * edit keyboard.
     */
    private void showKeyboard(boolean isLevelSelect) {
        GoodsItem goodsItem = goodsItems.get(initPosition);
        if (isLevelSelect && !goodsItem.getProductLevelList().isEmpty()
                && goodsItem.getProductLevelList().size() > 0 && !TextUtils.isEmpty(goodsItem.getProductLevelState())
                && goodsItem.getProductLevelState().equals("0")) {
            showProductLevelPopup(goodsItem);
        } else {
            showProductEditDialog(goodsItem);
        }
    }

    private KeyboardHelper_Sale_New keyboardHelper_sale_new;

    /**
     * 显示商品的等级弹窗
     *
     * @param goodsItem
     */
    private void showProductLevelPopup(GoodsItem goodsItem) {
        // Picking a level stores its id and name on the product and replaces the row through
        // replaceProduct, so box counts and totals are recalculated.
        ProductMultiUnitSelectPop productLevelSelectPop = new ProductMultiUnitSelectPop(this);
        ProductLevelSelectAdapter productLevelSelectAdapter = new ProductLevelSelectAdapter(goodsItem.getProductLevelList());
        productLevelSelectAdapter.setSelectLevelId(goodsItem.getProductLevelId());
        productLevelSelectAdapter.setOnItemClickListener((adapter1, view, position) -> {
            GoodLevelEditEntity goodLevelEditEntity = (GoodLevelEditEntity) adapter1.getItem(position);
            //尚未选择等级时，商品价格更改为等级对应价
            if (TextUtils.isEmpty(goodsItem.getProductLevelId()) && !isModifyOrder && !goodsItem.isAgent() && TextUtils.isEmpty(goodsItem.getBatchNumber()) && "0".equals(goodsItem.isBatchSell())) {
                // Level pricing applies only to a product that had no level yet, outside modify
                // mode, not an agent product, with no batch number and batch sell "0"; a level
                // price of zero or less keeps the current price. For example, level price "8.5"
                // sets the price to 8.5 and recomputes the amount with the order's rounding.
                if (NumberUtils.toDouble(goodLevelEditEntity.getPrice()) > 0) {
                    goodsItem.setPrice(goodLevelEditEntity.getPrice());
                    goodsItem.setAmount(UnitUtils.INSTANCE.getSubTotalAmount(salesOrder.getRoundingType(), salesOrder.getRoundingMethod(), salesOrder.getPrecision(), goodsItem.getTotalAmount()) + "");
                }
            }
            goodsItem.setProductLevelId(goodLevelEditEntity.getLevelId());
            goodsItem.setProductLevelName(goodLevelEditEntity.getName());
            replaceProduct(initPosition, goodsItem);
            productLevelSelectPop.dismiss();
        });
        productLevelSelectPop.setAdapter(productLevelSelectAdapter);
        productLevelSelectPop.setTitle(goodsItem.getName());
        productLevelSelectPop.show(rcyProduct);
    }

    /**
     * 显示商品的编辑弹窗
     *
     * @param goodsItem
     */
    private void showProductEditDialog(GoodsItem goodsItem) {
        //改单或者【允许商品小计编辑】的情况下，才可编辑小计
        boolean isSubtotalsModified = false;
        // Subtotal editing in modify mode follows the order's own flag ("1"); otherwise it follows
        // the current setting. The keyboard mode is 1 in modify mode, 2 for presale and 0 for
        // other states, and an item without an id, added in this session, is forced to 0.
        if (isModifyOrder) {
            if (salesOrder != null)
                isSubtotalsModified = !TextUtils.isEmpty(salesOrder.isCanEditAmount()) && salesOrder.isCanEditAmount().equals("1");
        } else {
            isSubtotalsModified = SalesSettingsUtils.Companion.isSubtotalsModified();
        }
        int salesStatus = 1;
        if (isModifyOrder) {
            salesStatus = 1;
        } else {
            if (this.salesStatus.equals(orderPrepare)) {
                salesStatus = 2;
            } else {
                salesStatus = 0;
            }
        }
        if (TextUtils.isEmpty(goodsItem.getId())) {
            salesStatus = 0;
        }

        // Fixed multi-unit items use their own keyboard, agent FIFO items another, and all
        // remaining items the default keyboard. The multi-unit and default helpers are kept in
        // fields because the board-number result (4356) is passed back to them.
        if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
            keyBoardHelperMultiUnit = new KeyBoardHelperMultiUnit();

            keyBoardHelperMultiUnit.createDialog(
                    this,
                    goodsItem,
                    isSubtotalsModified,
                    salesStatus,
                    warehouse.getWarehouseId(),
                    salesOrder.getRoundingType(),
                    salesOrder.getRoundingMethod(),
                    salesOrder.getPrecision()).show();


            // This keyboard offers no remove callback, so multi-unit items are removed only
            // through the row's delete button.
            keyBoardHelperMultiUnit.setOnClickListener(goodsItem_temp -> {
                replaceProduct(initPosition, goodsItem_temp);
            });

        } else if (goodsItem.isAgentFifo()) {
            KeyboardHelper_Sale_New_FIFO keyboardHelper = new KeyboardHelper_Sale_New_FIFO();
            keyboardHelper.createDialog(
                    this,
                    goodsItem,
                    isSubtotalsModified,
                    salesStatus,
                    warehouse.getWarehouseId(),
                    salesOrder.getRoundingType(),
                    salesOrder.getRoundingMethod(),
                    salesOrder.getPrecision()).show();
            keyboardHelper.setOnClickListener(new KeyboardHelper_Sale_New_FIFO.OnClickListener() {
                @Override
                public void onConfirm(GoodsItem goodsItem_tempe) {
                    replaceProduct(initPosition, goodsItem_tempe);
                }

                @Override
                public void remove(GoodsItem ranksItem) {
                    // Removal goes straight to the list at initPosition and then refreshes; it
                    // does not pass through replaceProduct.
                    goodsItems.remove(initPosition);
                    UIRefresh();
                }
            });
        } else {
            keyboardHelper_sale_new = new KeyboardHelper_Sale_New();
            keyboardHelper_sale_new.createDialog(
                    this,
                    goodsItem,
                    isSubtotalsModified,
                    salesStatus,
                    warehouse.getWarehouseId(),
                    salesOrder.getRoundingType(),
                    salesOrder.getRoundingMethod(),
                    salesOrder.getPrecision()).show();
            keyboardHelper_sale_new.setOnClickListener(new KeyboardHelper_Sale_New.OnClickListener() {
                @Override
                public void onConfirm(GoodsItem goodsItem_tempe) {
                    replaceProduct(initPosition, goodsItem_tempe);
                }

                @Override
                public void remove(GoodsItem ranksItem) {
                    goodsItems.remove(initPosition);
                    UIRefresh();
                }
            });
        }
    }

    /**
     * Order matters: merge the catalog once, take away the old item's boxes while it is still at
     * the position, swap in the edited item, then add the new item's boxes. For example, an item
     * using 4 boxes edited to 6 moves its box type from 10 to 6 and then to 12.
     */
    private void replaceProduct(int position, GoodsItem goodsItem_tempe) {
        if (!isEditBox && isOpenPlasticBox) {
            comparePlasticBox();
            isEditBox = true;
        }
        removeProductBox(position);
        goodsItems.remove(position);
        // The edited price becomes the new price before adjustment, so a later reload or copy that
        // restores beforePrice keeps this edit.
        goodsItem_tempe.setBeforePrice(goodsItem_tempe.getPrice());
        goodsItems.add(position, goodsItem_tempe);
        addProductBox(position);
        UIRefresh();
    }

    /**
     * 更新配送状态
     */
    private void showDeliveryDialog() {
        // The chosen index becomes selectDeliveryIndex, which is saved as the delivery status: 0,
        // 1 or 2.
        new CommonSelectDialog.Builder(this)
                .title("请选择配送状态")
                .items("无", "未配送", "已配送")
                .itemsCallbackSingleChoice(selectDeliveryIndex, (dialog, view, which, text) -> {
                    selectDeliveryIndex = which;
                    tvDeliveryStatus.setText(text);
                    return null;
                })
                .show();
    }

    /**
     * Confirming replaces the whole extra-charge list, shows the total computed by the keyboard
     * and recounts, so the order total includes the new charges.
     */
    public void showOtherFeeDialog(List<PaymentType> response) {
        KeyboardHelper_OtherFee otherFee = new KeyboardHelper_OtherFee();
        otherFee.createDialog(this, response, extraChargeList).show();
        otherFee.setOnClickListener((list, amount) -> {
            extraChargeList.clear();
            extraChargeList.addAll(list);
            tvAdvancesCharge.setText(String.format("¥%s", NumberUtils.toString(amount, 2)));
            count();
        });
    }

    /**
     * 塑料筐数据返回
     *
     * @param response
     */
    public void returnBoxData(List<PlasticBox> response) {
        // The catalog is replaced on every response. When box editing is already active, each
        // product's boxes are added back and the view refreshed, because the edit paths that
        // refetch the catalog first took those boxes away.
        plasticBoxes.clear();
        plasticBoxes.addAll(response);
        if (isEditBox) {
            for (int i = 0; i < goodsItems.size(); i++) {
                addProductBox(i);
            }
        }
        if (isEditBox) {
            UIRefresh();
        }
    }


    /**
     * 从筐里面删除筐
     *
     * @param positionProduct
     */
    private void removeProductBox(int positionProduct) {
        // Only the first box entry whose id matches the product's box is reduced, by the product's
        // package count; for example, a count of 10 with a package value of 4 becomes 6, shown
        // with no decimals. Products without box info are ignored.
        if (!isOpenPlasticBox)
            return;
        GoodsItem goodsItem = goodsItems.get(positionProduct);
        if (goodsItem.getMetarialInfo() != null && !TextUtils.isEmpty(goodsItem.getMetarialInfo().getMetarial_id())) {
            if (boxList.size() > 0) {
                for (PlasticBox ranksItem : boxList) {
                    if (ranksItem.getMetarialId().equals(goodsItem.getMetarialInfo().getMetarial_id())) {
                        ranksItem.setCount(NumberUtils.toString(NumberUtils.sub(NumberUtils.toString(ranksItem.getCount()), NumberUtils.toString(goodsItem.getPackageValue())), 0));
                        return;
                    }
                }
            }
        }
    }

    /**
     * 往筐里面添加筐
     */
    private void addProductBox(int position) {
        // Adds the product's package count to its box type. With an empty boxList a new entry is
        // created from the product's box info, and either path ends by merging with the catalog.
        if (!isOpenPlasticBox)//是否打开筐的是否管理
            return;
        GoodsItem goodsItem = goodsItems.get(position);
        if (goodsItem.getMetarialInfo() != null && !TextUtils.isEmpty(goodsItem.getMetarialInfo().getMetarial_id())) {
            if (boxList.size() > 0) {
                //最后一个筐与商品的筐不同时新增一个筐
                boolean isRanks = false;
                for (PlasticBox ranksItem : boxList) {
                    if (ranksItem.getMetarialId().equals(goodsItem.getMetarialInfo().getMetarial_id())) {
                        ranksItem.setCount(NumberUtils.toString(NumberUtils.add(NumberUtils.toString(ranksItem.getCount()), NumberUtils.toString(goodsItem.getPackageValue())), 0));
                        isRanks = false;
                    } else {
                        isRanks = true;
                    }
                }
                if (isRanks) {
                    PlasticBox ranksItem = new PlasticBox();
                    ranksItem.setCount(NumberUtils.toString(goodsItem.getPackageValue()));
                    ranksItem.setMetarialId(goodsItem.getMetarialInfo().getMetarial_id());
                    ranksItem.setDeposit(goodsItem.getMetarialInfo().getDeposit());
                    ranksItem.setName(goodsItem.getMetarialInfo().getName());
                    boxList.add(ranksItem);
                }
                comparePlasticBox();
                return;
            }
            PlasticBox ranksItem = new PlasticBox();
            ranksItem.setCount(NumberUtils.toString(goodsItem.getPackageValue()));
            ranksItem.setMetarialId(goodsItem.getMetarialInfo().getMetarial_id());
            ranksItem.setDeposit(goodsItem.getMetarialInfo().getDeposit());
            ranksItem.setName(goodsItem.getMetarialInfo().getName());
            boxList.add(ranksItem);
        }
        comparePlasticBox();
    }

    /**
     * 回筐列表比较
     */
    private void comparePlasticBox() {
        // Copies count and deposit from each boxList entry into the catalog entry with the same
        // id, then makes boxList the catalog. For example, catalog [A, B] with boxList [A=5]
        // becomes [A=5, B], where B keeps its catalog values; boxList entries missing from the
        // catalog are dropped.
        for (PlasticBox ranksItem : plasticBoxes) {
            for (int i = 0; i < boxList.size(); i++) {
                if (boxList.get(i).getMetarialId().equals(ranksItem.getMetarialId())) {
                    ranksItem.setCount(boxList.get(i).getCount());
                    ranksItem.setDeposit(boxList.get(i).getDeposit());
                    break;
                }
            }
        }
        boxList.clear();
        boxList.addAll(plasticBoxes);
    }

    /**
     * The keyboard edits boxList; on confirm the list is replaced, the count and amount labels are
     * set from the keyboard's values, and totals are recounted.
     */
    public void showBoxDialog() {
        KeyBoardHelper_Box keyBoardHelper_box = new KeyBoardHelper_Box();
        keyBoardHelper_box.createDialog(this, boxList).show();
        keyBoardHelper_box.setOnClickListener((list, count, amount) -> {
            boxList.clear();
            boxList.addAll(list);
            tvBoxNumber.setText(String.format("胶筐    %s个", NumberUtils.toStringDecimal(count)));
            tvBoxAmount.setText(NumberUtils.toStringDecimal(amount));
            count();
        });
    }

    /**
     * Builds a two-column account picker that only its close and return buttons dismiss. The id
     * "more" switches to several accounts; any other pick becomes the single account, updates the
     * fee icon and recounts. When several accounts are already in use, the multi-account dialog
     * opens on top straight away.
     */
    public void showAccountList(ArrayList<Account> response) {
        dialog_account = BottomDialogUtils.INSTANCE.showDialog(getActivity(), R.layout.dialog_account_selelct);
        dialog_account.setCancelable(false);
        View vg_root = dialog_account.findViewById(R.id.vg_root);
        ImageView iv_close = vg_root.findViewById(R.id.iv_close);
        RecyclerView recyclerView = vg_root.findViewById(R.id.recycler_view);
        TextView tv_return = vg_root.findViewById(R.id.tv_return);
        AccountSelectDialogAdapter accountSelectDialogAdapter = new AccountSelectDialogAdapter(response);
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, SizeUtils.dp2px(12), true));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Marks the current single account in the grid; with no account nothing is marked.
        accountSelectDialogAdapter.setAccountId(account != null ? account.getAccountId() : null);
        recyclerView.setAdapter(accountSelectDialogAdapter);
        iv_close.setOnClickListener(view -> dialog_account.dismiss());
        tv_return.setOnClickListener(view -> dialog_account.dismiss());
        if (!dialog_account.isShowing())
            dialog_account.show();
        // Lets the next tap on the account box request the list again.
        isRequestAccount = false;
        accountSelectDialogAdapter.setOnItemClickListener((adapter, view, position) -> {
            Account baseAccountEntity = response.get(position);
            if ("more".equals(baseAccountEntity.getAccountId())) {
                showMultipleAccountList(response);
            } else {
                isMultipleAccount = false;
                if (isOpenSaleFee && isOpenFeeChange && !"credit".equals(baseAccountEntity.getAccountTypeId())) {
                    imgModifyFee.setVisibility(View.VISIBLE);
                } else {
                    imgModifyFee.setVisibility(View.GONE);
                }

                dialog_account.dismiss();
                account = baseAccountEntity;
                tvAccount.setText(account.getName());
                count();
            }
        });
        if (isMultipleAccount)
            showMultipleAccountList(response);
    }

    /**
     * The multi-account keyboard gets the current total with the floor amount applied, so the
     * split can be checked against the amount due. Confirming switches to several accounts, hides
     * the fee icon, replaces account_list, closes the picker and recounts.
     */
    private void showMultipleAccountList(ArrayList<Account> response) {
        KeyboardHelper_MultipleAccount multipleAccount = new KeyboardHelper_MultipleAccount()
                .createDialog(this, response, account_list, getOrderTotalAmount(false));
        multipleAccount.setOnClickListener(list -> {
            isMultipleAccount = true;
            //多账户不显示手续费调整
            if (isOpenSaleFee) {
                imgModifyFee.setVisibility(View.GONE);
            }
            account_list.clear();
            account_list.addAll(list);
            tvAccount.setText("多账户");
            if (null != dialog_account && dialog_account.isShowing())
                dialog_account.dismiss();
            count();
        });
        multipleAccount.show();
    }

    /**
     * Shares the order as a mini program with the share title and sellId through
     * WXUtils.wxMiniShare.
     */
    public void showShareDialog(ShareOwedOrder shareOwedOrder) {
        String total = isOpenSaleFee ? tvTotalAmountOtherOne.getText().toString() : tvPayableTotalAmount.getText().toString();
        WXUtils.INSTANCE.wxMiniShare(this, shareOwedOrder.getTitle(), sellId);
    }

    /**
     * 获取计价单位列表
     */
    public void returnComputePriceUnitList(GoodsItem goodsItem, List<SalesPriceUnitManagementEntity> list) {
        // The first unit in the list becomes the product's pricing unit; a null product or an
        // empty list leaves it unchanged.
        if (goodsItem != null && !list.isEmpty()) {
            goodsItem.setComputePriceUnitId(list.get(0).getUnit_id());
            goodsItem.setComputePriceUnitName(list.get(0).getUnit_name());

        }
    }

    /**
     * 设置属性选择图标
     *
     * @param model 0 单据状态图标 1 右箭头 2 上下箭头 3 黑色右箭头
     * @param type  图标类型，model 为 1、3 时 0 显示箭头 1 不显示
     */
    private void setAttrSelectImage(int model, int type, TextView textView) {
        // Sets only the compound drawable. For model 0, type 0 is the sales icon, 1 the draft icon
        // and anything else the revoke icon; only model 2 checks for a null view.
        if (model == 0) {
            //单据状态
            textView.setCompoundDrawablesWithIntrinsicBounds(type == 0 ? getResources().getDrawable(R.mipmap.ic_sales_status_white) : (type == 1 ?
                            getResources().getDrawable(R.mipmap.ic_draft_status_white) : getResources().getDrawable(R.mipmap.ic_revoke_status_white))
                    , null, null, null);
        } else if (model == 1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, type == 0 ? getResources().getDrawable(R.mipmap.icon_arrow_right_18) : null
                    , null);
        } else if (model == 2) {
            if (textView != null)
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, type == 0 ? getResources().getDrawable(R.mipmap.ic_arrow_up)
                        : getResources().getDrawable(R.mipmap.ic_arrow_down), null);
        } else if (model == 3) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, type == 0 ? getResources().getDrawable(R.mipmap.ic_arrow_black_right) : null
                    , null);
        }
    }

    /**
     * Models 1 and 2 open dialogs for extra charges and account details. Model 0 and any other
     * value show the in-page panel above the bottom bars, with its bottom margin set from their
     * measured heights.
     */
    private void showAmountPop(int model) {
        if (model == 1) {
            new ChargeDetailDialog(this, extraChargeList, NumberUtils.toString(GoodUtil.getTotalAdvancesAmount(extraChargeList)))
                    .show();
        } else if (model == 2) {
            ArrayList<Account> list = new ArrayList<>();
            for (int i = 0; i < accountList.size(); i++) {
                Account accountDetailDialogEntity = new Account();
                accountDetailDialogEntity.setName(accountList.get(i).getAccountName());
                accountDetailDialogEntity.setPrice(accountList.get(i).getPrice());
                list.add(accountDetailDialogEntity);
            }
            new AccountDetailDialog(this, list)
                    .show();
        } else {
            rlAmountPop.setVisibility(View.VISIBLE);
            rcyAmountPop.setLayoutManager(new LinearLayoutManager(this));
            ivAmountPopClose.setOnClickListener(view -> {
                if (rlAmountPop.getVisibility() == View.VISIBLE)
                    rlAmountPop.setVisibility(View.GONE);
            });
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlAmountPop.getLayoutParams();
            if (model == 0) {
                SalesDetailBoxAdapter salesDetailBoxAdapter = new SalesDetailBoxAdapter(boxList);
                rcyAmountPop.setAdapter(salesDetailBoxAdapter);
                // Margin for the box and charge panels: for example a bottom bar of 120 px and an
                // attribute bar of 80 px give 200, plus a 60 px fee row gives 260 when the fee
                // setting is on.
                int height = llBottom.getMeasuredHeight() + llSettingAttr.getMeasuredHeight();
                if (isOpenSaleFee) height = height + llSalesFee.getMeasuredHeight();
                layoutParams.bottomMargin = height;
                rlAmountPop.setLayoutParams(layoutParams);
                tvAmountPopType.setText("胶筐明细");
            } else if (model == 1) {
                SalesDetailAdvancedAdapter salesDetailAdvancedAdapter = new SalesDetailAdvancedAdapter(extraChargeList);
                rcyAmountPop.setAdapter(salesDetailAdvancedAdapter);
                int height = llBottom.getMeasuredHeight() + llSettingAttr.getMeasuredHeight();
                if (isOpenSaleFee) height = height + llSalesFee.getMeasuredHeight();
                layoutParams.bottomMargin = height;
                rlAmountPop.setLayoutParams(layoutParams);
                tvAmountPopType.setText("垫付费用明细");
            } else {
                SalesDetailAccountAdapter accountDetailDialogAdapter = new SalesDetailAccountAdapter(accountList);
                accountDetailDialogAdapter.setShowFee(isOpenSaleFee);
                rcyAmountPop.setAdapter(accountDetailDialogAdapter);
                layoutParams.bottomMargin = llBottom.getMeasuredHeight();
                rlAmountPop.setLayoutParams(layoutParams);
                tvAmountPopType.setText("结算账户");
            }
        }
    }

    /**
     * open图库配置
     */
    private void judgePermission() {
        // At most three voucher images: with one already uploaded the picker allows 2 more. Both
        // storage and camera permissions must be granted before the gallery opens; the pick
        // returns as request 188.
        int num = 3;
        if (!uploadImageList.isEmpty()) {
            num = num - uploadImageList.size();
        }
        int finalNum = num;
        new RxPermissions(this).request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA").subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    PictureFileUtils.deleteCacheDirFile(SalesDetailActivity.this);
                    PictureSelector.create(SalesDetailActivity.this)
                            .openGallery(PictureMimeType.ofImage())// 图片
                            .maxSelectNum(finalNum)// 最大图片选择数量 int
                            .minSelectNum(1)// 最小选择数量 int
                            .selectionMode(2)// 多选
                            .previewImage(true)// 是否可预览图片 true or false
                            .isCamera(true)// 是否显示拍照按钮 true or false
                            .enableCrop(false)// 是否裁剪 true or false
                            .compress(true)// 是否压缩 true or false
                            .cropCompressQuality(80)// 裁剪压缩质量 int
                            .glideOverride(100, 100)
                            .withAspectRatio(1, 1)
                            .openClickSound(false)// 是否开启点击声音 true or false
                            .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到下一张是否选中) true or false
                            .minimumCompressSize(60)
                            .forResult(188);// 结果回调onActivityResult code
                } else {
                    ToastUtils.showShort("读取内存卡权限被拒绝");
                }
            }
        });
    }

    /**
     * 返回图片参数
     *
     * @param position
     * @return
     */
    private String getImagePath(int position) {
        // A compressed result wins over a cropped one, a cropped-only image uses its crop path,
        // and otherwise the original path is used.
        String path = "";
        if (selectImage.get(position).isCut() && !selectImage.get(position).isCompressed()) {
            // 裁剪过
            path = selectImage.get(position).getCutPath();
        } else if (selectImage.get(position).isCompressed() || (selectImage.get(position).isCut() && selectImage.get(position).isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = selectImage.get(position).getCompressPath();
        } else {
            // 原图
            path = selectImage.get(position).getPath();
        }
        return path;
    }

    private String getImagePrimaryPath(int position) {
        String path = "";
        path = selectImage.get(position).getPath();
        return path;
    }

    /**
     * 上传图片
     *
     * @param position
     */
    private void uploadImageData(int position) {
        // Uploads one selected image; returnUploadImageData moves to the next one, so a missing
        // file stops the chain at this index with a toast.
        final File file = new File(getImagePath(position));
        //检测文件是否存在
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径");
            return;
        }
        presenter.uploadImageData(position, file);
    }

    /**
     * 图片上传结果
     *
     * @param success
     * @param position
     * @param response
     */
    public void returnUploadImageData(boolean success, int position, Map<String, String> response) {
        // Success adds the uploaded entry and moves on to position + 1. Failure removes the failed
        // pick and retries the same position, which now holds the next pick; for example, with
        // three picks, a failure at index 1 drops it and uploads the former third at index 1.
        if (success) {
            UploadImageEntity imageEntity = new UploadImageEntity();
            imageEntity.setPath(response.get("url"));
            imageEntity.setUrl(response.get("url"));
            imageEntity.setLocalPath(getImagePrimaryPath(position));
            imageEntity.setFilename(response.get("filename"));
            uploadImageList.add(imageEntity);
            uploadImageAdapter.notifyDataSetChanged();

            if (selectImage.size() > position + 1)
                uploadImageData(position + 1);
        } else {
            if (!selectImage.isEmpty() && selectImage.size() - 1 >= position) {
                selectImage.remove(position);
            }
            if (selectImage.size() > position)
                uploadImageData(position);
        }
    }

    /**
     * 显示操作对话框
     *
     * @param type 1 撤销订单 2 删除草稿单
     */
    private void showOperateDialog(int type) {
        // Type 1 revokes: the message differs for a completed online-paid sale, a completed sale,
        // and any other state, which is worded as a presale. Type 2 deletes a draft; the request
        // is sent only after the user confirms.
        String content;
        if (type == 1) {
            content = salesStatus.equals(orderDefault) ? ("1".equals(salesOrder.isOnlineOrder()) ? "在线支付的订单撤销后支付款将原路退回，是否撤销该销售单？" : "是否撤销该销售单？") : "是否撤销该预售单？";
        } else {
            content = "是否删除该草稿单？";
        }
        new CommonConfirmDialog2.Builder(SalesDetailActivity.this)
                .content(content)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(dialog -> {
                    if (type == 1) {
                        presenter.requestRevoke(sellId);
                    } else if (type == 2) {
                        presenter.requestDelete(sellId);
                    }
                    return null;
                }).show();
    }

    /**
     * Recalculates the product section: box labels first, an optional in-place sort, adapter
     * refresh, hiding the product block when the list is empty, and then count(). Sorting reorders
     * goodsItems, so indexes taken before this call may point at different rows.
     */
    private void UIRefresh() {

        if (isOpenPlasticBox) {
            countProductBox();
        }

        if(SystemSettingsUtils.isOpenBoard()){
            Collections.sort(goodsItems, boardComparator);
        }
        salesDetailAdapter.notifyDataSetChanged();
        if (goodsItems.size() > 0) {
            view_line_product.setVisibility(View.VISIBLE);
            vg_product_detail.setVisibility(View.VISIBLE);
        } else {
            view_line_product.setVisibility(View.GONE);
            vg_product_detail.setVisibility(View.GONE);
        }
        count();
    }

    /**
     * 筐管理数据填充
     */
    public void countProductBox() {
        // Labels show the total box count and the deposit total of boxList as computed by
        // GoodUtil.
        tvBoxNumber.setText(String.format("胶筐     %s个", GoodUtil.getBoxTotalCount(boxList)));
        tvBoxAmount.setText(String.format("¥%s", NumberUtils.toStringDecimal(GoodUtil.getBoxTotalAmount(boxList))));
    }

    /**
     * Fills the summary. The goods amount is the goods total minus the discount, for example 100 -
     * 5 = 95. With the fee setting on, editable views compute the fee from the accounts while
     * read-only views show the server's fee and total; with it off, only the payable total is set.
     */
    private void count() {

        tvGoodsCategory.setText(String.valueOf(goodsItems.size()));
        tvPackage.setText(GoodUtil.getTotalCount(goodsItems));
        tvWeight.setText(GoodUtil.getTotalNetWeight(goodsItems));

        String amount = NumberUtils.toStringDecimal(GoodUtil.getGoodsTotalPrice(goodsItems) - NumberUtils.toDouble(discountPrice));
        tvGoodsAmount.setText(cn.evretra.android.saas.sales.util.TextUtils.INSTANCE.formatMoneyText(amount, true, 0.68f));
        double total1 = getOrderTotalAmount(false);
        if (isOpenSaleFee) {
            saleFeeAmount = 0;
            // Editable fee rules: several accounts sum their service amounts (for example 1.5 + 2
            // = 3.5); a negative total or a credit account gives 0; otherwise the first count
            // after entering uses the server's fee and later ones compute it from the account fee
            // and the total.
            if (isCanChange || isModifyOrder) {
                //多账户
                if (isMultipleAccount) {
                    for (Account account : account_list) {
                        saleFeeAmount = NumberUtils.add(saleFeeAmount, NumberUtils.toString(account.getServiceAmount()));
                    }
                    //负数
                } else if (total1 < 0) {
                    saleFeeAmount = 0;
                    //赊账
                } else if ("credit".equals(account.getAccountTypeId())) {
                    saleFeeAmount = 0;
                } else {
                    if (isFirstEntryModifyView) {//第一次进入改单界面
                        saleFeeAmount = NumberUtils.toDouble(salesOrder.getTotalServiceAmount());
                    } else {
                        saleFeeAmount = GoodUtil.getSaleAccountFee(NumberUtils.toString(total1), account.getFee());
                    }
                }
                // Cleared after any editable count, so the server fee is used only once per entry
                // into the view.
                isFirstEntryModifyView = false;
            } else {
                saleFeeAmount = NumberUtils.toDouble(salesOrder.getTotalServiceAmount());
                total1 = NumberUtils.toDouble(salesOrder.getTotalAmount());
            }
            tvSaleFeeAmount.setText(String.format("手续费：¥%s", NumberUtils.toStringDecimal(saleFeeAmount)));

            tvTotalAmountOtherOne.setText(String.format("¥%s", NumberUtils.toStringDecimal(total1)));

            // The received label adds the fee to the received amount; for example 100 received
            // with a 0.6 fee shows 100.6.
            tvAccountReceivedAmount.setText(NumberUtils.toStringDecimal(getReceivedAmount() + saleFeeAmount));
        } else {
            // Without the fee setting, read-only orders show the server's total, and editable ones
            // show the live total including the floor amount.
            double total = isCanChange || isModifyOrder ? total1 : NumberUtils.toDouble(salesOrder.getTotalAmount());
            tvPayableTotalAmount.setText(cn.evretra.android.saas.sales.util.TextUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(total), true, 0.69f));
        }
    }


    private Unbinder unbinder;

    @Override
    protected int onCreateContentResId() {
        return R.layout.activity_sales_detail;
    }

    @Override
    protected boolean isOpenResumeLoad() {
        return false;
    }

    /**
     * Sets up the screen: binds views, registers for EventBus events (unregistered in onDestroy),
     * wires the header, finds the remaining views, attaches click handlers and adapters, binds the
     * printer service, reads the intent extras and applies the display settings.
     */
    @Override
    protected void onInit(Bundle state) {
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        StatusBarUtils.setStatusBarTextColor(this, false);
        initToolBarView();
        viewSendMsg = findViewById(R.id.view_send_msg);
        tvSended = findViewById(R.id.tv_sended);
        tvOrderState = findViewById(R.id.tv_order_state);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvPrintNum = findViewById(R.id.tv_print_num);
        ivOnlinePay = findViewById(R.id.iv_online_pay);
        tvTraceNo = findViewById(R.id.tv_trace_no);

        llCustomer = findViewById(R.id.ll_customer);
        tvCustomerName = findViewById(R.id.tv_customer_name);
        llWarehouse = findViewById(R.id.ll_warehouse);
        tvWarehouseName = findViewById(R.id.tv_warehouse_name);
        tv_return_history = findViewById(R.id.tv_return_history);
        tvProductAdd = findViewById(R.id.tv_product_add);
        tvSettlementPrice = findViewById(R.id.tv_settlement_price);
        tv_balance = findViewById(R.id.tv_balance);

        tvDiscount = findViewById(R.id.tv_discount);
        tvDiscountsPrice = findViewById(R.id.tv_discounts_price);
        tvGoodsCategory = findViewById(R.id.tv_goods_category);
        tvPackage = findViewById(R.id.tv_package);
        tvWeight = findViewById(R.id.tv_weight);
        tvGoodsAmount = findViewById(R.id.tv_goods_amount);
        tvPackageText = findViewById(R.id.tv_package_text);
        tvWeightText = findViewById(R.id.tv_weight_text);

        llSeller = findViewById(R.id.ll_seller);
        tvSeller = findViewById(R.id.tv_seller);
        llDeliveryMan = findViewById(R.id.ll_delivery_man);
        tvDeliveryMan = findViewById(R.id.tv_delivery_man);
        llDeliveryStatus = findViewById(R.id.ll_delivery_status);
        tvDeliveryStatus = findViewById(R.id.tv_delivery_status);
        tvDate = findViewById(R.id.tv_date);

        tv_image_tip = findViewById(R.id.tv_image_tip);
        ll_voucher_image = findViewById(R.id.ll_voucher_image);
        rcyVoucherImage = findViewById(R.id.rcy_voucher_image);
        llSign = findViewById(R.id.ll_sign);
        ivSign = findViewById(R.id.iv_sign);

        llEntranceNo = findViewById(R.id.ll_entrance_no);
        tv_entrance_no = findViewById(R.id.tv_entrance_no);
        imgCarCodeScan = findViewById(R.id.img_entrance_no_scan);

        vg_agent_extra = findViewById(R.id.vg_agent_extra);
        tv_agent_extra_amount = findViewById(R.id.tv_agent_extra_amount);


        // The car number field filters emoji and uses the vehicle-plate keyboard helper.
        et_car_number.setFilters(new InputFilter[]{new EmojiInputFilter()});
        VehicleKeyboardHelper.bind(et_car_number);


        tvDiscount.setOnClickListener(this);
        llSeller.setOnClickListener(this);
        llDeliveryMan.setOnClickListener(this);
        llDeliveryStatus.setOnClickListener(this);
        imgCarCodeScan.setOnClickListener(this);
        // A read-only completed or state "7" order with no agent fees does nothing. Otherwise the
        // owner and agent-sale ids of all products are joined with commas, and the fee screen
        // opens with sale type 2 when modifying, 4 for draft or presale, 3 for "0" or "7", and 1
        // for anything else.
        vg_agent_extra.setOnClickListener(v -> {

            if ((!isModifyOrder && ("0".equals(salesOrder.getState()) || "7".equals(salesOrder.getState())) && agentOtherAmountList.size() == 0)) {
                return;
            }

            String ownerIds = "";
            String agentSellIds = "";
            for (int i = 0; i < goodsItems.size(); i++) {
                GoodsItem item = goodsItems.get(i);
                ownerIds = ownerIds + item.getOwnerId() + ",";
                agentSellIds = agentSellIds + item.getAgentSellId() + ",";
            }

            // The trailing comma is stripped; for example "a,b," becomes "a,b". An empty product
            // list leaves both strings empty.
            if (!TextUtils.isEmpty(ownerIds)) {
                ownerIds = ownerIds.substring(0, ownerIds.length() - 1);
            }

            if (!TextUtils.isEmpty(agentSellIds)) {
                agentSellIds = agentSellIds.substring(0, agentSellIds.length() - 1);
            }


            int saleType = 1;
            //修改时
            if (isModifyOrder) {
                saleType = 2;
            } else {
                //草稿单、预售单
                if ("3".equals(salesOrder.getState()) || "10".equals(salesOrder.getState())) {
                    saleType = 4;
                } else {
                    if ("0".equals(salesOrder.getState()) || "7".equals(salesOrder.getState())) {
                        saleType = 3;
                    }
                }
            }

            AgentExtraChargeActivity.Companion.start(this, agentOtherAmountList, ownerIds, agentSellIds, saleType, salesOrder.getState());
        });

        tvProductAdd.setOnClickListener(this);
        llCustomer.setOnClickListener(this);
        llWarehouse.setOnClickListener(this);
        tv_return_history.setOnClickListener(this);
        tvSettlementPrice.setOnClickListener(this);
        viewSendMsg.setOnClickListener(this);
        salesDetailAdapter = new SalesDetailAdapter(goodsItems);
        rcyProduct.setLayoutManager(new LinearLayoutManager(this));
        rcyProduct.setAdapter(salesDetailAdapter);
        // Row taps open the edit keyboard only in editable views; initPosition is set first so the
        // keyboard callbacks update the right row.
        salesDetailAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            if (isCanChange || isModifyOrder) {
                initPosition = i;
                showKeyboard(false);
            }
        });
        // Child clicks: the image preview appends the stored sp_auth value as the "s" query
        // parameter; delete clears the weighing counters, merges the box catalog once, takes away
        // the item's boxes and removes it; a name tap opens the level popup in editable views.
        salesDetailAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            initPosition = position;
            switch (view.getId()) {
                case R.id.img_product:
                    List<LocalMedia> localMediaList = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(goodsItems.get(position).getImgUrl() + "?s=" + SpUtils.getString("sp_auth"));
                    localMediaList.add(localMedia);
                    PictureSelector.create(SalesDetailActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .openExternalPreview(0, localMediaList);
                    break;
                case R.id.iv_delete:
                    GoodsItem goodsItem1 = (GoodsItem) adapter.getItem(position);
                    goodsItem1.setManyTareCounter(null);
                    goodsItem1.setManyWeighCounter(null);
                    goodsItem1.setManyWeighChange(false);
                    goodsItem1.setManyTareChange(false);
                    if (!isEditBox && isOpenPlasticBox) {
                        comparePlasticBox();
                        isEditBox = true;
                    }
                    removeProductBox(position);
                    goodsItems.remove(position);
                    UIRefresh();
                    break;
                case R.id.tv_name:
                    if (isCanChange || isModifyOrder) {
                        showKeyboard(true);
                    }
                    break;
            }
        });
        // Binds the printer service before any print can run, so iWoyouService is available for
        // the mode-0 print path once connected.
        initSunMi();
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        sellId = getIntent().getStringExtra("object_id");
        action = getIntent().getStringExtra("intent_action");
        isHistoryEntry = getIntent().getBooleanExtra("object_is_history_entry", false);

        // Three-column voucher grid backed by uploadImageList; add opens the picker and delete
        // removes one entry without any request.
        rcyVoucherImage.setLayoutManager(new GridLayoutManager(this, 3));
        uploadImageAdapter = new UploadImageBigAdapter(uploadImageList);
        rcyVoucherImage.setAdapter(uploadImageAdapter);

        uploadImageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_add) {//添加
                judgePermission();
            } else if (view.getId() == R.id.iv_delete) {//删除
                uploadImageList.remove(position);
                uploadImageAdapter.notifyDataSetChanged();
            }
        });

        // The preview starts at the tapped index and lists every uploaded image with the auth
        // parameter appended to its URL.
        uploadImageAdapter.setOnItemClickListener((adapter, view, i) -> {
            if (adapter.getItem(i) != null) {
                List<LocalMedia> localMediaList = new ArrayList<>();
                for (UploadImageEntity uploadImageEntity : uploadImageList) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(uploadImageEntity.getUrl() + "?s=" + SpUtils.getString("sp_auth"));
                    localMediaList.add(localMedia);
                }
                PictureSelector.create(SalesDetailActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .openExternalPreview(i, localMediaList);
            }
        });
        //设置一下分类的显示
        if (!SalesSettingsUtils.Companion.isQuantityDisplay()) {
            tvPackage.setVisibility(View.GONE);
            tvPackageText.setVisibility(View.GONE);
        }
        if (!SalesSettingsUtils.Companion.isWeightDisplay()) {
            tvWeight.setVisibility(View.GONE);
            tvWeightText.setVisibility(View.GONE);
        }

        // The agent-fee row is shown only when the shop setting is "1".
        if ("1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).isSellOpenAgentOther())) {
            vg_agent_extra.setVisibility(View.VISIBLE);
        } else {
            vg_agent_extra.setVisibility(View.GONE);
        }


        // With the fee setting on, the fee row and the received-amount area replace the plain
        // total bar, and the modify-fee icon gets its click handler.
        if (isOpenSaleFee) {
            viewSalesFee.setVisibility(View.VISIBLE);
            llSalesFee.setVisibility(View.VISIBLE);
            imgModifyFee.setOnClickListener(this);
            llBottomTotalAmount.setVisibility(View.GONE);

            llAcountReceivedAmount.setVisibility(View.VISIBLE);
        } else {
            viewSalesFee.setVisibility(View.GONE);
            llSalesFee.setVisibility(View.GONE);
            llBottomTotalAmount.setVisibility(View.VISIBLE);
            llAcountReceivedAmount.setVisibility(View.GONE);
        }
        //设置按钮的宽度
        calOperatorButtonWidth();
    }

    /**
     * Three equal widths from the screen width minus four 12 dp gaps; for example, 1080 px at
     * density 3 gives 1080 - 4 × 36 = 936, and 936 / 3 = 312 px each for the floor box, the
     * account box and the operate button.
     */
    private void calOperatorButtonWidth() {
        int maxScrollHeight = DensityUtil.dip2px(SalesDetailActivity.this, 12);
        int width1 = DensityUtil.getWidth() - maxScrollHeight * 4;
        int width2 = width1 / 3;


        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) llFloor.getLayoutParams();
        layoutParams1.width = width2;
        llFloor.setLayoutParams(layoutParams1);


        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) llAccount.getLayoutParams();
        layoutParams2.width = width2;
        llAccount.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) tvOperate.getLayoutParams();
        layoutParams3.width = width2;
        tvOperate.setLayoutParams(layoutParams3);

    }

    /**
     * Several accounts sum their entered prices, for example 30 + 70 = 100. A single non-credit
     * account receives the whole live total, and credit or no account gives 0.
     */
    private double getReceivedAmount() {
        double received = 0;
        if (isMultipleAccount) {
            for (Account account : account_list) {
                received += NumberUtils.toDouble(account.getPrice());
            }
        } else {
            if (account != null && !"credit".equals(account.getAccountTypeId()))
                received = getOrderTotalAmount(false);
        }
        return received;
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns false: the entrance
     * number for market "10", a receiving account unless the state is ONLINE_PAY, at least one
     * product, the delivery fields for warehouse type "2", and finally the price warnings, which
     * open a confirm dialog instead of passing.
     */
    public Boolean checkData(String state) {
        if ("10".equals(SystemSettingsUtils.getMarketId()) && TextUtils.isEmpty(tv_entrance_no.getText())) {
            ToastUtils.showShort("请选择车牌号/编号");
            return false;
        }
        // ONLINE_PAY skips the account check because payment is then collected by scanning.
        if (!isMultipleAccount && account == null && !"ONLINE_PAY".equals(state)) {
            ToastUtils.showShort("请填写收款账户");
            return false;
        }
        if (isMultipleAccount && (account_list == null || account_list.size() == 0) && !"ONLINE_PAY".equals(state)) {
            ToastUtils.showShort("请填写收款账户");
            return false;
        } else if (goodsItems.isEmpty()) {
            ToastUtils.showShort("请先选择商品");
            return false;
        }

        if ("2".equals(warehouse.getType())) {
            if (1 == mDeliveryType && mParkInfo == null) {
                ToastUtils.show("未获取到园区信息");
                return false;
            }

            if (TextUtils.isEmpty(et_car_number.getText().toString())) {
                ToastUtils.show("请输入车牌号");
                return false;
            }

            if (mCarType == null) {
                ToastUtils.show("请选择车辆类型");
                return false;
            }

            if (TextUtils.isEmpty(et_driver_name.getText().toString())) {
                ToastUtils.show("请输入司机名称");
                return false;
            }

            if (TextUtils.isEmpty(et_driver_phone.getText().toString())) {
                ToastUtils.show("请输入司机手机号");
                return false;
            }

            // The phone number must be exactly 11 characters; for example "1380013800" has 10 and
            // is refused. Only the length is checked.
            if (et_driver_phone.getText().toString().length() != 11) {
                ToastUtils.show("请输入正确的手机号格式");
                return false;
            }
        }

        // Products priced below their warning price are listed in a dialog; confirming there
        // continues the save or modify without running the other checks again.
        if (!TextUtils.isEmpty(GoodUtil.getWarningList(goodsItems))) {
            showGoodWarnDialog(state, GoodUtil.getWarningList(goodsItems));
            return false;
        }
        return true;
    }

    /**
     * Confirming sends the modify request in modify mode, or goes through saveOrder with the
     * original state otherwise.
     */
    private void showGoodWarnDialog(String state, String content) {
        new MaterialDialog.Builder(SalesDetailActivity.this)
                .title("提示")
                .content(String.format("%s的销售单价低于预警价，是否继续%s？", content, isModifyOrder ? "改单" : "开单"))
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (isModifyOrder) {
                            presenter.requestModify(buildSalesOrder(orderDefault, false));
                        } else {
                            saveOrder(state);
                        }
                    }
                }).show();
    }

    /**
     * 保存单据
     *
     * @param state 0 销售 10 预售 3草稿
     */
    private void saveOrder(String state) {
        // ONLINE_PAY saves the order as a presale ("10") flagged as online when online pay is
        // enabled; otherwise it opens the application page instead of saving.
        if ("ONLINE_PAY".equals(state)) {
            if ("1".equals(SpUtils.getString("sp_open_online_pay"))) {
                presenter.saveOrder(buildSalesOrder("10", true));
            } else {
                ScanPayApplyActivity.Companion.start(SalesDetailActivity.this, R.style.AppTheme, Constant.INSTANCE.getONLINE_PAY_APPLY_INTRODUCE_URL(), HttpUtils.INSTANCE.getHeadParams(), "扫码收银");
            }
        } else {
            presenter.saveOrder(buildSalesOrder(state, false));
        }
    }

    /**
     * 构建销售单
     *
     * @param orderType
     * @return
     */
    private SalesOrderParams buildSalesOrder(String orderType, boolean onlineOrder) {
        // The local params object shadows the salesOrder field, so this.salesOrder below refers to
        // the loaded order.
        SalesOrderParams salesOrder = new SalesOrderParams();
        salesOrder.setSellId(sellId);
        salesOrder.setState(orderType);
        if (onlineOrder) {
            salesOrder.setOnlineOrder("1");
        }
        salesOrder.setCustomId(customer.getCustomId());
        salesOrder.setWarehouseId(warehouse.getWarehouseId());

        // With the board setting off, board fields are cleared on the products themselves, not
        // only in the params.
        if(!isModifyOrder){
            if(!SystemSettingsUtils.isOpenBoard()){
                for(GoodsItem goodsItem : goodsItems){
                    goodsItem.setBoardId(null);
                    goodsItem.setBoardNumber(null);
                }
            }
        }

        // With FIFO on and commission off, agent products get commission unit "0", again changed
        // on the list items.
        if (SalesSettingsUtils.Companion.isGoodsFifo() && !SalesSettingsUtils.Companion.isGoodsCommission()) {
            for (GoodsItem goodsItem : goodsItems) {
                if (goodsItem.isAgent()) {
                    goodsItem.setCustomCommissionUnit("0");
                }
            }
        }


        for (GoodsItem goodsItem : goodsItems) {
            GoodItemParams salesOrderItem = new GoodItemParams();
            salesOrderItem.init(goodsItem);
            salesOrder.getProducts().add(salesOrderItem);
        }
        // A positive discount is sent with discount type "1"; zero, empty or null sends "0" and no
        // type.
        if (NumberUtils.toDouble(discountPrice) > 0) {
            salesOrder.setDiscountType("1");
            salesOrder.setDiscountValue(discountPrice);
        } else {
            salesOrder.setDiscountValue("0");
        }
        // Works on a clone so that dropping empty box entries does not change boxList; for example
        // [A=3, B=0, C=""] sends only A.
        ArrayList<PlasticBox> plasticBoxes = CloneObjectUtils.cloneObject(boxList);
        Iterator<PlasticBox> iteratorBox = plasticBoxes.iterator();
        while (iteratorBox.hasNext()) {
            PlasticBox ranksItemBox = iteratorBox.next();
            if (TextUtils.isEmpty(ranksItemBox.getCount()) || NumberUtils.toInt(ranksItemBox.getCount()) == 0)
                iteratorBox.remove();
        }
        if (!plasticBoxes.isEmpty()) {
            salesOrder.setMetarials(plasticBoxes);
        }
        if (!extraChargeList.isEmpty()) {
            // Every extra charge gets the stored business date before sending, written on the
            // shared list items.
            for (ExtraCharge extraCharge : extraChargeList) {
                extraCharge.setTdate(SpUtils.getString("sp_tdate"));
            }
            salesOrder.setOtherAmount(extraChargeList);
        }

        //当"舍入规则"不为空时，则直接写入订单实体
        if (this.salesOrder.getRoundingType() != null &&
                this.salesOrder.getRoundingMethod() != null &&
                this.salesOrder.getPrecision() != null) {
            salesOrder.setRoundingType(this.salesOrder.getRoundingType());
            salesOrder.setRoundingMethod(this.salesOrder.getRoundingMethod());
            salesOrder.setPrecision(this.salesOrder.getPrecision());
        }
        salesOrder.setOriginalGoodsTotal(NumberUtils.toString(GoodUtil.getGoodsTotalPrice(goodsItems)));
        salesOrder.setOriginalTotal(NumberUtils.toString(GoodUtil.getTotalAmount(goodsItems, boxList, extraChargeList)));
        //抹零金额
        salesOrder.setFloorAmount(floorAmount.toString());
        salesOrder.setTotalServiceAmount(NumberUtils.toStringDecimal(saleFeeAmount));


        // Tax is summed from every product here, independent of the tax setting that
        // getOrderTotalAmount checks.
        double taxAmount = 0;
        for(GoodsItem goodsItem : goodsItems){
            taxAmount = taxAmount + NumberUtils.toDouble(goodsItem.getTaxAmount());
        }
        salesOrder.setTaxAmount(NumberUtils.toStringDecimal(taxAmount));


        double amount = 0;
        // Several accounts send flag "1", one choice per account with its price and service
        // amount, and a received amount equal to the sum of the prices; for example 30 and 70 send
        // "100".
        if (isMultipleAccount) {
            salesOrder.setMoreAccountFlag("1");
            List<SalesOrder.Choose> chooseList = new ArrayList<>();
            for (Account ranksItem : account_list) {
                SalesOrder.Choose accountChoose = new SalesOrder.Choose();
                accountChoose.setAccountId(ranksItem.getAccountId());
                accountChoose.setPrice(ranksItem.getPrice());
                accountChoose.setServiceAmount(ranksItem.getServiceAmount());
                chooseList.add(accountChoose);
            }

            for (SalesOrder.Choose chooseEntity : chooseList) {
                amount += NumberUtils.toDouble(chooseEntity.getPrice());
            }
            if (!chooseList.isEmpty()) {
                salesOrder.setChooseList(chooseList);
            }
            salesOrder.setReceivedAmount(NumberUtils.toString(amount));
        } else {
            salesOrder.setMoreAccountFlag("0");
            if (account != null) {
                // A credit account sends its id with an empty received amount, which becomes "0"
                // at the end; other accounts receive the whole live total in one choice entry.
                if ("credit".equals(account.getAccountTypeId())) {
                    salesOrder.setAccountId(account.getAccountId());
                    salesOrder.setReceivedAmount("");
                } else {
                    salesOrder.setAccountId(account.getAccountId());
                    salesOrder.setReceivedAmount(NumberUtils.toStringDecimal(getOrderTotalAmount(false)));
                    List<SalesOrder.Choose> chooseList = new ArrayList<>();
                    SalesOrder.Choose accountEntity = new SalesOrder.Choose();
                    accountEntity.setAccountId(account.getAccountId());
                    accountEntity.setPrice(salesOrder.getReceivedAmount());
                    chooseList.add(accountEntity);
                    salesOrder.setChooseList(chooseList);
                }
            }
        }
        //当前操作的单据是修改单据，把原单据的是否可编辑小计字段传入给后台
        if (isModifyOrder) {
            // In modify mode the order's own subtotal-edit flag is sent back, so the setting it
            // was created with stays unchanged.
            salesOrder.setIfCanEditAmount(this.salesOrder.isCanEditAmount());
        } else {
            salesOrder.setIfCanEditAmount(SalesSettingsUtils.Companion.isSubtotalsModified() ? "1" : "0");
        }

        //代卖费用
        salesOrder.setAgentOtherAmount(agentOtherAmountList);
        if (employeeSell != null)
            salesOrder.setSellUserId(employeeSell.getUserId());
        if (employeeDeliveryMan != null)
            salesOrder.setDeliveryUserId(employeeDeliveryMan.getUserId());
        salesOrder.setDeliveryStatus(selectDeliveryIndex + "");

        salesOrder.setTdate(tDate);

        // Warehouse type "2" sends delivery type "10" with the vehicle and driver fields and no
        // park, or "20" with the park id; checkData makes sure the park is loaded before this
        // runs.
        if ("2".equals(warehouse.getType())) {
            salesOrder.setDeliveryType(0 == mDeliveryType ? "10" : "20");
            if (0 == mDeliveryType) {
                salesOrder.setPlateNumber(et_car_number.getText().toString());
                salesOrder.setVehicleTypeId(mCarType.getVehicleTypeId());
                salesOrder.setDriverName(et_driver_name.getText().toString());
                salesOrder.setDriverMobile(et_driver_phone.getText().toString());
                salesOrder.setParkId(null);
            } else {
                salesOrder.setParkId(mParkInfo.getParkId());
            }
        }

        //入口编号
        if (!TextUtils.isEmpty(tv_entrance_no.getText().toString())) {
            salesOrder.setEntranceNo(tv_entrance_no.getText().toString());
        }

        salesOrder.setNote(noteInputView.getText());

        // Only images with a non-empty filename are sent.
        if (!uploadImageList.isEmpty()) {
            ArrayList<UploadImageEntity> iList = new ArrayList<>();
            for (UploadImageEntity image : uploadImageList) {
                if (!TextUtils.isEmpty(image.getFilename()))
                    iList.add(image);
            }
            salesOrder.setVoucherImgUrl(iList);
        }

        //是否使用先进先出算法
        if (SalesSettingsUtils.Companion.isGoodsFifo()) {
            salesOrder.setFifo("1");
        } else {
            salesOrder.setFifo("0");
        }

        if (SalesSettingsUtils.Companion.isBatchFifo()) {
            salesOrder.setBatchFifo("1");
        } else {
            salesOrder.setBatchFifo("0");
        }

        //收款方式
        salesOrder.setPayType("9");

        // An empty received amount is sent as "0".
        if (TextUtils.isEmpty(salesOrder.getReceivedAmount()))
            salesOrder.setReceivedAmount("0");

        return salesOrder;
    }

    /**
     * 单据保存成功
     */
    public void showSaleOrderDialog(boolean onlinePay, SalesOrder salesOrder) {
        // After a save, the screen reloads the saved order by its new id. A presale saved for
        // online pay then opens the scan-pay screen with the saved total and a flag telling
        // whether salesStatus matches the draft code.
        sellId = salesOrder.getSellId();
        onLoad();
        if (onlinePay && orderPrepare.equals(salesOrder.getState()))
            ScanPayActivity.Companion.start(this, salesOrder.getSellId(), NumberUtils.toStringDecimal(salesOrder.getTotalAmount()), 1, null, orderDraft.equals(salesStatus));
    }

    /**
     * Dispatches every screen result by request code; most branches need non-null data, and
     * several also require RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The owed balance is requested only for draft orders with a real customer; any other case
        // hides it.
        if (requestCode == REQUEST_CUSTOMER && data != null) {
            customer = ((Customer) data.getSerializableExtra("intent_customer"));
            tvCustomerName.setText(customer.getName());

            freshCarCodeVisibility();

            if (null != customer && !"0".equals(customer.getCustomId()) && salesStatus.equals(orderDraft)) {
                if (orderDraft.equals(salesStatus)) {
                    CustomerService.getCustomCreditData(customer.getCustomId())
                            .compose(ResponseTransformer.transform())
                            .compose(bindUntilDestroy())
                            .subscribe(new HttpObserver<CustomerCreditEntity>() {
                                @Override
                                protected void onSucceed(CustomerCreditEntity data) throws Exception {
                                    if (TextUtils.isEmpty(data.getOwedAmount())) {
                                        tv_balance.setVisibility(View.GONE);
                                    } else {
                                        tv_balance.setVisibility(View.VISIBLE);
                                        tv_balance.setText("欠款余额：¥" + data.getOwedAmount());
                                    }
                                }

                                @Override
                                protected Context showProgressDialog() {
                                    return SalesDetailActivity.this;
                                }
                            });
                }
            } else {
                tv_balance.setVisibility(View.GONE);
            }
        } else if (requestCode == 4472 && data != null) {
            mCarType = (CarType) data.getSerializableExtra("data");
            tv_car_type.setText(mCarType.getVehicleTypeDescr1());
        } else if (requestCode == REQUEST_WAREHOUSE && data != null) {
            Warehouse selectedWarehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
            if (!selectedWarehouse.getWarehouseId().equals(warehouse.getWarehouseId())) {
                warehouse = selectedWarehouse;
                tvWarehouseName.setText(warehouse.getName());
                goodsItems.clear();
                UIRefresh();

                llDeliveryMan.setVisibility("1".equals(selectedWarehouse.getType()) && SalesSettingsUtils.Companion.isDeliveryman() ? View.VISIBLE : View.GONE);

                ll_delivery_man_normal.setVisibility("1".equals(selectedWarehouse.getType()) && SalesSettingsUtils.Companion.isDeliveryman() ? View.VISIBLE : View.GONE);
                //是否显示车牌信息
                if ("2".equals(selectedWarehouse.getType())) {
                    ll_driver_info.setVisibility(View.VISIBLE);
                } else {
                    ll_driver_info.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 4116 && data != null) {
            isEditBox = true;
            List<GoodsItem> cartItems = (List<GoodsItem>) data.getSerializableExtra("cart_list");
            for (int i = 0; i < goodsItems.size(); i++) {
                removeProductBox(i);
            }
            goodsItems.clear();

            for (GoodsItem goodsItem : cartItems) {
                goodsItem.setBeforePrice(goodsItem.getPrice());
            }

            goodsItems.addAll(cartItems);
            for (int i = 0; i < goodsItems.size(); i++) {
                addProductBox(i);
            }
            Warehouse selectedWarehouse = (Warehouse) data.getSerializableExtra("warehouse");
            if (!selectedWarehouse.getWarehouseId().equals(warehouse.getWarehouseId())) {
                warehouse = selectedWarehouse;
                tvWarehouseName.setText(warehouse.getName());
            }
            UIRefresh();
        } else if (requestCode == 4120 && data != null) {//销售、送货人员
            if (employeeTag == 0) {
                employeeSell = ((Employee) data.getSerializableExtra("employee"));
                tvSeller.setText(employeeSell.getName());
            } else if (employeeTag == 1) {
                employeeDeliveryMan = ((Employee) data.getSerializableExtra("employee"));
                tvDeliveryMan.setText(employeeDeliveryMan.getName());
            }
        } else if (requestCode == 4167) {
            if (isOpenPlasticBox) {
                for (int i = 0; i < goodsItems.size(); i++) {
                    removeProductBox(i);
                }
                presenter.getBoxList();
            }
        } else if (requestCode == 4178 || requestCode == 4121) {
            action = null;
            onLoad();
        } else if (requestCode == 4164) {
            if (resultCode == Activity.RESULT_OK) {//打开成功
                String printerAddress = SpUtils.getString("sp_printer_address");
                if (!TextUtils.isEmpty(printerAddress)) {
                    new PrintYMHelper().connect1(getActivity(), printerAddress, true, () -> {
                        if ("1".equals(printTemplateId)) {
                            ToastUtils.show("暂不支持该模板打印");
                        } else {
                            PrintManyUtil.INSTANCE.printManyYM(this, printYMData);
                        }
                    });
                } else {
                    PrintfSettingActivity.startActivity(SalesDetailActivity.this, REQUEST_SETTING);
                }
            } else {
                ToastUtils.showShort(getString(R.string.open_bt_faile));
            }
        } else if (requestCode == REQUEST_SETTING) {//打印设置回调
            if (data != null) {
                boolean isConnecte = data.getBooleanExtra("intent_printer_connecting", false);
                if (isConnecte) {
                    judgementConnection();
                }
            }
        } else if (requestCode == 188) {//返回图片
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (!selectList.isEmpty()) {
                selectImage.clear();
                selectImage.addAll(selectList);
                //循环调用上传api
                uploadImageData(0);
            }

        } else if (requestCode == 4356) {//板号选择
            if (data != null) {
                String boardId = data.getStringExtra("BoardId");
                String boardNumber = data.getStringExtra("BoardNumber");
                GoodsItem goodsItem = salesDetailAdapter.getItem(initPosition);
                if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.isFixed())) {
                    keyBoardHelperMultiUnit.setBoardId(boardId, boardNumber);
                } else {
                    keyboardHelper_sale_new.setBoardId(boardId, boardNumber);
                }
            }
        } else if (requestCode == 4368 && resultCode == Activity.RESULT_OK) {//扫码收款
            if (data != null) {
                boolean paySuccess = data.getBooleanExtra("paySuccess", false);
                if (paySuccess) {
                    onLoad();
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4389 && data != null) {//扫码
            try {
                String result = data.getStringExtra("result");
                JSONObject json = new JSONObject(result);
                String jsonResult = json.getString("code");
                if (scanType == 1) {
                    tv_entrance_no.setText(jsonResult);
                } else {
                    tv_entrance_no.setText(jsonResult);
                }

            } catch (Exception e) {
                if (scanType == 1) {
                    ToastUtils.show("未能识别到采购码");
                } else {
                    ToastUtils.show("未能识别到车次码");
                }
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 4437) {//代卖费用
            if (data != null) {


                ArrayList<AgentChargeFee> list = (ArrayList<AgentChargeFee>) data.getSerializableExtra("datas");
                agentOtherAmountList.clear();
                agentOtherAmountList.addAll(list);

                double sum = 0;
                for (int i = 0; i < agentOtherAmountList.size(); i++) {
                    AgentChargeFee item = agentOtherAmountList.get(i);
                    sum = sum + NumberUtils.toDouble(item.getAmount());
                }
                tv_agent_extra_amount.setText("¥" + NumberUtils.toString(sum, 2));
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4406) {//车牌号
            if (data != null) {
                carNumber = data.getStringExtra("carNumber");
            }
        }
    }

    private void freshCarCodeVisibility() {

    }

    /**
     * Keeps the action list free of duplicates when the operate menu is opened more than once.
     */
    private void addActionIfMissing(String name) {
        if (!salesOrder.getActions().contains(name)) {
            salesOrder.getActions().add(name);
        }
    }

    /**
     * True while the in-page amount panel is open; the bottom controls check this and ignore taps
     * until it closes.
     */
    private boolean isAmountPopVisible() {
        if (rlAmountPop.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    private String carNumber;

    /**
     * Shows printNum; called after each local increase and after every load.
     */
    private void setPrintText() {
        tvPrintNum.setText(String.format("打印次数: %s", printNum));
    }

    /**
     * Routes clicks from the views registered in onInit and initToolBarView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fee_tip: {
                new CommonConfirmDialog2.Builder(this)
                        .content("合计金额=实收金额+手续费")
                        .positiveText("确定")
                        .show();
            }
            break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.img_entrance_no_scan:
                scanType = 2;
                startActivityForResult(new Intent(this, ScanActivity.class), 4389);

                break;
            // A fast double tap is ignored. Editable views fetch the account list once per open
            // dialog; read-only views show the account detail only when the first choice has a
            // name.
            case R.id.ll_account: {
                if (isAmountPopVisible()) {
                    return;
                }
                if (!ClickUtils.isFastDoubleClick(R.id.ll_account)) {
                    if (isCanChange || isModifyOrder) { //草稿单、预售单显示可选择账户
                        if (!isRequestAccount) {
                            isRequestAccount = true;
                            presenter.getAccountList();
                        }
                    } else {
                        if (!accountList.isEmpty()) {
                            if (TextUtils.isEmpty(accountList.get(0).getAccountName())) {
                                return;
                            }
                            showAmountPop(2);
                        }
                    }
                }
                break;
            }
            case R.id.ll_floor: {
                if (isAmountPopVisible()) {
                    return;
                }
                // The floor keyboard gets the total without the floor applied, plus the current
                // floor text; for example, a 100.37 total lets the user enter 0.37 to round down
                // to 100.
                if ((isCanChange || isModifyOrder) && isOpenFloorAmount) {
                    new KeyBoardHelper_Floor_Amount()
                            .createDialog(this, 0)
                            .setOnClickListener((string, s) -> {
                                floorAmount = NumberUtils.toDouble(string);
                                tvFloorAmount.setText(NumberUtils.toString(floorAmount, 2));
                                count();
                            })
                            .setGoodAttr(NumberUtils.toStringDecimal(getOrderTotalAmount(true)), tvFloorAmount.getText().toString())
                            .show();
                }
                break;
            }
            case R.id.ll_customer:
                if (isModifyOrder || isCanChange) {
                    CustomerListActivity.Companion.start(this);
                }
                break;
            case R.id.tv_product_add:
                GoodsListActivityNew.Companion.startActivity(SalesDetailActivity.this, goodsItems, warehouse.getWarehouseId(), warehouse.getName(), salesOrder.getRoundingType(),
                        salesOrder.getRoundingMethod(), salesOrder.getPrecision(), customer.getCustomId());
                break;
            // The warehouse can be changed only on draft orders.
            case R.id.ll_warehouse: {
                if (salesStatus.equals(orderDraft)) {
                    WarehouseListActivity.Companion.startFilterWarehouse(SalesDetailActivity.this, false, warehouse.getWarehouseId());
                }
                break;
            }
            // The typed fee is shown straight away with the received total; the next count() in an
            // editable view that is not the first entry computes the fee again from the account.
            case R.id.img_modify_fee: {
                ModifyFeeDialog feeDialog = ModifyFeeDialog.Companion.newInstance(saleFeeAmount + "");
                feeDialog.setOnClickListener(s -> {
                    saleFeeAmount = NumberUtils.toDouble(s);

                    tvSaleFeeAmount.setText("手续费：¥" + NumberUtils.toStringDecimal(saleFeeAmount));

                    tvAccountReceivedAmount.setText(NumberUtils.toStringDecimal(getReceivedAmount() + saleFeeAmount));
                });
                feeDialog.show(getSupportFragmentManager(), "fee");
                break;
            }
            // Editable views with the setting on fetch payment types for the charge keyboard;
            // otherwise the charge detail dialog is shown.
            case R.id.ll_advance_charge:
                if (isAmountPopVisible()) {
                    return;
                }
                if ((isCanChange || isModifyOrder) && isOpenExtraCharge) {
                    presenter.getPaymentTypeList();
                } else {
                    showAmountPop(1);
                }
                break;
            // Editable views merge the box catalog once and refresh before opening the box
            // keyboard; otherwise the box detail panel is shown.
            case R.id.ll_box:
                if (isAmountPopVisible()) {
                    return;
                }
                if ((isCanChange || isModifyOrder) && isOpenPlasticBox) {
                    if (!isEditBox) {
                        comparePlasticBox();
                        UIRefresh();
                        isEditBox = true;
                    }
                    showBoxDialog();
                } else {
                    showAmountPop(0);
                }
                break;
            case R.id.tv_return_history:
                SalesReturnOrderListActivity.Companion.start(this, salesOrder.getSellId());
                break;
            // The discount keyboard gets the goods total without commission, so the discount is
            // limited by that amount, and confirming recounts the totals.
            case R.id.tv_discount: {
                KeyBoardHelperDiscountPrice keyBoardHelperDiscountPrice = new KeyBoardHelperDiscountPrice();
                double totlePrice = GoodUtil.getGoodsTotalPriceNoCommission(true, goodsItems);
                keyBoardHelperDiscountPrice.createDialog(this, precisionType, totlePrice, discountPrice)
                        .setOnClickListener(discountPrice -> {
                            this.discountPrice = discountPrice;
                            tvDiscountsPrice.setText(cn.evretra.android.saas.sales.util.TextUtils.INSTANCE.formatMoneyText(String.format("-%s", NumberUtils.toStringDecimal(discountPrice)), true, 0.68f));
                            count();
                        });
                keyBoardHelperDiscountPrice.show();
            }
            break;
            // The employee lists are opened with the shop id and the current employee so the
            // current one can be marked; employeeTag routes the result.
            case R.id.ll_delivery_man:
                if (isCanChange || isModifyOrder) {
                    employeeTag = 1;
                    EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"), employeeDeliveryMan.getUserId());
                }
                break;
            case R.id.ll_seller:
                if (isCanChange || isModifyOrder) {
                    employeeTag = 0;
                    EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"), employeeSell.getUserId());
                }
                break;
            case R.id.tv_settlement_price:
                SettlementPriceListActivity.Companion.start(this, salesOrder.getSellId(), GoodUtil.getGoodsAgentList(goodsItems));
                break;
            // The sign message is requested only when the order has not been sent one yet.
            case R.id.view_send_msg:
                if (!"1".equals(salesOrder.getSend_msg())) {
                    presenter.sendSignMessage(salesOrder, 2);
                }
                break;
            case R.id.ll_delivery_status:
                if (salesStatus.equals(orderDraft) || salesStatus.equals(orderPrepare) || isModifyOrder) {
                    showDeliveryDialog();
                }
                break;
            // The operate button needs a loaded order with at least one action. In modify mode it
            // saves directly as a completed sale; otherwise it builds the action menu for the
            // current state.
            case R.id.tv_operate:
                if (isAmountPopVisible()) {
                    return;
                }

                if (salesOrder == null || salesOrder.getActions().isEmpty()) {
                    return;
                }
                if (isModifyOrder) {
                    if (checkData(orderDefault)) {
                        presenter.requestModify(buildSalesOrder(orderDefault, false));
                    }
                } else {
                    SaleOperatePop saleOperatePop = new SaleOperatePop(this);
                    if (!salesOrder.getActions().isEmpty()) {
                        // ONLINE_PAY is removed, then added again only under current conditions,
                        // so reopening the menu does not repeat it. SAVE and state codes are
                        // added only when missing.
                        salesOrder.getActions().remove("ONLINE_PAY");
                    }
                    // Presale adds SAVE, adds completed sale when the sales action is enabled, and
                    // then adds online pay when the total is not negative and scan pay is enabled.
                    if (orderPrepare.equals(salesStatus)) {
                        addActionIfMissing("SAVE");
                        if (SalesSettingsUtils.Companion.isSalesAction_Open("销售")) {
                            addActionIfMissing(orderDefault);
                            //预售单增加在线支付
                            if (getOrderTotalAmount(false) >= 0 && SalesSettingsUtils.Companion.isSalesAction_Open("扫码收款")) {
                                salesOrder.getActions().add("ONLINE_PAY");
                            }
                        }
                    } else if (orderDraft.equals(salesStatus)) {
                        addActionIfMissing("SAVE");
                        if (SalesSettingsUtils.Companion.isSalesAction_Open("预售")) {
                            addActionIfMissing(orderPrepare);
                        }
                        if (SalesSettingsUtils.Companion.isSalesAction_Open("销售")) {
                            addActionIfMissing(orderDefault);
                            //草稿单增加在线支付
                            if (getOrderTotalAmount(false) >= 0 && SalesSettingsUtils.Companion.isSalesAction_Open("扫码收款")) {
                                salesOrder.getActions().add("ONLINE_PAY");
                            }
                        }
                    } else if (orderDefault.equals(salesStatus)) {
                        //销售单欠款余额不为0显示在线收款
                        if (NumberUtils.toDouble(salesOrder.getAmountOwed()) != 0 &&
                                NumberUtils.toDouble(salesOrder.getReceivedAmount()) == NumberUtils.toDouble(salesOrder.getTotalReceivedAmount()) &&
                                !"1".equals(salesOrder.isOnlineOrder()) && getOrderTotalAmount(false) >= 0 && SalesSettingsUtils.Companion.isSalesAction_Open("扫码收款")) {
                            salesOrder.getActions().add("ONLINE_PAY");
                        }
                    }
                    saleOperatePop.setActions(salesOrder.getActions());
                    saleOperatePop.show(llBottom);
                    saleOperatePop.setOnClickListener(s -> {
                        // State codes save under that state, SAVE keeps the current state, and
                        // MODIFY switches to modify mode and reloads. ONLINE_PAY on a completed
                        // sale opens scan pay for the owed amount; in other states it saves
                        // through the online-pay path.
                        if (s.equals(orderDefault) || s.equals(orderDraft) || s.equals(orderPrepare)) {//保存
                            if (checkData(s)) {
                                saveOrder(s);
                            }
                        } else if (s.equals("SAVE")) {//保存
                            if (checkData(salesStatus)) {
                                saveOrder(salesStatus);
                            }
                        } else if (s.equals("MODIFY")) {//修改
                            action = null;
                            //切换到改单视图
                            isModifyOrder = true;
                            onLoad();

                        } else if (s.equals("REVOKE")) {
                            showOperateDialog(1);
                        } else if (s.equals("DELETE")) {//删除
                            showOperateDialog(2);
                        } else if (s.equals("RETURN")) {//退货
                            Intent intent = new Intent(this, SalesReturnOrderActivity.class);
                            intent.putExtra("object_sales_order", salesOrder);
                            startActivityForResult(intent, 4178);
                        } else if ("ONLINE_PAY".equals(s)) {//扫码收款
                            if (orderDefault.equals(salesStatus)) {//销售单调用扫码收款
                                if ("1".equals(SpUtils.getString("sp_open_online_pay"))) {
                                    ScanPayActivity.Companion.start(this, sellId, salesOrder.getOwedAmount(), 0, null, false);
                                } else {
                                    ScanPayApplyActivity.Companion.start(SalesDetailActivity.this, R.style.AppTheme, Constant.INSTANCE.getONLINE_PAY_APPLY_INTRODUCE_URL(), HttpUtils.INSTANCE.getHeadParams(), "扫码收银");
                                }
                            } else {
                                if (checkData(s)) {
                                    saveOrder(s);
                                }
                            }
                        }
                    });
                }

                break;
            default:
                break;
        }
    }

    /**
     * The service is both started and bound with BIND_AUTO_CREATE; iWoyouService is set when the
     * connection arrives and cleared on disconnect, and onDestroy unbinds.
     */
    private void initSunMi() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                iWoyouService = IWoyouService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                iWoyouService = null;
            }
        };
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * 改单单视图获取商品销售总金额
     *
     * @param ignored 是否忽略抹零 true 忽略 false 不忽略
     * @return
     */
    private double getOrderTotalAmount(boolean ignored) {
        // Tax is added only when the tax setting is on. The floor amount is passed as 0 when
        // ignored, so getOrderTotalAmount(true) gives the total before rounding off, for the floor
        // keyboard.
        double totalTax = 0;
        if(isOpenTax){
            for(GoodsItem goodsItem : goodsItems){
                totalTax = totalTax + NumberUtils.toDouble(goodsItem.getTaxAmount());
            }
        }
        double amount = GoodUtil.getTotalAmount(salesOrder.getRoundingType(),
                salesOrder.getRoundingMethod(),
                salesOrder.getPrecision(),
                goodsItems,
                boxList,
                extraChargeList,
                ignored ? 0 : floorAmount,
                NumberUtils.toDouble(discountPrice), totalTax);

        return amount;
    }

    private void getPrintSet() {
        // Cloud printing is blocked while a request is running; the flag is cleared in onFinish,
        // and the count increases before the request whatever its result.
        if ("E".equals(SpUtils.getString("sp_printer_type"))) {//云打印
            if(cloudPrintFlag){
                return;
            }
            printNum = printNum + 1;
            setPrintText();
            cloudPrintFlag = true;
            PrintService.INSTANCE.sellXpPrint(sellId, SpUtils.getString("sp_cloud_printer_id"))
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(new HttpObserver<Object>() {

                        @Override
                        protected void onFinish() {
                            cloudPrintFlag = false;
                        }
                        @Override
                        protected void onSucceed(Object data) throws Exception {

                        }
                    });
        } else {//蓝牙
            presenter.getSellPrintSet(sellId);
        }
    }

    /**
     * 打印
     */
    public void returnPrintSetting(SaleOrderPrintSettingAllEntity result) {
        // Stores the print settings and template. Print type "2" reads the level field's show
        // state (default "1") and prints through the cloud with it; other print types check the
        // Bluetooth connection and print. Print type "2" with no detail list prints nothing.
        printSettingEntities.clear();
        printSettingEntities.addAll(result.getList());
        printSet = result.getPrintSet();
        printTemplateId = result.getSellPrintTemplateId();
        //打印模板类型
        if ("2".equals(SpUtils.getString("sp_print_type"))) {
            boolean isShowOrderProductLevel;
            if (!printSettingEntities.isEmpty() && printSettingEntities.get(0).getDetail() != null) {
                Iterator<SaleOrderPrintSettingEntity.DetailBean> salesPrintSettingEntityIterator = printSettingEntities.get(0).getDetail().iterator();
                String showState = "1";
                while (salesPrintSettingEntityIterator.hasNext()) {
                    SaleOrderPrintSettingEntity.DetailBean salesPrintSettingEntity = salesPrintSettingEntityIterator.next();
                    if (salesPrintSettingEntity.getSetFieldName().equals("等级")) {
                        showState = salesPrintSettingEntity.getShowState();
                        break;
                    }
                }
                isShowOrderProductLevel = "1".equals(showState);
                printCloudData(isShowOrderProductLevel);
                return;
            }
        } else {
            judgementConnection();
        }
    }

    /**
     * 云打印
     */
    private void printCloudData(boolean isShowProductLevel) {
        // The order is rendered to bytes by YBXPrintfHelper, wrapped by ByteHelper with a
        // timestamped header, Base64-encoded and handed to the presenter.
        byte[] data = YBXPrintfHelper.printfCloudSell(salesOrder, isShowProductLevel);
        String mac = "0 00-00-00-00-00-00 " + ByteHelper.GetTimestamp();
        final String content = Base64.encodeToString(ByteHelper
                .WrapEPrintContent("".getBytes(), mac.getBytes(), false, false, data), Base64.DEFAULT);
        presenter.uploadCloudPrint(content);
    }

    /**
     * 判断连接
     */
    private void judgementConnection() {
        // Prints only when checkBluetoothEnable passes. Types A, B, D and F use detail mode 1 when
        // the template is "1" or the type is not B or F, and mode 2 otherwise; every other type
        // uses mode 2. For example "D" gives 1, "B" with template "3" gives 2, and "C" gives 2.
        String sp_printer_type = SpUtils.getString("sp_printer_type");
        BluetoothAdapter bluetoothAdapter = BluetoothUtil.getBTAdapter();
        BluetoothDevice bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter);
        if (PrintManyUtil.INSTANCE.checkBluetoothEnable(SalesDetailActivity.this, bluetoothAdapter, bluetoothDevice)) {
            printNum = printNum + 1;
            setPrintText();
            if ("A".equals(sp_printer_type) || "B".equals(sp_printer_type) ||
                    "D".equals(sp_printer_type) || "F".equals(sp_printer_type)) {

                if ("1".equals(printTemplateId) || (!"B".equals(sp_printer_type) && !"F".equals(sp_printer_type))) {
                    getSalesPrintDetail(1);
                } else {
                    getSalesPrintDetail(2);
                }
            } else {
                getSalesPrintDetail(2);
            }
        }
    }

    /**
     * 销售单详情
     */
    private void getSalesPrintDetail(int sp_printer_type) {
        // Field states default to "1" when a field is missing from the first settings entry;
        // without settings or printSet no request is made.
        if (!printSettingEntities.isEmpty() &&
                printSettingEntities.get(0).getDetail() != null &&
                printSet != null) {
            SaleOrderPrintSettingEntity.DetailBean batchNumberDetailBean = null;
            SaleOrderPrintSettingEntity.DetailBean nameDetailBean = null;
            SaleOrderPrintSettingEntity.DetailBean amountDetailBean = null;
            SaleOrderPrintSettingEntity.DetailBean ownerId = null;
            for (SaleOrderPrintSettingEntity.DetailBean detailBean : printSettingEntities.get(0).getDetail()) {
                if (detailBean.getSetFieldName().equals("批次号")) {
                    batchNumberDetailBean = detailBean;
                }
                if (detailBean.getSetFieldName().equals("货主")) {
                    ownerId = detailBean;
                }
                if (detailBean.getSetFieldName().equals("等级")) {
                    nameDetailBean = detailBean;
                }
                if (detailBean.getSetFieldName().equals("溯源码")) {
                    amountDetailBean = detailBean;
                }
            }

            String batchNumberState = "1";
            String ownerIdState = "1";
            String nameState = "1";
            String amountState = "1";
            if (batchNumberDetailBean != null) batchNumberState = batchNumberDetailBean.getShowState();
            if (nameDetailBean != null) nameState = nameDetailBean.getShowState();
            if (amountDetailBean != null) amountState = amountDetailBean.getShowState();
            if (ownerId != null) {
                ownerIdState = ownerId.getShowState();
            }
            presenter.getSalesPrintDetail(sellId, sp_printer_type, printSet.getIsMergeGoods(), batchNumberState, ownerIdState, nameState, amountState);
        }
    }


    /**
     * Mode 0 prints through the bound service, and any exception there is dropped. Mode 2 first
     * copies the first section's field states into the other sections when goods are merged, then
     * prints with printManyRD for types B and F or with printOrderDetail for type C.
     */
    public void returnSalesPrintDetail(SalesOrder data,
                                       int sp_printer_type,
                                       String isMergeGoods,
                                       String batchNumberState,
                                       String ownerIdState,
                                       String nameState,
                                       String amountState) {

        if (sp_printer_type == 0) {//v5
            try {
                ArrayList<Byte> datas = PrintManyUtil.INSTANCE.printManyOther(data, "E", printSet, printTemplateId, printSettingEntities);
                new SunmiUtil().sendData(iWoyouService, new ByteHelper().byte_output(datas));
            } catch (Exception e) {

            }
        } else if (sp_printer_type == 2) {//蓝牙打印
            if ("1".equals(isMergeGoods)) {
                for (int i = 0; i < printSettingEntities.size(); i++) {
                    if (i >= 1) {
                        for (SaleOrderPrintSettingEntity.DetailBean detailBean : printSettingEntities.get(i).getDetail()) {
                            if (detailBean.getSetFieldName().equals("批次号")) {
                                detailBean.setShowState(batchNumberState);
                            }
                            if (detailBean.getSetFieldName().equals("货主")) {
                                detailBean.setShowState(ownerIdState);
                            }
                            if (detailBean.getSetFieldName().equals("等级")) {
                                detailBean.setShowState(nameState);
                            }
                            if (detailBean.getSetFieldName().equals("溯源码")) {
                                detailBean.setShowState(amountState);
                            }
                        }
                    }
                }
            }
            String sp_printer = SpUtils.getString("sp_printer_type");
            if ("B".equals(sp_printer) || "F".equals(sp_printer) ) {
                PrintManyUtil.INSTANCE.printManyRD(this, sp_printer, data, printSet, printTemplateId, printSettingEntities);
            } else if ("C".equals(sp_printer) || "F".equals(sp_printer) ) {
                PrintManyUtil.INSTANCE.printOrderDetail(this, data, sp_printer, printSet, printTemplateId, printSettingEntities);
            }
        }
    }

    /**
     * Stores the HTML data for later use. Type F and template "1" are refused; with Bluetooth off,
     * enabling is requested (4164) and printing continues in onActivityResult; type A prints
     * straight away.
     */
    public void returnSalesPrintHTML(String result) {
        printYMData = result;
        if ("F".equals(SpUtils.getString("sp_printer_type"))) {
            ToastUtils.show("暂不支持该模板打印");
        } else {
            if (btAdapter.isEnabled()) {
                if ("1".equals(printTemplateId)) {
                    ToastUtils.show("暂不支持该模板打印");
                    return;
                } else if ("A".equals(SpUtils.getString("sp_printer_type"))) {
                    PrintManyUtil.INSTANCE.printManyYM(getActivity(), printYMData);
                }
            } else {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4164);
            }
        }
    }

    /**
     * Chooses the failure toast for a scan result; the entrance-number scan button sets it to 2.
     */
    private int scanType = 1;

    /**
     * 接受消息（开启打印）
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        // Event 296 prints the stored YM data once the saved printer is connected, or opens the
        // settings when no address is stored; event 305 clears the stored address and opens the
        // settings.
        if (event.msg == 296) {//开启打印
            String printerAddress = SpUtils.getString("sp_printer_address");
            if (printerAddress == null || "".equals(printerAddress)) {
                PrintfSettingActivity.startActivity(this, REQUEST_SETTING);
            } else {
                new PrintYMHelper().connect1(getActivity(), printerAddress, true, () -> {
                    if ("1".equals(printTemplateId)) {
                        ToastUtils.show("暂不支持该模板打印");
                    } else {
                        PrintManyUtil.INSTANCE.printManyYM(this, printYMData);
                    }
                });
            }
        } else if (event.msg == 305) {//删除了打印
            SpUtils.put("sp_printer_address", "");
            PrintfSettingActivity.startActivity(this, REQUEST_SETTING);
        }
    }

    /**
     * 蓝牙连接监听
     *
     * @param printerInterface
     * @param state
     */
    @Override
    public void printerObserverCallback(PrinterInterface printerInterface, int state) {

        // The callback can arrive off the main thread, so the result is posted to the UI thread;
        // state 1 shows success and prints, and any other state shows failure. Nothing happens
        // when no printer type is stored.
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return;
        }

        runOnUiThread(() -> {
            if (state == 1) {
                ToastUtils.show("连接成功！");
                judgementConnection();
            } else {
                ToastUtils.showShort("连接失败");
            }
        });
    }

    @Override
    public void printerReadMsgCallback(PrinterInterface printerInterface, byte[] bytes) {

    }


    /**
     * The printer observer is registered only while the screen is visible, between onStart and
     * onStop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        PrinterObserverManager.getInstance().remove(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PrinterObserverManager.getInstance().add(this);
    }

    /**
     * Unregisters from EventBus, unbinds the printer service if a connection was created, and
     * releases the view bindings after the base class destroy.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        unbinder.unbind();
    }

    private void shareWxMinProgram(String sellId) {
    }

    /**
     * True while a cloud print request is running; getPrintSet ignores taps until onFinish clears
     * it.
     */
    private boolean cloudPrintFlag = false;

    /**
     * Shows the link share built from the extension result through WXUtils.showLinkShare.
     */
    public void showExtensionDialog(ShareExtensionEntity result) {
        WXUtils.INSTANCE.showLinkShare(this, result);
    }

}
