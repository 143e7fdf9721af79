/*
 * Lets the user edit a ReplenishGoodSearch filter that arrives in the "search" intent extra, then
 * hands the edited filter back as the activity result. Tapping a filter row opens a picker screen,
 * and onActivityResult copies the picked item's id and name into search. The date rows change
 * search directly inside the dialog callback. The on-screen labels are written only in updateView,
 * so it has to run after each change to search.
 */
package cn.evretra.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.ReplenishGoodSearch
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import kotlinx.android.synthetic.main.activity_replenish_good_filter.*

class ReplenishGoodFilterActivity : ToolbarActivity() {

    // Holds the filter being edited. It is replaced in onCreate by the caller's object and again
    // when the user clears the form.
    var search = ReplenishGoodSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replenish_good_filter)
        setToolbarTitle("筛选")
        // The caller must put a ReplenishGoodSearch under "search". Otherwise the non-null cast
        // throws before any listener is attached.
        search = intent.getSerializableExtra("search") as ReplenishGoodSearch
        updateView()


        vg_supplier.setOnClickListener {
            SupplierSelectActivity.start(this)
        }

        vg_batch_number.setOnClickListener {
            BatchInfoListActivity.start(this)
        }
        vg_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, warehouseId = search.warehouseId)
        }
        vg_create_user.setOnClickListener {
            EmployeeListActivity.start(this, search.createUserId)
        }

        vg_begin_date.setOnClickListener {
            // Both date rows open the same range dialog, starting from the two current labels.
            // Confirming writes both dates to the labels and to search, whichever row was tapped.
            DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate
                    search?.beginDate = startDate ?: ""
                    search?.endDate = endDate
                }
            })
        }
        vg_end_date.setOnClickListener {
            // This is the same dialog as the begin row, except for the extra trailing argument 1.
            DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate
                    search?.beginDate = startDate ?: ""
                    search?.endDate = endDate
                }
            }, 1)
        }
        btn_clear.setOnClickListener {
            // Clearing swaps in a fresh default object instead of resetting fields, so a later
            // Search returns only defaults.
            this.search = ReplenishGoodSearch()
            updateView()
        }

        btn_search.setOnClickListener {
            val intent = Intent()
            // The result uses the same key the filter arrived under, so the caller reads it back
            // with "search".
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch checks only the request code and whether data is non-null. A null data
        // leaves search unchanged, and the matching branch reads the extra key shown in it.
        if (requestCode == 4131 && data != null) {
            val supplier: Supplier = data.getSerializableExtra("supplier") as Supplier
            search.supplierId = supplier.supplierId
            search.supplierName = supplier.name
        } else if (requestCode == 4129 && data != null) {
            val batchInfo: BatchInfo = data.getSerializableExtra("batchInfo") as BatchInfo
            // The batch number fills both the id and the display name.
            search.batchNumberId = batchInfo.batchNumber
            search.batchNumberName = batchInfo.batchNumber
        } else if (requestCode == 4097 && data != null) {
            val warehouse: Warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.warehouseId = warehouse.warehouseId
            search.warehouseName = warehouse.name
        } else if (requestCode == 4120 && data != null) {
            val employee: Employee = data.getSerializableExtra("employee") as Employee
            search.createUserId = employee.userId
            search.createUserName = employee.name
        }
        // This runs for every result, including unmatched codes, and simply redraws the labels
        // from search.
        updateView()
    }

    private fun updateView() {
        tv_supplier.text = search.supplierName
        tv_batch_number.text = search.batchNumberName
        tv_warehouse_name.text = search.warehouseName
        tv_create_user_name.text = search.createUserName
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
    }

}
