/*
 * Edits a BuySearch filter for buy-return lists and hands it back to the screen that opened it.
 * start launches the screen for a result with the current search as an extra, and onCreate
 * restores it, fills the fields through updateView and wires the rows to picker screens or
 * dialogs. Picker screens report back through onActivityResult, which copies the chosen entity's
 * id and name into search by request code and then redraws. The search button returns the edited
 * filter with RESULT_OK, while the clear button swaps in a fresh BuySearch.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.BuySearch
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.module.accountlog.BatchInfoListActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

class BuyReturnListFilterActivity : ToolbarActivity() {
    /**
     * Passed to the goods picker as its list argument when the commodity row is tapped.
     */
    protected var goodsList: ArrayList<GoodsItem> = ArrayList<GoodsItem>()
    /**
     * Single source of filter state: every click handler and result branch writes into it, and
     * updateView reads from it.
     */
    var search = BuySearch()

    override fun getToolbarTitle(): CharSequence = "筛选"

    companion object {
        fun start(context: Context, search: BuySearch) {
            val intent = Intent(context, BuyReturnListFilterActivity::class.java)
            // The key "search" must match the one onCreate reads; the caller receives the result
            // under request code 0, and a context that is not an Activity makes the cast throw
            // ClassCastException.
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_return_list_filter)
        // Assumes the screen was opened through start; without the extra the value is null and the
        // cast throws.
        this.search = intent.getSerializableExtra("search") as BuySearch
        this.updateView()
        this.findViewById<RoundTextView>(R.id.btn_clear).setOnClickListener {
            // Replacing the object resets every field at once, dates and type included, and
            // updateView then redraws the blank values.
            this.search = BuySearch()
            this.updateView()
        }
        this.findViewById<LinearLayout>(R.id.vg_supplier).setOnClickListener{
            SupplierSelectActivity.start(this)
        }
        this.findViewById<LinearLayout>(R.id.vg_commodity).setOnClickListener{
            // With no warehouse chosen yet, an empty string is passed instead of null.
            GoodsListPurchaseActivity.start(this, search.warehouseId ?: "", goodsList, 1)
        }
        this.findViewById<LinearLayout>(R.id.vg_create_user).setOnClickListener{
            EmployeeListActivity.start(this, search.createUserId)
        }
        this.findViewById<LinearLayout>(R.id.vg_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, warehouseId = search.warehouseId)
        }
        this.findViewById<LinearLayout>(R.id.vg_type).setOnClickListener {
            showTypeDialog()
        }
        this.findViewById<LinearLayout>(R.id.vg_batch_number).setOnClickListener{
            BatchInfoListActivity.start(this, false,1,search.batchNumberId)
        }

        this.findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener {
            val utils = DateSelectUtils(this)
            // The dialog opens on the range currently shown, read back from the two date views
            // rather than from search.
            utils.showDateDialog(this.findViewById<TextView>(R.id.tv_begin_date).text.toString(), this.findViewById<TextView>(R.id.tv_end_date).text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    this@BuyReturnListFilterActivity.findViewById<TextView>(R.id.tv_begin_date).text = startDate
                    this@BuyReturnListFilterActivity.findViewById<TextView>(R.id.tv_end_date).text = endDate
                    // Both views and search are updated here directly, so no updateView call is
                    // needed after the dialog confirms.
                    this@BuyReturnListFilterActivity.search?.beginDate = startDate ?: ""
                    this@BuyReturnListFilterActivity.search?.endDate = endDate
                }

            })
        }

        this.findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener {
            val utils = DateSelectUtils(this)
            // Same flow as the begin-date row; it differs only by the trailing argument 1 handed
            // to DateSelectUtils.
            utils.showDateDialog(this.findViewById<TextView>(R.id.tv_begin_date).text.toString(), this.findViewById<TextView>(R.id.tv_end_date).text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    this@BuyReturnListFilterActivity.findViewById<TextView>(R.id.tv_begin_date).text = startDate
                    this@BuyReturnListFilterActivity.findViewById<TextView>(R.id.tv_end_date).text = endDate
                    this@BuyReturnListFilterActivity.search?.beginDate = startDate ?: ""
                    this@BuyReturnListFilterActivity.search?.endDate = endDate
                }

            }, 1)
        }

        this.findViewById<RoundTextView>(R.id.btn_search).setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", this.search)
            // The result reuses the key "search", which the caller must read back.
            this.setResult(Activity.RESULT_OK, intent)
            this.finish()
        }
    }

    private fun showTypeDialog() {
        // typeIndex preselects the stored choice; the cast relies on ToolbarActivity being a
        // FragmentActivity.
        CommonSelectDialog.Builder(this as FragmentActivity)
                .title("单据类型")
                .items("全部", "非批次", "批次")
                .itemsCallbackSingleChoice(search.typeIndex) { _, _, index, text ->
                    search.typeIndex = index
                    search.typeName = text.toString()
                    // Index 0 ("全部") clears typeId to null, leaving the list unfiltered by type,
                    // while 1 and 2 map to "1" and "2"; for example, picking "批次" stores typeIndex
                    // 2, typeId "2" and typeName "批次".
                    when (index) {
                        1 -> search.typeId = "1"
                        2 -> search.typeId = "2"
                        else -> search.typeId = null
                    }
                    findViewById<TextView>(R.id.tv_type).text = text
                }.show()
    }


    /**
     * Shows only the stored names and dates; ids such as supplierId or typeId stay in search
     * without being displayed.
     */
    private fun updateView() {
        this.findViewById<TextView>(R.id.tv_supplier).text = this.search.supplierName
        this.findViewById<TextView>(R.id.tv_create_user_name).text = this.search.createUserName
        this.findViewById<TextView>(R.id.tv_warehouse).text = this.search.warehouseName
        this.findViewById<TextView>(R.id.tv_type).text = this.search.typeName
        this.findViewById<TextView>(R.id.tv_batch_number).text = this.search.batchNumberName
        this.findViewById<TextView>(R.id.tv_commodity).text = this.search.product_name
        this.findViewById<TextView>(R.id.tv_begin_date).text = this.search.beginDate
        this.findViewById<TextView>(R.id.tv_end_date).text = this.search.endDate
    }

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches are chosen by request code alone and resultCode is not checked; a null data, as
        // when a picker is closed without a choice, skips every branch. Each extra's key and type
        // must match what that picker sets, or the cast throws.
        if (requestCode == 0x1023 && data != null) {
            val supplier = data.getSerializableExtra("supplier") as Supplier
            search.supplierId = supplier.supplierId
            search.supplierName = supplier.name
        } else if (requestCode == 0x1018 && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            search.createUserId = employee.userId
            search.createUserName = employee.name
        } else if (requestCode == 0x1001 && data != null) {
            val w = data.getSerializableExtra("intent_warehouse") as Warehouse
            this.search.warehouseId = w.warehouseId
            this.search.warehouseName = w.name
        } else if (requestCode == 0x1021 && data != null) {
            val batchInfo = data.getSerializableExtra("batchInfo") as BatchInfo
            // The batch number serves as both the filter value and its display text.
            search.batchNumberId = batchInfo.batchNumber
            search.batchNumberName = batchInfo.batchNumber
        } else if (requestCode == 0x1014 && data != null) {
            val stock = data.getSerializableExtra("salesOrderItem") as Stock
            search.product_id = stock.productId
            search.product_name = stock.name
            findViewById<TextView>(R.id.tv_commodity).text = stock.name
        }
        // Runs after any result, even an unmatched request code, so the fields always reflect
        // search.
        updateView()
    }
}
