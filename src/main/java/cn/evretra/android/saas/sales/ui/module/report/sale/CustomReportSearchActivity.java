/*
 * Lets the user build a report filter made of customer, customer type, warehouse and a date range,
 * then hands that filter back to whoever opened the screen. An incoming
 * SaleSummaryProductSearchEntity is loaded in onCreate and shown. Each picker screen writes its
 * choice into that same entity through onActivityResult, and updateUI then redraws the five labels
 * from it. On confirm the entity goes back as the activity result under the same extra key it
 * arrived with.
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
import cn.evretra.android.saas.sales.entity.CustomerType;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.entity.Warehouse;
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.evretra.android.saas.sales.ui.module.finance.CustomerTypeListActivity;
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity;
import cn.evretra.android.saas.sales.util.DateUtil;
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils;

public class CustomReportSearchActivity extends ToolbarActivity {

	/**
	 * Package-private rather than private so the generated binding in this package can assign
	 * these labels directly; unbind sets them back to null.
	 */
	TextView tv_customer;
	TextView tv_customer_type;
	TextView tv_warehouse;
	TextView tv_begin_date;
	TextView tv_end_date;
	/**
	 * Set only from a customer-picker result, never from the incoming entity, and sent back to
	 * that picker as its current selection.
	 */
	Customer mCustomer;

	private Unbinder unbinder;
	/**
	 * The single filter state that every picker and date dialog writes into and updateUI reads
	 * from; onCreate replaces this initial instance with the intent extra, or a new one when the
	 * extra is absent.
	 */
	private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();

	/**
	 * Opens the screen for a result with request code 4168; the caller reads the edited filter
	 * back from the "intent_search_entity" extra.
	 */
	public static void startActivity(Activity context, SaleSummaryProductSearchEntity entity) {
		Intent intent = new Intent(context, CustomReportSearchActivity.class);
		intent.putExtra("intent_search_entity", entity);
		context.startActivityForResult(intent, 4168);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_custom_report_search);
		unbinder = ButterKnife.bind(this);

		// The views must already be bound here, because updateUI below writes into them.
		searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
		if (searchEntity == null) {
			searchEntity = new SaleSummaryProductSearchEntity();
		} else {
			// Only an existing filter is drawn; a fresh entity leaves the labels as the layout
			// defines them.
			updateUI();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the view references and click listeners set up by ButterKnife.bind in onCreate.
		unbinder.unbind();
	}


	@Override
	protected CharSequence onCreateToolbarTitle() {
		return "筛选";
	}


	/**
	 * Copies only the display names and dates; the ids stay in the entity and are used only as
	 * preselections and in the returned result.
	 */
	private void updateUI() {
		tv_customer.setText(searchEntity.custom_name);
		tv_customer_type.setText(searchEntity.custom_type_name);
		tv_warehouse.setText(searchEntity.warehouse_name);
		tv_begin_date.setText(searchEntity.begin_date);
		tv_end_date.setText(searchEntity.end_date);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a result without data leaves the filter as it was.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == CustomerListActivity.REQUEST_CODE) {
				mCustomer = (Customer) data.getSerializableExtra("intent_customer");
				// A missing customer extra keeps the previous customer id and name.
				if (mCustomer != null) {
					searchEntity.custom_id = mCustomer.getCustomId();
					searchEntity.custom_name = mCustomer.getName();
				}
			} else if (requestCode == 4097) {
				Warehouse mWarehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
				if (mWarehouse != null) {
					searchEntity.warehouse_id = mWarehouse.getWarehouseId();
					searchEntity.warehouse_name = mWarehouse.getName();
				}
			} else if (requestCode == 4176) {
				// 选择客户类型
				CustomerType mCustomerType = (CustomerType) data.getSerializableExtra("customerType");
				if (mCustomerType != null) {
					searchEntity.custom_type_name = mCustomerType.getName();
					searchEntity.custom_type_id = mCustomerType.getTypeId();
				}
			}
			// Runs for every OK result, including request codes that match none of the branches
			// above.
			updateUI();
		}

	}

	public void onClick(View view) {
		switch (view.getId()) {
			case com.iyuhu.trade.erp.R.id.vg_customer:
				Intent intent = new Intent(this, CustomerListActivity.class);
				// Passes null until a customer has been picked on this screen.
				intent.putExtra("customer", mCustomer);
				startActivityForResult(intent, CustomerListActivity.REQUEST_CODE);
				break;
			case com.iyuhu.trade.erp.R.id.vg_customer_type:
				Intent intent_CustomerType = new Intent(this, CustomerTypeListActivity.class);
				// The current type id lets the picker mark the existing choice.
				intent_CustomerType.putExtra("selectId", searchEntity.custom_type_id);
				startActivityForResult(intent_CustomerType, 4176);
				break;
			case com.iyuhu.trade.erp.R.id.vg_warehouse:
				Intent intent_warehouse = new Intent(this, WarehouseListActivity.class);
				// Extras that configure the warehouse picker; the current warehouse id is passed
				// as its preselection.
				intent_warehouse.putExtra("isStock", true);
				intent_warehouse.putExtra("filter_warehouse", "1");
				intent_warehouse.putExtra("selectId", searchEntity.warehouse_id);
				startActivityForResult(intent_warehouse, 4097);
				break;
			case com.iyuhu.trade.erp.R.id.vg_begin_date:
				DateSelectUtils startDateSelect = new DateSelectUtils(this);
				// Both date rows open the same range dialog seeded with the shown dates; the two
				// calls differ only in the last argument, 0 here and 1 below.
				startDateSelect.showDateDialog(tv_begin_date.getText().toString(), tv_end_date.getText().toString(), new DateSelectUtils.Listener() {
					@Override
					public void onConfirm(String startDate, String endDate) {
						tv_begin_date.setText(startDate);
						tv_end_date.setText(endDate);
						searchEntity.begin_date = startDate;
						searchEntity.end_date = endDate;
						// Redraws every label from the entity, so the two setText calls above only
						// matter until this runs.
						updateUI();
					}
				}, 0);
				break;
			case com.iyuhu.trade.erp.R.id.vg_end_date:
				DateSelectUtils endDateSelect = new DateSelectUtils(CustomReportSearchActivity.this);
				endDateSelect.showDateDialog(tv_begin_date.getText().toString(), tv_end_date.getText().toString(), new DateSelectUtils.Listener() {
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
			case com.iyuhu.trade.erp.R.id.clear:
				// A new entity drops the customer, type and warehouse along with their ids; both
				// dates are then set to the same value read from the "sp_tdate" preference.
				searchEntity = new SaleSummaryProductSearchEntity();
				searchEntity.begin_date = SpUtils.getString("sp_tdate");
				searchEntity.end_date = SpUtils.getString("sp_tdate");
				updateUI();
				break;
			case com.iyuhu.trade.erp.R.id.confirm:
				try {
					// DateCompare is called with a limit of 3; when it returns true the screen
					// stays open with a toast, otherwise the filter is returned and the screen
					// closes.
					if (DateUtil.DateCompare(searchEntity.begin_date, searchEntity.end_date, 3)) {
						ToastUtils.show("最大筛选范围为3个月");
					} else {
						Intent intent_data = new Intent();
						intent_data.putExtra("intent_search_entity",
								searchEntity);
						setResult(RESULT_OK, intent_data);
						finish();
					}
				} catch (Exception e) {
					// an unparsable date leaves the screen open
					ToastUtils.show("请选择正确的日期");
				}
				break;
		}
	}
}
