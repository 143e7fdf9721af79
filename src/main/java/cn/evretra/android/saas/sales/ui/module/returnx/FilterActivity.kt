/*
 * Lets the user edit a return-order search filter and hands it back to the caller. The caller
 * passes a ReturnSearch in the "search" extra, and the activity copies it into the field `search`.
 * Picker activities, dialogs and the two amount text boxes then change that object in place.
 * updateView redraws every row from `search` after loading, after a clear and after each picker
 * result. Confirm checks the amount range, then returns the same object with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.returnx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.returnx.ReturnSearch
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListTotalActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import kotlinx.android.synthetic.main.activity_return_filter.*

class FilterActivity : ToolbarActivity() {
    // The working filter that every row edits and confirm returns; clear replaces it with a fresh
    // instance instead of resetting fields.
    var search: ReturnSearch = ReturnSearch()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_return_filter)
        // The unchecked cast requires the caller to supply a ReturnSearch under "search", as start
        // does; a missing extra makes the cast fail.
        search = intent.getSerializableExtra("search") as ReturnSearch
        updateView()
        vg_warehouse.setOnClickListener { WarehouseListActivity.startFilterWarehouse(this@FilterActivity, warehouseId = search.warehouseId) }
        vg_return_status.setOnClickListener { showReturnStateDialog() }
        vg_customer.setOnClickListener(View.OnClickListener { CustomerListActivity.start(this@FilterActivity) })
        vg_account.setOnClickListener {
            AccountListActivity.start(this@FilterActivity, search.accountId)
        }
        // Both amount boxes get the same two-digit FloorValueFilter, so min and max accept the
        // same input format.
        et_min.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        et_max.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // Mirrors the box into search.min; a blank box becomes null rather than an empty string,
        // so an empty lower bound is left out of the filter.
        et_min.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (StringUtils.isBlank(s)) {
                    search.min = null
                } else {
                    search.min = s.toString()
                }
            }
        })
        et_max.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (StringUtils.isBlank(s)) {
                    search.max = null
                } else {
                    search.max = s.toString()
                }
            }
        })
        vg_seller.setOnClickListener(View.OnClickListener {
            EmployeeListTotalActivity.start(
                this@FilterActivity, SpUtils.getString(Constant.SP_SHOP_ID), search.sell_user_id)
        })
        // Both date rows open the same range dialog and, on confirm, overwrite both beginDate and
        // endDate together, so the two dates change only as a pair.
        vg_begin_date.setOnClickListener(View.OnClickListener {
            DateSelectUtils(this@FilterActivity).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(),
                object : DateSelectUtils.Listener {
                    override fun onConfirm(startDate: String, endDate: String) {
                        tv_begin_date.text = startDate
                        tv_end_date.text = endDate
                        search.beginDate = startDate
                        search.endDate = endDate
                    }
                })
        })
        // Same handling as the begin-date row; only the extra trailing argument passed to the
        // dialog differs.
        vg_end_date.setOnClickListener(View.OnClickListener {
            DateSelectUtils(this@FilterActivity).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(),
                object : DateSelectUtils.Listener {
                    override fun onConfirm(startDate: String, endDate: String) {
                        tv_begin_date.text = startDate
                        tv_end_date.text = endDate
                        search.beginDate = startDate
                        search.endDate = endDate
                    }
                },1)
        })
        tv_clear.setOnClickListener(View.OnClickListener {
            // Rebuilding the object rather than clearing fields also drops ids that have no
            // visible row, such as warehouseId and accountId.
            search = ReturnSearch()
            updateView()
        })
        tv_confirm.setOnClickListener(View.OnClickListener {
            // The range is checked only when max is filled in. For example, min "50" and max "20"
            // gives 50 > 20, so a toast is shown and the screen stays open. If max is blank, the
            // filter is returned with no check.
            if (et_max.text.isNotBlank() && NumberUtils.toDouble(et_min.text.toString()) > NumberUtils.toDouble(et_max.text.toString())) {
                ToastUtils.show("金额区间最大金额不能小于最小金额")
            } else {
                val intent = Intent()
                // The edited object goes back under the same "search" key the caller used, so the
                // caller reads it the same way it wrote it.
                intent.putExtra("search",search)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        })
    }

    // Shows four status choices with the current returnStateIndex preselected, and stores the
    // chosen index, its label and the derived returnState code.
    private fun showReturnStateDialog() {
        CommonSelectDialog.Builder(this@FilterActivity)
            .title("请选择退款状态")
            .items("全部", "全部退款", "部分退款", "未退款")
            .itemsCallbackSingleChoice(
                search.returnStateIndex
            ) { _, _, i, text ->
                search.returnStateIndex = i
                search.returnStateName = text.toString()
                // Index 0 clears the status filter. Any other index becomes its own string code,
                // so the third item (index 2) gives returnState "2".
                if (i == 0) {
                    search.returnState = null
                } else {
                    search.returnState = i.toString()
                }
                tv_return_status.setText(search.returnStateName)
            }
            .show()
    }

    override fun getToolbarTitle(): CharSequence {
        return "筛选"
    }

    // Writes every field of `search` into its row; this is the only place the rows are redrawn
    // from the model.
    private fun updateView() {
        tv_warehouse.setText(search.warehouseName)
        tv_return_status.text = search.returnStateName
        tv_customer.text = search.customerName
        tv_account.text = search.accountName
        et_min.setText(search.min)
        et_max.setText(search.max)
        tv_seller.text = search.sellerName
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
    }

    // Each branch needs a non-null data Intent. A cancelled picker changes nothing, and updateView
    // below still redraws from the unchanged `search`.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4097: warehouse picker, 4096: customer picker, 4120: employee picker
        if (requestCode == 4097 && data != null) {
            val warehouse: Warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.warehouseId = warehouse.warehouseId
            search.warehouseName = warehouse.name
        } else if (requestCode == CustomerListActivity.REQUEST_CODE && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            search.customerId = customer.customId
            search.customerName = customer.name
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && data != null) {
            val account: Account = data.getSerializableExtra("account") as Account
            search.accountId = account.accountId
            search.accountName = account.name
        } else if (requestCode == 4120 && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            // A userId of "-1" clears sell_user_id, which drops the seller filter, while still
            // showing a display name in the row.
            if (employee.userId == "-1") {
                search.sell_user_id = null
                search.sellerName = "全部"
            } else {
                search.sell_user_id = employee.userId
                search.sellerName = employee.name
            }
        }
        // Runs for every request code, so the rows always match `search` after returning from any
        // picker.
        updateView()
    }

    companion object {
        /**
         * The context must be an Activity because of the cast below. The result comes back to that
         * Activity's onActivityResult with request code 0.
         */
        fun start(context: Context, search: ReturnSearch) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }
}
