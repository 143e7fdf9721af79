/*
 * Lets the user edit a SearchEntity filter for the sales order list and returns the edited entity
 * as the activity result. The entity arrives in the intent. The customer, warehouse, seller and
 * goods rows open pickers, and onActivityResult writes each pick's id and name into the entity and
 * then redraws the labels with updateView. Both date rows share one DateSelectUtils listener that
 * stores the start and end together. The order number, amount and note boxes are read into the
 * entity only on confirm. updateFields therefore runs only when the entity is loaded or reset, so
 * later label redraws never overwrite what the user has typed.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.ProductManager
import cn.evretra.android.saas.sales.entity.SearchEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListTotalActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import kotlinx.android.synthetic.main.activity_sales_order_list_search.*

/**
 * The filter of the sales order list: customer, warehouse, seller, dates, order number, amount
 * range, goods and note. It edits the SearchEntity given under "intent_search_entity" and returns
 * it under the same name.
 */
class SalesOrderListSearchActivity : ToolbarActivity() {

    // Replaced as a whole on load and on clear. Pickers and the confirm handler change whichever
    // instance is current, and that instance is the one sent back.
    private var search = SearchEntity()

    override fun getToolbarTitle(): CharSequence = "筛选"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_order_list_search)
        (intent.getSerializableExtra("intent_search_entity") as SearchEntity?)?.let { search = it }
        // Both fill steps run at start because the entity passed in may already carry filters:
        // updateView sets the labels and updateFields sets the edit boxes.
        updateView()
        updateFields()
        // onActivityResult reads the chosen customer back under request 4096.
        vg_customer.setOnClickListener { CustomerListActivity.start(this) }
        // Passes the current warehouseId along; the reply is read under 4097.
        vg_warehouse.setOnClickListener { WarehouseListActivity.startFilterWarehouse(this, 4097, search.warehouseId) }
        // The shop id comes from shared preferences under "sp_shop_id"; the seller reply is read
        // under 4120.
        vg_seller.setOnClickListener { EmployeeListTotalActivity.start(this, SpUtils.getString("sp_shop_id"), search.sellerId) }
        // The current goods list is passed in; the reply is read under 4116 as the full new list.
        vg_goods.setOnClickListener { SalesOrderGoodsListSearchActivity.start(this, search.goods) }
        // One listener serves both date rows, because the dialog always hands back a start and end
        // pair and both are stored.
        val dateListener = object : DateSelectUtils.Listener {
            override fun onConfirm(startDate: String, endDate: String) {
                search.beginDate = startDate
                search.endDate = endDate
                updateView()
            }
        }
        vg_begin_date.setOnClickListener {
            DateSelectUtils(this).showDateDialog(search.beginDate, search.endDate, dateListener)
        }
        vg_end_date.setOnClickListener {
            // This is the same dialog over the same pair as the begin row; it differs only by the
            // trailing argument 1.
            DateSelectUtils(this).showDateDialog(search.beginDate, search.endDate, dateListener, 1)
        }
        tv_clear.setOnClickListener {
            // Clear resets every filter except the keyword, which is copied back from the original
            // intent extra. If no entity was passed in, the keyword becomes null too.
            search = SearchEntity()
            search.word = (intent.getSerializableExtra("intent_search_entity") as SearchEntity?)?.word
            updateView()
            updateFields()
        }
        tv_confirm.setOnClickListener {
            val min = et_min.text.toString()
            val max = et_max.text.toString()
            // The range is checked only when both boxes are filled. For example, min "50" with max
            // "20" shows the toast and keeps the screen open, while min "20" with an empty max
            // passes.
            if (min.isNotEmpty() && max.isNotEmpty() && NumberUtils.toDouble(min) > NumberUtils.toDouble(max)) {
                ToastUtils.show("金额区间最大金额不能小于最小金额")
                return@setOnClickListener
            }
            // An empty box becomes null, so the entity carries no filter instead of an empty
            // string; the same holds for order number and note.
            search.minAmount = min.ifEmpty { null }
            search.maxAmount = max.ifEmpty { null }
            search.orderNo = et_order_no.text.toString().ifEmpty { null }
            search.note = et_note.text.toString().ifEmpty { null }
            setResult(Activity.RESULT_OK, Intent().putExtra("intent_search_entity", search))
            finish()
        }
    }

    private fun updateView() {
        tv_customer.text = search.customName
        tv_warehouse.text = search.warehouseName
        tv_seller.text = search.sellerName
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
        // Null goods give an empty label. An item with no name leaves an empty segment, e.g.
        // "A,,C".
        tv_goods.text = search.goods?.joinToString(",") { it.name ?: "" }
    }

    private fun updateFields() {
        et_order_no.setText(search.orderNo)
        et_min.setText(search.minAmount)
        et_max.setText(search.maxAmount)
        et_note.setText(search.note)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not consulted, so any reply that carries data and the expected extra is
        // applied.
        if (data == null) return
        when (requestCode) {
            4096 -> (data.getSerializableExtra("intent_customer") as Customer?)?.let {
                search.customId = it.customId
                search.customName = it.name
            }
            4097 -> (data.getSerializableExtra("intent_warehouse") as Warehouse?)?.let {
                search.warehouseId = it.warehouseId
                search.warehouseName = it.name
            }
            // "-1" is the "all sellers" entry.
            4120 -> (data.getSerializableExtra("employee") as Employee?)?.let {
                // A null sellerId removes the seller filter, while the label shows 全部.
                search.sellerId = if (it.userId == "-1") null else it.userId
                search.sellerName = if (it.userId == "-1") "全部" else it.name
            }
            // The whole goods filter is replaced by the returned list. A missing "list" extra sets
            // it to null and so clears it.
            4116 -> {
                @Suppress("UNCHECKED_CAST")
                search.goods = data.getSerializableExtra("list") as List<ProductManager>?
            }
        }
        // Only the labels are redrawn; the text boxes keep the user's typing.
        updateView()
    }
}
