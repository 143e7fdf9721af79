/*
 * Lets the user edit a copy of an AllotOrderSearch passed in by the caller, then returns it as the
 * activity result. onCreate reads the search from the intent, fills the form through updateView
 * and wires listeners that open the warehouse, commodity and date pickers. Picker results arrive
 * in onActivityResult, which writes them into search and calls updateView again. Text watchers
 * keep search in step with the fields: blanking a warehouse name drops its id and name, and each
 * order-number edit is copied into orderNo. Clear swaps in a fresh search, and confirm hands it
 * back under the same "search" key.
 */
package cn.evretra.android.saas.sales.ui.module.allot

import android.view.View
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotOrderGoods
import cn.evretra.android.saas.sales.entity.AllotOrderSearch
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.allot.goods.AllotCommodityChoiceActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

class FilterActivity : ToolbarActivity() {

    companion object {
        /**
         * Starts the screen for a result with request code 4168. The extra is read back with
         * getSerializableExtra, so the search travels as a Serializable.
         */
        fun start(activity: Activity, search: AllotOrderSearch) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra("search", search)
            activity.startActivityForResult(intent, 4168)
        }
    }

    /**
     * Replaced by the intent extra in onCreate and by the clear button, so every listener reads
     * this field at the time it runs rather than holding one instance.
     */
    var search = AllotOrderSearch()
    var selectedList = ArrayList<AllotOrderGoods>()

    var warehouseOut = SpEntityUtil.getGlobalWarehouse()//调出仓库


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allot_order_filter)


        // The cast throws if the extra is missing, so the screen must be opened through start or
        // with a "search" extra.
        search = intent.getSerializableExtra("search") as AllotOrderSearch
        // Runs before the watchers below are attached, so this first fill does not pass through
        // them.
        updateView()

        findViewById<View>(R.id.vg_warehouse_out).setOnClickListener {
            // Passes the current out-warehouse id to the picker; its answer is handled under
            // request code 4137 in onActivityResult.
            WarehouseListActivity.startFilterWarehouse(this, 4137, search.outWarehouseId)
        }

        //商品
        findViewById<View>(R.id.vg_commodity).setOnClickListener {
            AllotCommodityChoiceActivity.start(this)
        }
        //调出仓库名
        (findViewById(R.id.tv_warehouse_out) as TextView).addTextChangedListener((object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence?) {
                // Only a blank name clears the filter. When updateView writes a null name after
                // clear or a picker result, the code also lands here.
                if (StringUtils.isBlank(s)) {
                    search?.outWarehouseId = null
                    search?.outWarehouseName = null
                }
            }
        }))
        findViewById<View>(R.id.vg_warehouse_in).setOnClickListener {
            val intent = Intent(this, WarehouseListActivity::class.java)
            intent.putExtra("isAll", true)
            intent.putExtra("filter_warehouse", "1")
            intent.putExtra("selectId", search.inWarehouseId)
            // The in-warehouse picker's answer is handled under request code 4144.
            startActivityForResult(intent, 4144)//requestCode
        }

        //调入仓库名
        (findViewById(R.id.tv_warehouse_in) as TextView).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (StringUtils.isBlank(s)) {
                    search?.inWarehouseId = null
                    search?.inWarehouseName = null
                }
            }
        })

        //单号
        (findViewById(R.id.et_no) as EditText).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // An empty field stores "" rather than null. updateView's setText also passes
                // through here, so a null orderNo becomes "" after clear or any picker result.
                search?.orderNo = s.toString()
            }

        })

        //开始日期
        findViewById<View>(R.id.vg_begin_date).setOnClickListener {
            val utils = DateSelectUtils(this)
            // Both date rows open a range dialog seeded with the dates now shown. A confirm from
            // either row writes both ends into the views and into search.
            utils.showDateDialog((findViewById(R.id.tv_begin_date) as TextView).text.toString(), (findViewById(R.id.tv_end_date) as TextView).text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    (findViewById(R.id.tv_begin_date) as TextView).text = startDate
                    (findViewById(R.id.tv_end_date) as TextView).text = endDate
                    search.beginDate = startDate
                    search.endDate = endDate
                }
            })
        }
        //结束日期
        findViewById<View>(R.id.vg_end_date).setOnClickListener {
            val utils = DateSelectUtils(this)
            utils.showDateDialog((findViewById(R.id.tv_begin_date) as TextView).text.toString(), (findViewById(R.id.tv_end_date) as TextView).text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    (findViewById(R.id.tv_begin_date) as TextView).text = startDate
                    (findViewById(R.id.tv_end_date) as TextView).text = endDate
                    search.beginDate = startDate
                    search.endDate = endDate
                }
            }, 1)
        }
        (findViewById(R.id.tv_clear) as RoundTextView).setOnClickListener {
            // A fresh search drops every criterion, product_id included. updateView then blanks
            // the views, and the watchers run on that refill.
            search = AllotOrderSearch()
            updateView()
        }
        (findViewById(R.id.tv_confirm) as RoundTextView).setOnClickListener {
            // Returns the edited search under the key start used, with RESULT_OK. Leaving without
            // confirming returns no data.
            val intent = Intent()
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    /**
     * Pushes each displayed search field into its view, and a null shows as empty text. product_id
     * has no view; only product_name is shown.
     */
    private fun updateView() {
        (findViewById(R.id.tv_warehouse_out) as TextView).text = search.outWarehouseName
        (findViewById(R.id.tv_warehouse_in) as TextView).text = search.inWarehouseName
        (findViewById(R.id.et_no) as EditText).setText(search.orderNo)
        (findViewById(R.id.tv_commodity) as TextView).text = search.product_name

        (findViewById(R.id.tv_begin_date) as TextView).text = search.beginDate
        (findViewById(R.id.tv_end_date) as TextView).text = search.endDate


    }

    override fun getToolbarTitle(): CharSequence = "筛选"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches key only on the request code and non-null data, and resultCode is not
        // consulted. Each cast throws if the extra is absent or of another type.
        if (requestCode == 4137 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.outWarehouseId = warehouse.warehouseId
            search.outWarehouseName = warehouse.name
        } else if (requestCode == 4144 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.inWarehouseId = warehouse.warehouseId
            search.inWarehouseName = warehouse.name
        } else if (requestCode == 4116 && data != null) {
            // The commodity result is a Stock under "salesOrderItem". Its productId and name
            // become the product filter.
            val stock = data.getSerializableExtra("salesOrderItem") as Stock
            search.product_id = stock.productId
            search.product_name = stock.name
            val textView = findViewById(R.id.tv_commodity) as TextView
            textView.text = stock.name
        }

        // Refreshes every view from search, so the order-number watcher runs again with the
        // current orderNo.
        updateView()
    }


}
