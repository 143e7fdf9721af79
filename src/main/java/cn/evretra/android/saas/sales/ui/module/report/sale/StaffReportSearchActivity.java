/*
 * Edits the report filter (seller, warehouse and date range) and returns it to the caller on
 * confirm. startActivity sends the current entity under "intent_search_entity" with request code
 * 4168, and the confirm branch sends the edited entity back under the same key with RESULT_OK.
 * Seller and warehouse arrive from picker screens through onActivityResult, and dates from
 * DateSelectUtils dialogs. After each change, updateUI copies the entity's four display fields
 * into the text views.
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
import cn.evretra.android.saas.sales.entity.Employee;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.entity.Warehouse;
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity;
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.evretra.android.saas.sales.util.DateUtil;
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils;

public class StaffReportSearchActivity extends ToolbarActivity {


    TextView tv_seller;
    TextView tv_warehouse;

    Employee employee_seller;
    TextView tv_begin_date;
    TextView tv_end_date;

    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();

    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity searchEntity) {
        Intent intent = new Intent(activity, StaffReportSearchActivity.class);
        intent.putExtra("intent_search_entity", searchEntity);
        activity.startActivityForResult(intent, 4168);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_report_search);
        unbinder = ButterKnife.bind(this);
        // The extra is null when the screen starts without it; a fresh entity is then used and the
        // text views keep their layout values.
        searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
        if (searchEntity == null) {
            searchEntity = new SaleSummaryProductSearchEntity();
        } else {
            updateUI();
        }
    }

    private Unbinder unbinder;

    @Override
    protected CharSequence onCreateToolbarTitle() {
        return "筛选";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    private void updateUI() {
        tv_seller.setText(searchEntity.seller_name);
        tv_warehouse.setText(searchEntity.warehouse_name);
        tv_begin_date.setText(searchEntity.begin_date);
        tv_end_date.setText(searchEntity.end_date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // A 4120 result is read as an Employee under "employee". A 4097 result is read as a
            // Warehouse under "intent_warehouse", the code vg_warehouse starts with.
            if (requestCode == 4120) {
                employee_seller = (Employee) data.getSerializableExtra("employee");
                searchEntity.sell_user_id = employee_seller.getUserId();
                searchEntity.seller_name = employee_seller.getName();
            } else if (requestCode == 4097) {
                Warehouse warehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
                searchEntity.warehouse_id = warehouse.getWarehouseId();
                searchEntity.warehouse_name = warehouse.getName();
            }
            // updateUI runs for any OK result that carries data, whatever the request code.
            updateUI();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case com.iyuhu.trade.erp.R.id.confirm:
                try {
                    // If DateCompare returns true for the limit of 3, a toast shows and the screen
                    // stays open. Any exception thrown in this branch shows the date error toast
                    // instead of returning.
                    if (DateUtil.DateCompare(searchEntity.begin_date, searchEntity.end_date, 3)) {
                        ToastUtils.show("最大筛选范围为3个月");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("intent_search_entity", searchEntity);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    ToastUtils.show("请选择正确的日期");
                }

                break;
            case com.iyuhu.trade.erp.R.id.clear:
                // Clearing drops seller and warehouse and restores the one-day default range that
                // the report uses on start.
                searchEntity = new SaleSummaryProductSearchEntity();
                searchEntity.begin_date = SpUtils.getString("sp_tdate");
                searchEntity.end_date = SpUtils.getString("sp_tdate");
                updateUI();
                break;
            case com.iyuhu.trade.erp.R.id.vg_seller:
                // The shop id and the current sell_user_id go to the employee picker.
                EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"), searchEntity.sell_user_id);
                break;
            case com.iyuhu.trade.erp.R.id.vg_warehouse:
                Intent intent = new Intent(this, WarehouseListActivity.class);
                // The current warehouse id goes as selectId, and the pick returns under request
                // code 4097.
                intent.putExtra("isStock", true);
                intent.putExtra("filter_warehouse", "1");
                intent.putExtra("selectId", searchEntity.warehouse_id);
                startActivityForResult(intent, 4097);
                break;
            case com.iyuhu.trade.erp.R.id.vg_begin_date:
                // Both date rows open the same dialog, differing only in the final argument, 0 or
                // 1. Confirming writes both ends into the text views and into searchEntity.
                new DateSelectUtils(this).showDateDialog(tv_begin_date.getText().toString(), tv_end_date.getText().toString(), new DateSelectUtils.Listener() {
                    @Override
                    public void onConfirm(String begin, String end) {
                        tv_begin_date.setText(begin);
                        tv_end_date.setText(end);
                        searchEntity.begin_date = begin;
                        searchEntity.end_date = end;
                        updateUI();
                    }
                }, 0);
                break;
            case com.iyuhu.trade.erp.R.id.vg_end_date:
                new DateSelectUtils(this).showDateDialog(tv_begin_date.getText().toString(), tv_end_date.getText().toString(), new DateSelectUtils.Listener() {
                    @Override
                    public void onConfirm(String begin, String end) {
                        tv_begin_date.setText(begin);
                        tv_end_date.setText(end);
                        searchEntity.begin_date = begin;
                        searchEntity.end_date = end;
                        updateUI();
                    }
                }, 1);
                break;
        }
    }
}
