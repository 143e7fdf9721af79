/*
 * Lets the user edit a give-order search (customer, warehouse and date range) and hands it back to
 * the screen that opened it. The caller passes the current GiveOrderSearch under "search". The
 * customer and warehouse rows open picker screens, and their picks come back through
 * onActivityResult into the same search field. The date rows open a range dialog, clear resets the
 * criteria and confirm returns the search with RESULT_OK. The start method must be given an
 * Activity.
 */
package cn.evretra.android.saas.sales.ui.module.give

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.GiveOrderSearch
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import kotlinx.android.synthetic.main.activity_give_order_filter.*

class FilterActivity : ToolbarActivity() {
    // Clear replaces this field with a new object, and every listener reads the field again each
    // time it runs, so they always see the current criteria.
    var search = GiveOrderSearch()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_order_filter)
        setToolbarTitle("筛选")

        // The caller must supply this extra. A missing value makes the cast to the non-null type
        // throw.
        search = intent.getSerializableExtra("search") as GiveOrderSearch

        vg_custom.setOnClickListener { CustomerListActivity.start(this@FilterActivity) }
        // The current warehouseId goes along to the picker. The chosen Warehouse comes back
        // through onActivityResult.
        vg_warehouse.setOnClickListener { WarehouseListActivity.startFilterWarehouse(this@FilterActivity, warehouseId = search.warehouseId) }
        tv_custom.text = search.customName
        tv_warehouse.text = search.warehouseName

        tv_begin_date.text=search.beginDate
        vg_begin_date.setOnClickListener {
            val dateSelectUtils = DateSelectUtils(this@FilterActivity)
            // Both current labels seed the dialog. Confirming writes the start and the end to the
            // labels and to the search, so the range stays consistent whichever row was tapped.
            dateSelectUtils.showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate
                    search?.beginDate = startDate
                    search?.endDate = endDate
                }
            })
        }

        tv_end_date.text=search.endDate
        vg_end_date.setOnClickListener {
            val dateSelectUtils = DateSelectUtils(this@FilterActivity)
            // This handler matches the begin-date handler except for the trailing argument 1
            // passed to showDateDialog.
            dateSelectUtils.showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate;
                    tv_end_date.text = endDate
                    search?.beginDate = startDate
                    search?.endDate = endDate
                }
            }, 1)
        }

        // The order number is kept because it comes from the list screen's search box. Every other
        // field falls back to the GiveOrderSearch defaults, and all four labels are refreshed from
        // them.
        tv_clear.setOnClickListener {
            val orderNo = search.orderNo
            search = GiveOrderSearch()
            search.orderNo = orderNo
            tv_custom.text = search.customName
            tv_warehouse.text = search.warehouseName
            tv_begin_date.text = search.beginDate
            tv_end_date.text = search.endDate
        }

        // SalesGiveOrderListActivity reads this result under request code 0 and reloads every tab
        // with it.
        tv_confirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            this@FilterActivity.finish()
        }
    }

    // Request code 4097 carries a Warehouse under "intent_warehouse", and
    // CustomerListActivity.REQUEST_CODE carries a Customer under "intent_customer". A cancelled
    // pick or null data leaves the search unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            tv_warehouse.text = warehouse.name
            search?.warehouseId = warehouse.warehouseId
            search?.warehouseName = warehouse.name
        } else if (requestCode == CustomerListActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            search?.customId = customer.customId
            search?.customName = customer.name
            tv_custom.text = search?.customName
        }
    }

    companion object {
        /**
         * The context is cast to Activity, so any other Context throws. Request code 0 is the
         * value SalesGiveOrderListActivity checks.
         */
        fun start(context: Context, search: GiveOrderSearch) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }
}
