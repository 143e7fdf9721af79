/*
 * Edits the filters for a product sales report and hands them back to the caller. A caller
 * launches it with startActivity, which passes the current SaleSummaryProductSearchEntity and
 * waits under request code 4168. onCreate then takes that entity as searchEntity and shows it.
 * Each row opens a picker for a result, onActivityResult writes the picked id and name into
 * searchEntity, and updateUI repaints every field from it, so searchEntity is the one state the
 * views follow. Confirm runs a date-range check, then returns the entity under the same extra key
 * it came in with.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evretra.android.common.ui.activity.ToolbarActivity;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Customer;
import cn.evretra.android.saas.sales.entity.ProductCategory;
import cn.evretra.android.saas.sales.entity.ProductManager;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.entity.Warehouse;
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity;
import cn.evretra.android.saas.sales.ui.module.product.CategoryListActivity;
import cn.evretra.android.saas.sales.util.DateUtil;
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils;

public class GoodReportSearchActivity extends ToolbarActivity {


    /**
     * Filled in by GoodReportSearchActivity_ViewBinding during ButterKnife.bind and set back to
     * null by unbind, so these views are only usable between onCreate and onDestroy.
     */
    TextView tv_customer;
    TextView tv_warehouse;
    TextView tv_product;
    TextView tv_category;
    TextView tv_product_type;
    TextView tv_begin_date;
    TextView tv_end_date;
    Switch sv_sort_by_level;


    /**
     * Holds every chosen filter. onCreate replaces it with the caller's entity and clear replaces
     * it again, so listeners must read this field rather than keep an older reference.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
    private Unbinder unbinder;


    /**
     * The caller's onActivityResult sees request code 4168. The entity travels as a Serializable
     * extra.
     */
    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity entity) {
        Intent intent = new Intent(activity, GoodReportSearchActivity.class);
        intent.putExtra("intent_search_entity", entity);
        activity.startActivityForResult(intent, 4168);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_report_search);
        // Binding must come before updateUI, which writes to the bound views.
        unbinder = ButterKnife.bind(this);

        searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
        // With no extra, a fresh entity is used and the views keep their layout defaults. updateUI
        // runs only for a passed-in entity.
        if (searchEntity == null) {
            searchEntity = new SaleSummaryProductSearchEntity();
        } else {
            updateUI();
        }

        // The listener is attached after updateUI, so the first setChecked doesn't fire it. Later
        // setChecked calls from updateUI fire it only on a real change, and it then writes back
        // the same value.
        sv_sort_by_level.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores "level" and unchecked stores null, which matches the equals test
                // in updateUI.
                searchEntity.group_type = isChecked ? "level" : null;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound views and click listeners. A second unbind would throw, so it belongs
        // only here.
        unbinder.unbind();
    }


    /**
     * Copies each name and date from searchEntity into its TextView. The ids stay only in the
     * entity and are never displayed.
     */
    private void updateUI() {
        tv_customer.setText(searchEntity.custom_name);
        tv_warehouse.setText(searchEntity.warehouse_name);
        tv_product.setText(searchEntity.product_name);
        tv_category.setText(searchEntity.cat_name);
        tv_product_type.setText(searchEntity.product_type_name);
        tv_begin_date.setText(searchEntity.begin_date);
        tv_end_date.setText(searchEntity.end_date);

        // Any group_type other than "level", null included, leaves the switch off.
        sv_sort_by_level.setChecked("level".equals(searchEntity.group_type));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or missing data changes nothing and skips the repaint.
        if (resultCode == RESULT_OK && data != null) {

            if (requestCode == CustomerListActivity.REQUEST_CODE) {
                Customer customer = (Customer) data.getSerializableExtra("intent_customer");
                searchEntity.custom_id = customer.getCustomId();
                searchEntity.custom_name = customer.getName();

            } else if (requestCode == 4097) {
                Warehouse warehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
                searchEntity.warehouse_id = warehouse.getWarehouseId();
                searchEntity.warehouse_name = warehouse.getName();

            } else if (requestCode == 4134) {
                ProductCategory category = (ProductCategory) data.getSerializableExtra("productCategory");
                searchEntity.cat_id = category.getCatId();
                searchEntity.cat_name = category.getName();

            } else if (requestCode == 4169) {
                String type = data.getStringExtra("type");
                searchEntity.product_type_name = type;

                // Only the three fixed labels set an id, to "0", "1" or "2". Any other label, such
                // as the text returned for tv_type_3, keeps the previous product_type_id while the
                // name changes.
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
                }

            } else if (requestCode == 4116) {
                ProductManager product = (ProductManager) data.getSerializableExtra("salesOrderItem");
                searchEntity.product_id = product.getProductId();
                searchEntity.product_name = product.getName();

                // Choosing a product clears agent_sell_id and batch_number, so values tied to an
                // earlier product don't carry over.
                searchEntity.agent_sell_id = null;
                searchEntity.batch_number = null;
            }

            // One repaint covers every branch, including a request code that none of them matches.
            updateUI();
        }
    }


    @Override
    protected CharSequence onCreateToolbarTitle() {
        return "筛选";
    }

    public void onClick(View view) {
        switch (view.getId()) {

            case com.iyuhu.trade.erp.R.id.vg_customer:
                Intent customerIntent = new Intent(GoodReportSearchActivity.this, CustomerListActivity.class);
                startActivityForResult(customerIntent, CustomerListActivity.REQUEST_CODE);
                break;

            case com.iyuhu.trade.erp.R.id.vg_warehouse:
                Intent warehouseIntent = new Intent(GoodReportSearchActivity.this, WarehouseListActivity.class);
                warehouseIntent.putExtra("isStock", true);
                warehouseIntent.putExtra("filter_warehouse", "1");
                warehouseIntent.putExtra("selectId", searchEntity.warehouse_id);
                startActivityForResult(warehouseIntent, 4097);
                break;

            case com.iyuhu.trade.erp.R.id.vg_product:
                // Passes searchEntity.warehouse_id, so a warehouse picked first is the one handed
                // to the product list.
                GoodListActivity.Companion.start(this, searchEntity.warehouse_id);
                break;

            case com.iyuhu.trade.erp.R.id.vg_category:
                CategoryListActivity.Companion.start(GoodReportSearchActivity.this, searchEntity.cat_id);
                break;

            case R.id.vg_product_type:
                ProductTypeSelectActivity.startActivity(this);
                break;
            case com.iyuhu.trade.erp.R.id.vg_begin_date:
                DateSelectUtils dateSelectUtils = new DateSelectUtils(this);
                // The dialog starts from the dates on screen, and its confirm writes both begin
                // and end whichever row was tapped. The trailing 0 here, against 1 in the end-date
                // branch, is the only difference between the two branches.
                dateSelectUtils.showDateDialog(tv_begin_date.getText().toString(), tv_end_date.getText().toString(), new DateSelectUtils.Listener() {
                    @Override
                    public void onConfirm(String beginDate, String endDate) {
                        tv_begin_date.setText(beginDate);
                        tv_end_date.setText(endDate);
                        searchEntity.begin_date = beginDate;
                        searchEntity.end_date = endDate;
                        updateUI();
                    }
                }, 0);
                break;
            case com.iyuhu.trade.erp.R.id.vg_end_date:
                DateSelectUtils dateSelectUtil = new DateSelectUtils(this);
                dateSelectUtil.showDateDialog(tv_begin_date.getText().toString(), tv_end_date.getText().toString(), new DateSelectUtils.Listener() {
                    @Override
                    public void onConfirm(String beginDate, String endDate) {
                        tv_begin_date.setText(beginDate);
                        tv_end_date.setText(endDate);
                        searchEntity.begin_date = beginDate;
                        searchEntity.end_date = endDate;
                        updateUI();
                    }
                }, 1);
                break;
            case com.iyuhu.trade.erp.R.id.clear:
                //清空
                searchEntity = new SaleSummaryProductSearchEntity();

                // Clear starts a new entity but sets both dates to the one stored "sp_tdate"
                // value, so begin and end are equal rather than empty. That pair then goes through
                // the range check on confirm.
                searchEntity.begin_date = SpUtils.getString("sp_tdate");
                searchEntity.end_date = SpUtils.getString("sp_tdate");
                updateUI();
                break;
            case com.iyuhu.trade.erp.R.id.confirm:
                //确定按钮
                try {
                    // A true result blocks the confirm and shows a toast, so the chosen range
                    // stays within three months. Any exception, such as unparseable dates, shows
                    // a toast and the screen stays open.
                    if (DateUtil.DateCompare(searchEntity.begin_date, searchEntity.end_date, 3)) {
                        ToastUtils.show("最大筛选范围为3个月");
                        return;
                    }
                    // The result goes back under "intent_search_entity", the same key the caller
                    // used to pass it in.
                    Intent intent = new Intent();
                    intent.putExtra("intent_search_entity", searchEntity);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    ToastUtils.show("请选择正确的日期");
                }

                break;
        }
    }
}
