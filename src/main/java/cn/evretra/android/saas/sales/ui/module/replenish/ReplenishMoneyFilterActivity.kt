/*
 * Lets the user edit a ReplenishMoneySearch filter and hand it back to the caller. The filter
 * arrives in the "search" extra and is returned with RESULT_OK. Each row either opens a picker
 * activity, whose answer comes back through onActivityResult, or opens a dialog that writes its
 * choice into the filter directly. Every change to the filter is followed by updateView, so the
 * text views always show the filter's current fields.
 */
package cn.evretra.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ReplenishMoneySearch
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.ui.module.accountlog.BatchInfoListActivity
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.GoodsListPurchaseActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_replenish_money_filter.*

class ReplenishMoneyFilterActivity : ToolbarActivity() {

    // Starts as an empty filter so it is never null, and onCreate replaces it with the caller's
    // filter; picker results are merged into whichever instance is held here.
    var search = ReplenishMoneySearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replenish_money_filter)
        setToolbarTitle("筛选")
        // The non-null cast throws if the extra is absent, so every caller must pass a filter
        // under "search".
        search = intent.getSerializableExtra("search") as ReplenishMoneySearch
        // Has to run after the filter has been replaced, otherwise the screen would show the empty
        // default instead of the caller's filter.
        updateView()
        vg_supplier.setOnClickListener {
            SupplierSelectActivity.start(this)
        }
        vg_product.setOnClickListener {
            // Uses the warehouse id stored in shared preferences and an empty preselection list;
            // the chosen product comes back through the 4116 branch of onActivityResult.
            GoodsListPurchaseActivity.start(this, SpUtils.getString("sp_global_warehouse_id"), ArrayList<GoodsItem>(), 1)
        }
        vg_batch_number.setOnClickListener {
            // Passes along the batch id that is currently selected; the pick comes back through
            // the 4129 branch.
            BatchInfoListActivity.start(this, false, 0,search.batchNumberId)
        }
        vg_create_user.setOnClickListener {
            EmployeeListActivity.start(this, search.userId)
        }
        vg_account.setOnClickListener {
            AccountListActivity.start(this, search.accountId)
        }
        vg_pay_state.setOnClickListener {
            val ss = arrayOf("全部", "未收款", "部分收款", "已收款")
            // Maps the stored state code to a dialog row: "0" to 1, "1" to 2, "2" to 3, and null
            // or any other value to row 0, the all-states entry.
            val i = when (search.compensation_state) {
                "0" -> 1
                "1" -> 2
                "2" -> 3
                else -> 0
            }
            MaterialDialog.Builder(this)
                    .title("请选择收款状态")
                    .items(ss.toList())
                    .itemsCallbackSingleChoice(i) { dialog, _, which, _ ->
                        run {
                            // Reverses the mapping above, so row 2 stores "1" and row 0 stores
                            // null, which removes the state condition from the filter.
                            search.compensation_state = when (which) {
                                1 -> "0"
                                2 -> "1"
                                3 -> "2"
                                else -> null
                            }
                            // The label shown in the row is the dialog text of the chosen entry.
                            search.compensation_state_name = ss[which]
                            updateView()
                            // Returning true lets the dialog accept the selection.
                            true
                        }
                    }
                    .show()
        }
        vg_begin_date.setOnClickListener {
            val utils = DateSelectUtils(this)
            // The dialog is seeded with the dates currently shown, and confirming sets both dates
            // at once, in the text views and in the filter.
            utils.showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate
                    search?.beginDate = startDate ?: ""
                    search?.endDate = endDate
                }
            })
        }
        vg_end_date.setOnClickListener {
            val utils = DateSelectUtils(this)
            // Handled the same way as the begin date; the only difference is the trailing argument
            // 1 passed to showDateDialog.
            utils.showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate
                    search?.beginDate = startDate?:""
                    search?.endDate = endDate
                }
            }, 1)
        }
        btn_clear.setOnClickListener {
            // A fresh instance resets every field, including the ids behind each name, and
            // updateView then clears all of the text views.
            search = ReplenishMoneySearch()
            updateView()
        }
        btn_search.setOnClickListener {
            // The edited filter goes back under the same "search" key it arrived with, so the
            // caller can read it the same way it sent it.
            Intent().apply {
                putExtra("search", search)
                setResult(Activity.RESULT_OK, this)
            }
            finish()
        }
    }

    // Copies eight display fields from the filter into the text views; it only reads the names and
    // dates, never the ids.
    fun updateView() {
        tv_supplier.text = search.supplierName
        tv_product.text = search.productName
        tv_batch_number.text = search.batchNumberName
        tv_account_name.text = search.accountName
        tv_create_user_name.text = search.userName
        tv_pay_state.text = search.compensation_state_name
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch matches the request code of one picker and copies both the id and the
        // display name into the filter.
        when (requestCode) {
            // supplier picked
            4131 -> {
                // data?.apply skips the update when the picker returned no intent, but the cast
                // still expects the extra to be present whenever an intent exists.
                data?.apply {
                    val supplier = getSerializableExtra("supplier") as Supplier
                    search.supplierId = supplier.supplierId
                    search.supplierName = supplier.name
                }
            }
            // product picked
            4116 -> {
                data?.apply {
                    val stock = getSerializableExtra("salesOrderItem") as Stock
                    search.productId = stock.productId
                    search.productName = stock.name
                }
            }
            // batch picked
            4129 -> {
                data?.apply {
                    val info = getSerializableExtra("batchInfo") as BatchInfo
                    // The batch number is used both as the filter id and as the displayed name.
                    search.batchNumberId = info.batchNumber
                    search.batchNumberName = info.batchNumber
                }
            }
            // creating employee picked
            4120 -> {
                data?.apply {
                    val employee = getSerializableExtra("employee") as Employee
                    search.userId = employee.userId
                    search.userName = employee.name
                }
            }
            Constant.REQUEST_CODE_ACCOUNT_LIST -> {
                // Only the account branch checks resultCode before it reads the result.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val account = data!!.getSerializableExtra("account") as Account
                    search.accountId = account.accountId
                    search.accountName = account.name
                }
            }
        }
        // Runs for every request code, including codes that match no branch.
        updateView()
    }
}
