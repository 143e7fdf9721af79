/*
 * Builds the filter screen for the product sales summary. A caller starts it for a result with a
 * SaleSummaryProductSearchEntity, and each row click opens a picker screen or a date dialog.
 * Picker results come back through onActivityResult and fill fields of that one shared entity,
 * which updateUI then copies onto the labels. The two text inputs are read back into the entity
 * before each redraw and again on confirm. Confirm checks the date range and returns the entity as
 * the result, while clear resets it to a fresh entity dated from a stored value.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evretra.android.common.ui.activity.ToolbarActivity;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Customer;
import cn.evretra.android.saas.sales.entity.Employee;
import cn.evretra.android.saas.sales.entity.GoodLevelEditEntity;
import cn.evretra.android.saas.sales.entity.ProductCategory;
import cn.evretra.android.saas.sales.entity.ProductManager;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.entity.Supplier;
import cn.evretra.android.saas.sales.entity.Warehouse;
import cn.evretra.android.saas.sales.entity.owner.Owner;
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity;
import cn.evretra.android.saas.sales.ui.module.common.ProductLevelListActivity;
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity;
import cn.evretra.android.saas.sales.ui.module.product.CategoryListActivity;
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity;
import cn.evretra.android.saas.sales.ui.module.summary.BatchSelectActivity;
import cn.evretra.android.saas.sales.util.DateUtil;
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils;

import com.facebook.stetho.common.LogUtil;

/**
 * 销售汇总--商品筛选界面
 */
public class SaleSummaryProductDetailSearchActivity extends ToolbarActivity {

    // Bound by SaleSummaryProductDetailSearchActivity_ViewBinding
    EditText et_order_no;
    EditText et_trace_no;
    /**
     * These labels only display names held in searchEntity; the matching ids live in the entity
     * alone, and the date labels are also read back as the starting values for the date dialog.
     */
    TextView tv_customer;
    TextView tv_warehouse;
    TextView tv_product;
    TextView tv_supply;
    TextView tv_seller;
    TextView tv_create_user;
    TextView tv_category;
    TextView tv_product_type;
    TextView tv_batch;
    TextView tv_begin_date;
    TextView tv_end_date;
    TextView tv_level;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy, which nulls the bound
     * view fields and removes the row click listeners.
     */
    private Unbinder unbinder;

    /**
     * Request code for choosing the creating user. The 4120 branch below also reads an extra named
     * employee, so the two employee results are told apart only by request code.
     */
    private static final int REQUEST_CODE_SELECT_CREATE_USER = 300;
    /**
     * The single filter state edited by this screen. onCreate replaces it with the entity passed
     * in, or with a fresh one when none was passed, and clear replaces it again, so it is non-null
     * whenever a click or result arrives.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();

    /**
     * Opens the screen for a result with request code 4168 and passes the current filter under
     * intent_search_entity; confirm returns the edited entity under the same key with RESULT_OK.
     */
    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity searchEntity) {
        Intent intent = new Intent(activity, SaleSummaryProductDetailSearchActivity.class);
        intent.putExtra("intent_search_entity", searchEntity);
        activity.startActivityForResult(intent, 4168);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_summary_product_detail_search);
        unbinder = ButterKnife.bind(this);
        // With no extra, a blank entity is used and the views keep their layout defaults;
        // otherwise every display field is shown through updateUI.
        searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
        if (searchEntity == null) {
            searchEntity = new SaleSummaryProductSearchEntity();
        } else {
            et_order_no.setText(searchEntity.order_no);
            updateUI();
        }
    }

    @Override
    protected CharSequence onCreateToolbarTitle() {
        return "筛选";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls every bound view field, so no view may be touched after this; a second
        // unbind throws IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Copies each display field of searchEntity onto its view, including the two text inputs, so
     * text typed but not yet saved into the entity is overwritten; callers store the inputs first.
     * Owner and board values have no view here.
     */
    private void updateUI() {
        et_order_no.setText(searchEntity.order_no);
        et_trace_no.setText(searchEntity.trace_no);
        tv_customer.setText(searchEntity.custom_name);
        tv_warehouse.setText(searchEntity.warehouse_name);
        tv_supply.setText(searchEntity.supply_name);
        tv_seller.setText(searchEntity.seller_name);
        tv_product.setText(searchEntity.product_name);
        tv_category.setText(searchEntity.cat_name);
        tv_product_type.setText(searchEntity.product_type_name);
        tv_batch.setText(searchEntity.batch_number);
        tv_create_user.setText(searchEntity.create_user_name);
        tv_begin_date.setText(searchEntity.begin_date);
        tv_end_date.setText(searchEntity.end_date);
        tv_level.setText(searchEntity.product_level_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker or a result without data leaves the filter unchanged and skips the
        // redraw.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return;
        }

        // Each branch reads the picker's extra by its own key and stores both id and display name.
        // An unmatched request code changes nothing but still reaches the save-and-redraw steps
        // below.
        if (requestCode == CustomerListActivity.REQUEST_CODE) {
            Customer customer = (Customer) intent.getSerializableExtra("intent_customer");
            searchEntity.custom_id = customer.getCustomId();
            searchEntity.custom_name = customer.getName();
        } else if (requestCode == 4097) {
            Warehouse warehouse = (Warehouse) intent.getSerializableExtra("intent_warehouse");
            searchEntity.warehouse_id = warehouse.getWarehouseId();
            searchEntity.warehouse_name = warehouse.getName();
        } else if (requestCode == 4116) {
            ProductManager good = (ProductManager) intent.getSerializableExtra("salesOrderItem");
            searchEntity.product_id = good.getProductId();
            searchEntity.product_name = good.getName();
            // Picking a new product clears agent_sell_id, the batch and the level, so a batch or
            // level chosen for the earlier product is not kept.
            searchEntity.agent_sell_id = null;
            searchEntity.batch_number = null;
            searchEntity.product_level_id = null;
            searchEntity.product_level_name = null;
        } else if (requestCode == 4134) {
            ProductCategory productCategory = (ProductCategory) intent.getSerializableExtra("productCategory");
            searchEntity.cat_id = productCategory.getCatId();
            searchEntity.cat_name = productCategory.getName();
        } else if (requestCode == 4129) {
            // The batch picker returns a plain string, so only batch_number is set and no id goes
            // with it.
            String intent_batch_info = intent.getStringExtra("intent_batch_info");
            searchEntity.batch_number = intent_batch_info;
        } else if (requestCode == 4120) {
            Employee employee = (Employee) intent.getSerializableExtra("employee");
            searchEntity.sell_user_id = employee.getUserId();
            searchEntity.seller_name = employee.getName();
        } else if (requestCode == 4132) {
            //拥有者
            Owner owner = (Owner) intent.getSerializableExtra("owner");
            // The owner is stored in the entity, but updateUI has no view for it, so the choice is
            // not shown on this screen.
            searchEntity.owner_id = owner.getOwnerId();
            searchEntity.owner_name = owner.getName();
        } else if (requestCode == 4131) {
            //供应商
            Supplier supplier = (Supplier) intent.getSerializableExtra("supplier");
            searchEntity.supplier_id = supplier.getSupplierId();
            searchEntity.supply_name = supplier.getName();
        } else if(requestCode == REQUEST_CODE_SELECT_CREATE_USER){
            Employee employee = (Employee) intent.getSerializableExtra("employee");
            LogUtil.d("SaleSummaryProductDetailSearchActivity", employee.getUserId());
            searchEntity.create_user_id = employee.getUserId();
            searchEntity.create_user_name = employee.getName();
        } else if(requestCode == 4358){
            GoodLevelEditEntity entity = (GoodLevelEditEntity) intent.getSerializableExtra("productLevel");
            searchEntity.product_level_id = entity.getLevelId();
            searchEntity.product_level_name = entity.getName();
        }else if (requestCode == 4169) {
            // The label itself becomes product_type_name and is mapped to an id string, so for
            // example "代卖" sets product_type_id to "3". A label outside the four cases changes the
            // shown name but keeps the previous id.
            String type = intent.getStringExtra("type");
            searchEntity.product_type_name = type;
            switch (type) {
                case "全部":
                    searchEntity.product_type_id = "0";
                    break;
                case "自营非批":
                    searchEntity.product_type_id = "1";
                    break;
                case "自营批":
                    searchEntity.product_type_id = "2";
                    break;
                case "代卖":
                    searchEntity.product_type_id = "3";
                    break;
            }
        }else if (requestCode == 4356) {
            // Board id and number go into the entity but are not displayed by updateUI.
            String boardId = intent.getStringExtra("BoardId");
            String boardNumber = intent.getStringExtra("BoardNumber");
            searchEntity.board_id = boardId;
            searchEntity.board_number = boardNumber;
        }
        // The inputs are saved before updateUI because updateUI writes the entity values back into
        // them, which would otherwise erase text typed since the last save.
        searchEntity.order_no = et_order_no.getText().toString();
        searchEntity.trace_no = et_trace_no.getText().toString();
        updateUI();
    }

    /**
     * Handles row clicks forwarded by the view binding. Picker rows launch selection screens whose
     * results return through onActivityResult, date rows open a dialog whose callback writes
     * straight into the entity, and clear and confirm act on the entity directly.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case com.iyuhu.trade.erp.R.id.vg_customer:
                Intent intent = new Intent(this, CustomerListActivity.class);
                startActivityForResult(intent, CustomerListActivity.REQUEST_CODE);
                break;
            case com.iyuhu.trade.erp.R.id.vg_warehouse:
                intent = new Intent(this, WarehouseListActivity.class);
                // Along with two fixed filter extras, the current warehouse_id is passed under
                // selectId.
                intent.putExtra("isStock", true);
                intent.putExtra("filter_warehouse", "1");
                intent.putExtra("selectId", searchEntity.warehouse_id);
                startActivityForResult(intent, 4097);
                break;
            case com.iyuhu.trade.erp.R.id.vg_product:
                //商品
                GoodListActivity.Companion.start(this, searchEntity.warehouse_id);
                break;
            case R.id.vg_supply:
                SupplierSelectActivity.Companion.start(activity, null);
                break;
            case com.iyuhu.trade.erp.R.id.vg_seller:
                EmployeeListActivity.Companion.start(
                        this,
                        SpUtils.getString("sp_shop_id"),
                        searchEntity.sell_user_id
                );
                break;
            case com.iyuhu.trade.erp.R.id.vg_create_user:
                // Launched here rather than through the helper so the result arrives under
                // REQUEST_CODE_SELECT_CREATE_USER; the shop id is read from stored preferences
                // under sp_shop_id.
                intent = new Intent(this, EmployeeListActivity.class);
                intent.putExtra("shopId", SpUtils.getString("sp_shop_id"));
                startActivityForResult(intent, REQUEST_CODE_SELECT_CREATE_USER);
                break;
            case com.iyuhu.trade.erp.R.id.vg_category:
                CategoryListActivity.Companion.start(this, searchEntity.cat_id);
                break;
            case R.id.vg_product_type:
                ProductTypeSelectActivity.startActivity(this);
                break;
            case com.iyuhu.trade.erp.R.id.vg_batch:
                //批次
                BatchSelectActivity.start(this, searchEntity.batch_number);
                break;
            case R.id.vg_level:
                //商品定级
                if(searchEntity.product_id == null || searchEntity.product_id.isEmpty()){
                    ToastUtils.show("请先选择商品");
                    return;
                }
                ProductLevelListActivity.Companion.start(this, searchEntity.product_id, searchEntity.product_level_id);
                break;
            case com.iyuhu.trade.erp.R.id.vg_begin_date:
                // The callback sets both dates at once and saves the inputs before redrawing. The
                // end-date row builds an identical callback, and the last int argument (0 here, 1
                // there) is the only difference between the two launches.
                DateSelectUtils.Listener listener = new DateSelectUtils.Listener() {
                    @Override
                    public void onConfirm(String beginDate, String endDate) {
                        tv_begin_date.setText(beginDate);
                        tv_end_date.setText(endDate);
                        searchEntity.begin_date = beginDate;
                        searchEntity.end_date = endDate;
                        searchEntity.order_no = et_order_no.getText().toString();
                        searchEntity.trace_no = et_trace_no.getText().toString();
                        updateUI();
                    }
                };
                new DateSelectUtils(this).showDateDialog(
                        tv_begin_date.getText().toString(),
                        tv_end_date.getText().toString(),
                        listener, 0
                );
                break;
            case com.iyuhu.trade.erp.R.id.vg_end_date:
                listener = new DateSelectUtils.Listener() {
                    @Override
                    public void onConfirm(String beginDate, String endDate) {
                        tv_begin_date.setText(beginDate);
                        tv_end_date.setText(endDate);
                        searchEntity.begin_date = beginDate;
                        searchEntity.end_date = endDate;
                        searchEntity.order_no = et_order_no.getText().toString();
                        searchEntity.trace_no = et_trace_no.getText().toString();
                        updateUI();
                    }
                };
                new DateSelectUtils(this).showDateDialog(
                        tv_begin_date.getText().toString(),
                        tv_end_date.getText().toString(),
                        listener, 1
                );
                break;
            case com.iyuhu.trade.erp.R.id.clear:
                // Replacing the whole entity resets every id, name and both inputs at once. Both
                // dates are then set to the same stored sp_tdate value, which gives a one-day
                // range.
                searchEntity = new SaleSummaryProductSearchEntity();
                searchEntity.begin_date = SpUtils.getString("sp_tdate");
                searchEntity.end_date = SpUtils.getString("sp_tdate");
                updateUI();
                break;
            case com.iyuhu.trade.erp.R.id.confirm:
                try {
                    // When DateCompare returns true for the two dates and 3, a toast is shown and
                    // the screen stays open with nothing returned. Any exception thrown inside the
                    // try shows the date toast instead and also leaves the screen open.
                    if (DateUtil.DateCompare(searchEntity.begin_date, searchEntity.end_date, 3)){
                        ToastUtils.show("最大筛选范围为3个月");
                        return;
                    }
                    //保存查询条件
                    searchEntity.order_no = et_order_no.getText().toString();
                    searchEntity.trace_no = et_trace_no.getText().toString();
                    // The edited entity is returned under intent_search_entity, the same key
                    // startActivity used, together with RESULT_OK.
                    Intent extra = new Intent();
                    extra.putExtra("intent_search_entity", searchEntity);
                    setResult(Activity.RESULT_OK, extra);
                    finish();
                } catch (Exception e) {
                    ToastUtils.show("请选择正确的日期");

                }
                break;
        }
    }
}
