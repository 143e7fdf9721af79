/*
 * Lets the user edit a stock-loss search's warehouse and date range and hands the edited search
 * back to the caller. start launches it for a result with request code 0 and the current search in
 * the "search" extra, and onCreate reads that object into search and shows its fields. Each picker
 * writes its choice both into search and into the matching TextView. The warehouse choice arrives
 * through onActivityResult. Clear resets everything except orderNo, and confirm returns search
 * under the same "search" key.
 */
package cn.evretra.android.saas.sales.ui.module.loss

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StockLossSearch
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

class FilterActivity : ToolbarActivity() {

    /**
     * Placeholder until onCreate replaces it with the search passed in by start. Every listener
     * mutates whatever object this field holds at click time, so after a clear they work on the
     * fresh object.
     */
    var search: StockLossSearch = StockLossSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_loss_filter)
        setToolbarTitle("筛选")
        search = intent.getSerializableExtra("search") as StockLossSearch
        findViewById<RoundLinearLayout>(R.id.vg_warehouse).setOnClickListener {
            // Opens the warehouse picker with the current warehouseId preselected. The picked
            // warehouse comes back through onActivityResult, not through this listener.
            WarehouseListActivity.startFilterWarehouse(this, warehouseId = search.warehouseId)
        }
        findViewById<TextView>(R.id.tv_warehouse).text = search.warehouseName
        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener {
            val utils = DateSelectUtils(this@FilterActivity)
            // The dialog is seeded from the displayed labels, which always mirror search because
            // every change updates both.
            val start = findViewById<TextView>(R.id.tv_begin_date).text.toString()
            val end = findViewById<TextView>(R.id.tv_end_date).text.toString()
            utils.showDateDialog(start, end, object : DateSelectUtils.Listener {
                // Confirming writes both dates even when only the begin date was tapped, keeping
                // search and the two labels in step.
                override fun onConfirm(startTime: String, endTime: String) {
                    search.beginDate = startTime
                    search.endDate = endTime
                    findViewById<TextView>(R.id.tv_begin_date).text = startTime
                    findViewById<TextView>(R.id.tv_end_date).text = endTime
                }
            })
        }
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
        // Same flow as the begin-date listener; the only difference is the extra argument 1 passed
        // to showDateDialog.
        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener {
            val utils = DateSelectUtils(this@FilterActivity)
            val start = findViewById<TextView>(R.id.tv_begin_date).text.toString()
            val end = findViewById<TextView>(R.id.tv_end_date).text.toString()
            utils.showDateDialog(start, end, object : DateSelectUtils.Listener {
                override fun onConfirm(startTime: String, endTime: String) {
                    search.beginDate = startTime
                    search.endDate = endTime
                    findViewById<TextView>(R.id.tv_begin_date).text = startTime
                    findViewById<TextView>(R.id.tv_end_date).text = endTime
                }
            }, 1)
        }
        findViewById<RoundTextView>(R.id.tv_clear).setOnClickListener {
            // orderNo is kept because it comes from the search box on the list screen, not from
            // this form. All other fields revert to a new StockLossSearch, and the labels are
            // redrawn from it.
            val orderNo = search.orderNo
            search = StockLossSearch()
            search.orderNo = orderNo
            findViewById<TextView>(R.id.tv_warehouse).text = search.warehouseName
            findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
            findViewById<TextView>(R.id.tv_end_date).text = search.endDate
        }
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", search)
            // RESULT_OK plus the "search" extra is what StockLossActivity.onActivityResult checks
            // before reloading its lists.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4097: result of the warehouse picker started from vg_warehouse
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            findViewById<TextView>(R.id.tv_warehouse).text = warehouse.name
            // Both the id and the name are stored: the id goes into the query, and the name is
            // what onCreate shows when this screen is reopened with the same search.
            search.warehouseId = warehouse.warehouseId
            search.warehouseName = warehouse.name
        }
    }

    companion object {

        fun start(context: Context, search: StockLossSearch) {
            // Request code 0 is the value StockLossActivity.onActivityResult matches. The context
            // must be an Activity because of the cast below.
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }
}
