/*
 * Lets the user edit an AssemblySearchEntity filter that arrives under the intent_search_entity
 * extra, and hands it back on confirm. The entity is the one piece of shared state. The date
 * dialogs and onActivityResult write into it, clear swaps in a fresh one, and
 * updateSuperTextViewUI copies its dates and seller name into the views. Confirm returns it with
 * RESULT_OK, while leaving any other way sets no result.
 */
package cn.evretra.android.saas.sales.ui.module.assembly

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AssemblySearchEntity
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListTotalActivity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import kotlinx.android.synthetic.main.activity_assembly_order_list_search.*

import java.io.Serializable

class AssemblyOrderListSearchActivity : ToolbarActivity() {
    var searchEntity: AssemblySearchEntity = AssemblySearchEntity()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assembly_order_list_search)
        setToolbarTitle("筛选")
        searchEntity = intent.getSerializableExtra("intent_search_entity") as AssemblySearchEntity

        updateSuperTextViewUI()

        // Both date rows open the same range dialog seeded with the dates on screen, and either
        // one confirms both ends at once, updating the views and the entity together. This row
        // leaves out the trailing argument that the end-date row passes.
        vg_begin_date.setOnClickListener {
            DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(),tv_end_date.text.toString(), object :DateSelectUtils.Listener{
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate
                    searchEntity.beginDate = startDate
                    searchEntity.endDate = endDate
                }
            })
        }

        vg_end_date.setOnClickListener {
            DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(),tv_end_date.text.toString(), object :DateSelectUtils.Listener{
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate
                    searchEntity.beginDate = startDate
                    searchEntity.endDate = endDate
                }
            }, 1)
        }

        vg_seller.setOnClickListener {
            // Passes the stored shop id and the current sellerId to the employee list screen;
            // employee results are read in the 4120 branch of onActivityResult.
            EmployeeListTotalActivity.start(this, SpUtils.getString("sp_shop_id"), searchEntity.sellerId)
        }

        clear.setOnClickListener {
            // Replaces the whole entity, so the customer, warehouse and account choices are
            // dropped too, not just the dates and seller that the redraw shows.
            searchEntity = AssemblySearchEntity()
            updateSuperTextViewUI()
        }

        confirm.setOnClickListener {
            val intent = Intent()
            // This is the only path that sets RESULT_OK, and it returns the edited entity under
            // the same key it was read from.
            intent.putExtra("intent_search_entity", searchEntity as Serializable)

            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateSuperTextViewUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results that carry data are applied. The request code picks which id and
        // name pair of the entity is filled, and the views are redrawn after any branch.
        if (Activity.RESULT_OK == resultCode && data != null) {
            when (requestCode) {
                // Customer, warehouse and account picks are stored in the entity but have no view
                // on this screen, so only the seller branch changes what is shown.
                4096 -> {
                    val customer = data.getSerializableExtra("intent_customer") as Customer
                    searchEntity.customId = customer?.customId
                    searchEntity.customName = customer?.name
                }
                4097 -> {
                    val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                    searchEntity.warehouseId = warehouse?.warehouseId
                    searchEntity.warehouseName = warehouse?.name
                }
                Constant.REQUEST_CODE_ACCOUNT_LIST -> {
                    var account = data.getSerializableExtra("account") as Account
                    searchEntity.accountId = account.accountId
                    searchEntity.accountName = account.name
                }
                4120 -> {
                    var employee = data.getSerializableExtra("employee") as Employee
                    // "-1" stands for no specific seller
                    if (employee.userId == "-1") {
                        searchEntity.sellerId = null
                    } else {
                        searchEntity.sellerId = employee.userId
                    }
                    // The name is kept even when the id is cleared, so the seller row shows the
                    // label of the chosen entry.
                    searchEntity.sellerName = employee.name
                }
            }
            updateSuperTextViewUI()
        }
    }

    /**
     * Copies straight from the entity, so a null field leaves its view blank.
     */
    private fun updateSuperTextViewUI() {
        tv_begin_date.text = searchEntity.beginDate
        tv_end_date.text = searchEntity.endDate
        tv_seller.text = searchEntity.sellerName
    }
}
