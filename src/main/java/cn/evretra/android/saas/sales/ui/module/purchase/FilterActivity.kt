/*
 * Lets the user edit a BuySearch purchase filter and hand it back to the screen that opened it.
 * start launches the screen for a result with the filter in the "search" extra. onCreate reads
 * that extra into the shared search field and renders it with updateView. Switches, the type
 * dialog and the date dialogs change search directly. The picker screens report back through
 * onActivityResult, which copies the chosen id and name into search and re-renders. The search
 * button returns the edited object as the result.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import kotlinx.android.synthetic.main.activity_filter_buy.*

class FilterActivity : ToolbarActivity() {

    // Handed unchanged to GoodsListPurchaseActivity.start together with the current warehouse id.
    protected var goodsList: ArrayList<GoodsItem> = arrayListOf()

    // Holds all filter state that the listeners read and write; onCreate replaces this default
    // with the incoming extra, and clearing replaces it with a fresh instance.
    var search = BuySearch()

    private fun showTypeDialog() {
        // The dialog opens with the stored type index preselected; a choice records its index, its
        // label and a derived type id.
        CommonSelectDialog.Builder(this)
                .title("单据类型")
                .items("全部", "非批次", "批次")
                .itemsCallbackSingleChoice(search.getTypeIndex()) { _, _, pos, text ->
                    search.setTypeIndex(pos)
                    search.setTypeName(text.toString())
                    // Position 1 stores id "1", position 2 stores "2", and position 0 stores null.
                    if (pos == 1) {
                        search.setTypeId("1")
                    } else if (pos == 2) {
                        search.setTypeId("2")
                    } else {
                        search.setTypeId(null)
                    }
                    tv_type.setText(text)
                }.show()
    }

    private fun updateView() {
        // A switch is checked only when its value is exactly "1", so "0", empty or null all leave
        // it unchecked; is_finish may be null, hence the null-safe check.
        sv_filter_zero.isChecked = search.is_empty_price().isNotEmpty() && search.is_empty_price() == "1"
        sv_filter_finish_batch.isChecked = !search.is_finish().isNullOrEmpty() && search.is_finish() == "1"
        tv_supplier.text = search.getSupplierName()
        tv_create_user_name.text = search.getCreateUserName()
        tv_warehouse.text = search.getWarehouseName()
        tv_type.text = search.getTypeName()
        tv_batch_number.text = search.getBatchNumberName()
        tv_commodity.text = search.getProduct_name()

        tv_begin_date.text = search.getBeginDate()
        tv_end_date.text = search.getEndDate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_filter_buy)
        // The cast throws if the extra is missing or is not a BuySearch.
        search = intent.getSerializableExtra("search") as BuySearch
        // Runs before any change listener is attached, so setting the switches here does not write
        // back into search.
        updateView()

        btn_clear.setOnClickListener {
            // Drops every field, including those passed in by the caller, and re-renders from
            // defaults.
            search = BuySearch()
            updateView()
        }

        // Unchecking stores "0" here, while the finish switch below stores null.
        sv_filter_zero.setOnCheckedChangeListener { button, checked ->
            if (checked) {
                search.set_empty_price("1")
            } else {
                search.set_empty_price("0")
            }
        }
        sv_filter_finish_batch.setOnCheckedChangeListener { button, checked ->
            if (checked) {
                search.set_finish("1")
            } else {
                search.set_finish(null)
            }
        }

        vg_supplier.setOnClickListener {
            SupplierSelectActivity.start(this);
        }

        vg_commodity.setOnClickListener {
            // When no warehouse has been chosen, an empty string is passed instead of null.
            GoodsListPurchaseActivity.start(this, search.getWarehouseId() ?: "",goodsList,1)
        }

        vg_create_user.setOnClickListener {
            EmployeeListActivity.start(this, search.getCreateUserId());
        }
        vg_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, null, search.getWarehouseId())
        }

        vg_type.setOnClickListener {
            showTypeDialog()
        }
        vg_batch_number.setOnClickListener {
            BatchInfoListActivity.start(this, false, 1, search.getBatchNumberId())
        }

        vg_begin_date.setOnClickListener {
            // The dialog is seeded with both shown dates, and a confirm rewrites both the labels
            // and both dates in search.
            DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate
                    search.setBeginDate(startDate ?: "")
                    search.setEndDate(endDate)
                }
            })
        }
        vg_end_date.setOnClickListener {
            DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate
                    search.setBeginDate(startDate ?: "")
                    search.setEndDate(endDate)
                }
            }, 1)
        }

        // Returns the current search under the same "search" key the caller used, then closes.
        btn_search.setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", search)
            this@FilterActivity.setResult(Activity.RESULT_OK, intent)
            this@FilterActivity.finish()
        }
    }

    override fun getToolbarTitle() = "筛选"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A branch runs only when its request code matches and data is non-null; resultCode is not
        // consulted. Each branch casts an extra whose key depends on the picker.
        if (requestCode == 4131 && data != null) {
            val supplier = data.getSerializableExtra("supplier") as Supplier
            search.setSupplierId(supplier.supplierId)
            search.setSupplierName(supplier.name)
        } else if (requestCode == 4120 && data != null) {
            val user = data.getSerializableExtra("employee") as Employee
            search.setCreateUserId(user.userId)
            search.setCreateUserName(user.name)
        } else if (requestCode == 4097 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.setWarehouseId(warehouse.warehouseId)
            search.setWarehouseName(warehouse.name)
        } else if (requestCode == 4129 && data != null) {
            val batchInfo = data.getSerializableExtra("batchInfo") as BatchInfo
            // The batch number serves as both the id and the displayed name.
            search.setBatchNumberId(batchInfo.batchNumber)
            search.setBatchNumberName(batchInfo.batchNumber)
        } else if (requestCode == 4116 && data != null) {
            val stock = data.getSerializableExtra("salesOrderItem") as Stock
            search.setProduct_id(stock.productId)
            search.setProduct_name(stock.name)
            // updateView below sets this label again from search.
            tv_commodity.text = stock.name
        }
        // Runs after every result, even for unmatched request codes, so the views always mirror
        // search.
        updateView()
    }

    companion object {
        /**
         * The context must be an Activity or the cast throws; the result arrives in the caller's
         * onActivityResult with request code 0.
         */
        fun start(context: Context, search: BuySearch) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }

}
