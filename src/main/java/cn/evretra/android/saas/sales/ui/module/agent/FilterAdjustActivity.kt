/*
 * Lets the user edit an AgentAdjustSearch filter and hand it back to the screen that opened it.
 * The caller opens this screen through start, which passes the filter as the "search" extra. Each
 * widget writes its change straight into search. updateView copies the whole filter back into the
 * widgets on create, after a reset and after a goods or warehouse pick returns through
 * onActivityResult. Owners are fetched from StockService and chosen in a dialog, and dates come
 * from a DateSelectUtils range dialog. Tapping search returns the edited filter with RESULT_OK and
 * closes the screen.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentAdjustSearch
import cn.evretra.android.saas.sales.entity.AgentProduct
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.ClearTextView
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import com.afollestad.materialdialogs.MaterialDialog

/**
 * 进销存 搜索
 */
class FilterAdjustActivity : ToolbarActivity() {
    /**
     * Read once, when the activity is built, from SpEntityUtil. It is used only as the warehouse
     * id for the owner request and does not change when a warehouse is picked below.
     */
    private var warehouse = SpEntityUtil.getGlobalWarehouse()
    /**
     * Replaced in onCreate by the caller's filter. The clear button swaps in a new instance, so
     * listeners read this property each time instead of holding on to one object.
     */
    private var search = AgentAdjustSearch()

    companion object {
        fun start(activity: Activity, search: AgentAdjustSearch) {
            val intent = Intent(activity, FilterAdjustActivity::class.java)
            intent.putExtra("search", search)
            // Request code 0. The result carries the edited filter back under the same "search"
            // key.
            activity.startActivityForResult(intent, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_adjust)
        // The cast fails when there is no "search" extra, so this screen has to be opened through
        // start.
        search = intent.getSerializableExtra("search") as AgentAdjustSearch

        // Runs before the text watchers below are attached, so filling the fields here does not
        // pass through them.
        updateView()

        //货主
        findViewById<LinearLayout>(R.id.vg_owner).setOnClickListener {
            goToOwnerList()
        }
        // When the owner text is blanked, the owner id and name are dropped too, so a hidden owner
        // filter is not kept.
        findViewById<ClearTextView>(R.id.tv_owner).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (StringUtils.isBlank(s)) {
                    search.ownerId = null
                    search.ownerName = null
                }
            }
        })
        //商品
        findViewById<LinearLayout>(R.id.vg_goods).setOnClickListener {
            // onActivityResult reads the chosen AgentProduct from the "agentProduct" extra.
            GoodsListSelectActivity.start(this@FilterAdjustActivity)
        }
        //仓库
        findViewById<LinearLayout>(R.id.vg_warehouse).setOnClickListener {
            // Passes the filter's current warehouse id. The pick is read back in onActivityResult
            // from the "intent_warehouse" extra.
            WarehouseListActivity.startFilterWarehouse(this@FilterAdjustActivity, warehouseId = search.warehouseId)
        }
        //日期
        findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener {
            // Both date rows seed the range dialog with the dates currently shown. Confirming
            // always sets begin and end together, in the filter and on screen.
            val utils = DateSelectUtils(this)
            utils.showDateDialog(
                findViewById<TextView>(R.id.tv_begin_date).text.toString(),
                findViewById<TextView>(R.id.tv_end_date).text.toString(),
                object : DateSelectUtils.Listener {
                    override fun onConfirm(startDate: String, endDate: String) {
                        search.beginDate = startDate
                        search.endDate = endDate
                        findViewById<TextView>(R.id.tv_begin_date).text = startDate
                        findViewById<TextView>(R.id.tv_end_date).text = endDate
                    }
                }
            )
        }
        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener {
            val utils = DateSelectUtils(this)
            utils.showDateDialog(
                findViewById<TextView>(R.id.tv_begin_date).text.toString(),
                findViewById<TextView>(R.id.tv_end_date).text.toString(),
                object : DateSelectUtils.Listener {
                    override fun onConfirm(startDate: String, endDate: String) {
                        search.beginDate = startDate
                        search.endDate = endDate
                        findViewById<TextView>(R.id.tv_begin_date).text = startDate
                        findViewById<TextView>(R.id.tv_end_date).text = endDate
                    }
                },
                1
            )
        }
        //单号
        findViewById<EditText>(R.id.et_no).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // Keeps the text as typed, so an emptied field leaves an empty string rather than
                // null.
                search.no = s.toString()
            }
        })
        //清空
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            // Replaces the whole filter with a default one, then redraws every widget from it.
            search = AgentAdjustSearch()
            updateView()
        }
        //搜索
        findViewById<Button>(R.id.btn_search).setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", search)
            // The caller gets the filter under the same "search" key that start used.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "搜索"
    }

    private fun goToOwnerList() {
        // With no global warehouse, the request is sent with an empty id.
        StockService.ownerStat(warehouse?.warehouseId ?: "")
                .compose(ResponseTransformer.transform<List<OwnerInfo>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    override fun onSucceed(t: List<OwnerInfo>?) {
                        val list = ArrayList<OwnerInfo>()
                        // Owners with an empty id are dropped. If none are left, a toast is shown
                        // and no dialog opens.
                        for (owner in t!!) {
                            if (owner.ownerId != "") list.add(owner)
                        }

                        if (list.isEmpty()) {
                            ToastUtils.show("暂无货主列表")
                            return
                        }
                        showOwnerListDialog(list)
                    }

                    // Gives HttpObserver this activity as the context for its progress dialog.
                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    private fun showOwnerListDialog(list: List<OwnerInfo>) {
        MaterialDialog.Builder(this)
                .title("货主列表")
                .items(list)
                .itemsCallback(object : MaterialDialog.ListCallback {
                    // position indexes the same list passed to items, so the tapped row maps
                    // straight back to its OwnerInfo.
                    override fun onSelection(dialog: MaterialDialog, itemView: View, position: Int, text: CharSequence) {
                        val info = list[position]
                        search.ownerId = info.ownerId
                        search.ownerName = info.name
                        findViewById<ClearTextView>(R.id.tv_owner).text = info.name
                    }
                })
                .show()
    }

    /**
     * Writes every filter field into its widget. Null fields show as empty text.
     */
    private fun updateView() {
        findViewById<ClearTextView>(R.id.tv_owner).text = search.ownerName
        findViewById<TextView>(R.id.tv_goods).text = search.productName
        findViewById<TextView>(R.id.tv_warehouse).text = search.warehouseName
        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
        findViewById<EditText>(R.id.et_no).setText(search.no)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with data are applied. 0x1004 carries a product pick and 0x1001 a warehouse
        // pick, and each stores both id and name.
        if (requestCode == 0x1004 && data != null) {
            val product = data.getSerializableExtra("agentProduct") as AgentProduct
            search.productId = product.product_id
            search.productName = product.name
        } else if (requestCode == 0x1001 && data != null) {//选择的仓库
            val selectWarehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.warehouseId = selectWarehouse.warehouseId
            search.warehouseName = selectWarehouse.name
        }

        // Runs even when neither branch matched, so the widgets are redrawn from the current
        // filter after any returning screen.
        updateView()
    }
}
