/*
 * Filter screen for a batch report. It receives a SaleSummaryProductSearchEntity from the caller
 * and lets the user set supplier, batch, batch type, warehouse and a date range through picker
 * activities and a date dialog. It then hands the edited entity back as the activity result.
 * searchEntity is the shared state: every picker result and button handler writes into it and then
 * calls updateUI to copy it into the six TextViews. onClick is reached only through listeners that
 * ButterKnife.bind attaches in onCreate, so binding has to happen before any click or result is
 * handled.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evretra.android.common.ui.activity.ToolbarActivity;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Customer;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.entity.Supplier;
import cn.evretra.android.saas.sales.entity.Warehouse;
import cn.evretra.android.saas.sales.entity.owner.Owner;
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity;
import cn.evretra.android.saas.sales.ui.module.summary.BatchSelectActivity;
import cn.evretra.android.saas.sales.util.DateUtil;
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils;

/**
 * The toolbar that ToolbarActivity shows takes its title from onCreateToolbarTitle at the end of
 * this class.
 */
public class BatchReportSearchActivity extends ToolbarActivity {

    /**
     * This default instance is replaced in onCreate by the entity from the intent or a fresh one,
     * and clear replaces it again, so it is not null while the screen is up.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();

    Customer mCustomer;

    /*供应商*/
    TextView tv_supply;
    /*批次*/
    TextView tv_batch;
    /*批次类型*/
    TextView tv_batch_type;
    /*仓库*/
    TextView tv_warehouse;
    /*开始日期*/
    TextView tv_begin_date;
    /*结束日期*/
    TextView tv_end_date;

    /**
     * Opens the screen for a result with request code 4168, passing the current filter under
     * intent_search_entity. The confirm button sends the edited entity back under the same key, so
     * the caller's onActivityResult reads it from there.
     */
    public static void startActivity(Activity pActivity, SaleSummaryProductSearchEntity pEntity) {
        Intent intent = new Intent(pActivity, BatchReportSearchActivity.class);
        intent.putExtra("intent_search_entity", pEntity);
        pActivity.startActivityForResult(intent, 4168);
    }

    private Unbinder unbinder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_report_search);
        // Binding fills the TextView fields and attaches the click listeners; it must run before
        // updateUI below, which writes into those fields.
        unbinder = ButterKnife.bind(this);

        // With no entity in the intent, a fresh one is used and the views keep their layout text.
        // Otherwise the passed values are shown at once.
        searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
        if (searchEntity == null) {
            searchEntity = new SaleSummaryProductSearchEntity();
        } else {
            updateUI();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the TextView fields, so updateUI must not be reached after this point.
        unbinder.unbind();
    }

    /**
     * This is the single place that copies the entity to the screen. The owner fields that
     * onActivityResult stores are not shown here.
     */
    private void updateUI() {
        tv_supply.setText(searchEntity.supply_name);
        tv_batch.setText(searchEntity.batch_number);
        tv_batch_type.setText(searchEntity.product_type_name);
        tv_warehouse.setText(searchEntity.warehouse_name);
        tv_begin_date.setText(searchEntity.begin_date);
        tv_end_date.setText(searchEntity.end_date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or a result without data changes nothing. Otherwise the request code
        // decides which entity fields are filled from the returned extra, and updateUI runs
        // afterwards for any code, matched or not.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 4132) {
                Owner owner = (Owner) data.getSerializableExtra("owner");
                searchEntity.owner_id = owner.getOwnerId();
                searchEntity.owner_name = owner.getName();
            } else if (requestCode == 4129) {
                // A result with request code 4129 carries the batch as a plain String under
                // intent_batch_info.
                searchEntity.batch_number = (String) data.getSerializableExtra("intent_batch_info");
            } else if (requestCode == 4097) {
                // 4097 is the code the warehouse row below uses. Id and name are stored together
                // so the id sent back matches the name shown.
                Warehouse warehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
                searchEntity.warehouse_id = warehouse.getWarehouseId();
                searchEntity.warehouse_name = warehouse.getName();
            } else if (requestCode == 4131) {
                Supplier supplier = (Supplier) data.getSerializableExtra("supplier");
                searchEntity.supplier_id = supplier.getSupplierId();
                searchEntity.supply_name = supplier.getName();
            } else if (requestCode == 4169) {
                // The chosen label is stored as the display name and then mapped to an id; for
                // example "自营批" gives product_type_id "2". A label outside the four cases changes
                // the name but leaves the previous id in place.
                String type = data.getStringExtra("type");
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
                    default:
                        break;
                }
            }
            updateUI();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear:
                // Clearing discards every chosen filter, including supplier, batch, type and
                // warehouse. Both dates are set to the value saved under sp_tdate, so the range
                // becomes that single day.
                searchEntity = new SaleSummaryProductSearchEntity();
                searchEntity.begin_date = SpUtils.getString("sp_tdate");
                searchEntity.end_date = SpUtils.getString("sp_tdate");
                updateUI();
                break;
            case R.id.vg_begin_date:
                // The dialog starts from the dates currently shown and returns both ends together.
                // The entity is updated as well as the views because confirm reads the dates from
                // the entity. The final argument is 0 here and 1 for the end-date row, which is
                // otherwise identical.
                new DateSelectUtils(this).showDateDialog(tv_begin_date.getText().toString(),
                        tv_end_date.getText().toString(), new DateSelectUtils.Listener() {
                            @Override
                            public void onConfirm(String startDate, String endDate) {
                                tv_begin_date.setText(startDate);
                                tv_end_date.setText(endDate);
                                searchEntity.begin_date = startDate;
                                searchEntity.end_date = endDate;
                                updateUI();
                            }
                        }, 0);
                break;
            case R.id.vg_end_date:
                // Same flow as the begin-date row; only the final argument differs.
                new DateSelectUtils(this).showDateDialog(tv_begin_date.getText().toString(),
                        tv_end_date.getText().toString(), new DateSelectUtils.Listener() {
                            @Override
                            public void onConfirm(String startDate, String endDate) {
                                tv_begin_date.setText(startDate);
                                tv_end_date.setText(endDate);
                                searchEntity.begin_date = startDate;
                                searchEntity.end_date = endDate;
                                updateUI();
                            }
                        }, 1);
                break;
            case R.id.confirm:
                try {
                    // A true result from DateCompare with a limit of 3 shows a toast and keeps the
                    // screen open. A false result sends the entity back with RESULT_OK and closes
                    // the screen. Any exception while comparing, for example from an empty or
                    // unparsable date, is caught below.
                    boolean isOK = DateUtil.DateCompare(searchEntity.begin_date, searchEntity.end_date, 3);
                    if (isOK) {
                        ToastUtils.show("最大筛选范围为3个月");
                        return;
                    }

                    Intent seachData = new Intent();
                    seachData.putExtra("intent_search_entity", searchEntity);
                    setResult(Activity.RESULT_OK, seachData);
                    finish();
                } catch (Exception e) {
                    // invalid dates: stay on the screen
                    ToastUtils.show("请选择正确的日期");
                }

                break;

            case R.id.vg_supply:
                // The supplier picker is started without a preset. A Supplier returned with
                // request code 4131 under the supplier key is read in onActivityResult.
                SupplierSelectActivity.Companion.start(activity, null);
                break;
            case R.id.vg_batch:
                // Passes the current batch number to the picker, so the existing choice goes with
                // the request.
                BatchSelectActivity.start(this, searchEntity.batch_number);
                break;
            case R.id.vg_batch_type:
                // Started with request code 4169, which the type-mapping branch of
                // onActivityResult handles; hide_type1 is passed as 1.
                Intent intent = new Intent(this, ProductTypeSelectActivity.class);
                intent.putExtra("hide_type1", 1);
                startActivityForResult(intent, 4169);
                break;
            case R.id.vg_warehouse:
                // Request code 4097 matches the warehouse branch of onActivityResult. The current
                // warehouse_id goes along as selectId, together with the isStock and
                // filter_warehouse flags.
                Intent intent1 = new Intent(BatchReportSearchActivity.this, WarehouseListActivity.class);
                intent1.putExtra("isStock", true);
                intent1.putExtra("filter_warehouse", "1");
                intent1.putExtra("selectId", searchEntity.warehouse_id);
                startActivityForResult(intent1, 4097);
                break;
            default:
                break;
        }
    }

    @Override
    protected CharSequence onCreateToolbarTitle() {
        // Fixed title shown in the toolbar.
        return "筛选";
    }
}
