/*
 * Lets the user edit a ClientSellSearchEntity received in the "search" extra and hands the edited
 * copy back to the caller as the activity result. Each filter row either opens a picker screen for
 * a result, shows a single-choice dialog, or shows a date picker. onActivityResult writes each
 * returned choice into both the entity and its label. The search button sends the entity back, and
 * the clear button replaces it with a fresh one. When the boolean extra is true, the warehouse,
 * merchant type and settlement rows are hidden.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellSearchEntity
import cn.evretra.android.saas.sales.entity.CustomerCategory
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.agent.CategoryListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.summary.SellSummaryBatchSelectActivity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_filter_client_sell_list.*

import java.io.Serializable

class ClientSellListFilterActivity : ToolbarActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_client_sell_list)
        initView()
    }

    /**
     * Holds the working filter state. The default instance is replaced in initView by the caller's
     * entity, and every picker callback mutates it in place.
     */
    var search: ClientSellSearchEntity = ClientSellSearchEntity()
    /**
     * Comes from Constant.INTENT_BOOLEAN and only controls which filter rows are visible.
     */
    private var isInputDetail: Boolean = false

    private fun initView() {
        setToolbarTitle("筛选")
        // The non-null cast throws if the "search" extra is absent, so callers must go through
        // start or supply that extra themselves.
        search = intent.getSerializableExtra("search") as ClientSellSearchEntity
        isInputDetail = intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)

        ll_warehouse.visibility = if (isInputDetail) View.GONE else View.VISIBLE
        ll_agent_type.visibility = if (isInputDetail) View.GONE else View.VISIBLE
        ll_settled.visibility = if (isInputDetail) View.GONE else View.VISIBLE

        // Fills the labels from the incoming entity before any listener can change it, so
        // previously chosen filters show on open.
        updateView()
        // 分单仓库
        ll_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this@ClientSellListFilterActivity)
        }

        // 分单商户
        ll_agent.setOnClickListener {
            val intent = Intent(this, ClientSelectActivity::class.java)
            // 4372 must match the branch in onActivityResult that reads "client_id" and "name".
            startActivityForResult(intent, 4372)
        }

        // 商户类型
        ll_agent_type.setOnClickListener {
            val intent = Intent(this, CategoryListActivity::class.java)
            startActivityForResult(intent, 4373)
        }

        // 选择批次
        ll_batch_number.setOnClickListener {
            // Passes the batchType saved from the last batch result, so the picker reopens with
            // the previously returned product type.
            SellSummaryBatchSelectActivity.start(this@ClientSellListFilterActivity, batchType,null,null)
        }

        // 出货单号
        ll_client_sell_number.setOnClickListener {
            ClientSellBatchListActivity.start(this@ClientSellListFilterActivity)
        }

        // 结算状态
        ll_settled.setOnClickListener {
            showSelectSettledDialog()
        }
        ll_begin_date.setOnClickListener {
            // The current label text is passed as the picker's initial date. The chosen date
            // updates the entity and the label together, so updateView is not needed here.
            DatePickerDialogUtils.show(this@ClientSellListFilterActivity, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.beginDate = date
                    tv_begin_date.text = date
                }
            }, tv_begin_date.text.toString())
        }
        ll_end_date.setOnClickListener {
            DatePickerDialogUtils.show(this@ClientSellListFilterActivity, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.endDate = date
                    tv_end_date.text = date
                }
            }, tv_end_date.text.toString())
        }
        // 清空
        btn_clear.setOnClickListener {
            // A new entity clears every search field at once. The private batchType, batchNumber
            // and agentSellId values are left as they were.
            search = ClientSellSearchEntity()
            updateView()
        }

        // 搜索
        btn_search.setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", search as Serializable)
            setResult(RESULT_OK, intent)
            finish()
        }


    }

    /**
     * The entity's settledIndex preselects the current choice in the dialog. The chosen position,
     * label and code are written back together.
     */
    private fun showSelectSettledDialog() {
        MaterialDialog.Builder(this)
                .title("结算状态")
                .items("全部", "未结算", "已结算")
                .itemsCallbackSingleChoice(search.settledIndex) { _, _, position, text ->
                    search.settledIndex = position
                    search.is_settled_name = text.toString()
                    // Position 0 (all) leaves is_settled null, which means no constraint. Position
                    // 1 gives "0" and position 2 gives "2", so the code is not simply the index.
                    when (position){
                        0 -> search.is_settled = null
                        1 -> search.is_settled = "0"
                        2 -> search.is_settled = "2"
                        else -> search.is_settled =null
                    }

                    tv_settled.text = search.is_settled_name


                    // Returning true accepts the selection in the single-choice callback.
                    true
                }
                .show()
    }
    /**
     * Defaults to "0" and is overwritten from each batch result's "product_type". It decides which
     * id goes into product_batch_number.
     */
    private var batchType = "0"
    private var batchNumber: String? = null
    private var agentSellId: String? = null
    /**
     * Copies only label fields from the entity into the views. The id fields stay in the entity
     * and are not displayed.
     */
    private fun updateView() {
        tv_warehouse.text = search.warehouse_name
        tv_agent_name.text = search.client_name
        tv_agent_type_name.text = search.client_type_name
        tv_batch_number.text = search.product_batch_number_name
        tv_client_sell_number.text = search.batch_number
        tv_settled.text = search.is_settled_name
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
    }

    companion object {

        /**
         * The context must be an Activity, because the cast fails otherwise. The caller receives
         * the edited entity under the "search" key in its result for request code 4168.
         */
        fun start(context: Context,search: ClientSellSearchEntity,isInputDetail:Boolean) {
            val intent = Intent(context, ClientSellListFilterActivity::class.java)
            intent.putExtra("search", search as Serializable)
            intent.putExtra(Constant.INTENT_BOOLEAN, isInputDetail)
            (context as Activity).startActivityForResult(intent, 4168)
        }

    }

    override fun getToolbarTitle(): CharSequence {
        return "搜索"
    }


    /**
     * resultCode is not checked. A branch applies whenever data is non-null for its request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4097 is the code this screen expects for the warehouse picker result carrying
        // "intent_warehouse".
        if (requestCode == 4097) {
            // 仓库
            if (data != null) {
                // Stores the id for the query and the name for display.
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                search.warehouse_id = warehouse.warehouseId
                search.warehouse_name = warehouse.name
                tv_warehouse.text = search.warehouse_name
            }
        } else if (requestCode == 4372) {
            // 商户
            if (data != null) {
                search.client_id = data.getStringExtra("client_id")
                search.client_name = data.getStringExtra("name")
                tv_agent_name.text = search.client_name
            }
        } else if (requestCode == 4373) {
            // 商户类型
            if (data != null) {
                val category = data.getSerializableExtra("category") as CustomerCategory
                search.client_type_id = category.typeId
                search.client_type_name = category.name
                tv_agent_type_name.text = search.client_type_name
            }
        }
        else if (requestCode == 4129) {
            // 批次
            if (data != null) {
                // Throws if the batch result lacks "product_type".
                val batchType = data.getStringExtra("product_type")!!

                batchNumber = data.getStringExtra("batch")
                agentSellId = data.getStringExtra("agentSellId")

                this.batchType = batchType
                // An empty or missing batch resets the filter to all. For example, batch "B12"
                // with type "1" stores agentSellId as the id but still shows "B12".
                if (batchNumber.isNullOrEmpty()) {
                    search.product_batch_number = null
                    search.product_batch_number_name = "全部"
                } else {
                    // batchType 为 "0" 时用 batch，否则用 agentSellId
                    search.product_batch_number = if (batchType == "0") batchNumber else agentSellId

                    search.product_batch_number_name = batchNumber
                }

                tv_batch_number.text = search.product_batch_number_name
            }
        } else if (requestCode == Constant.REQUEST_CODE_GOODS_LIST_SELF_BATCH) {
            // Fills the shipment number row, which has no separate id, so the same string is both
            // the filter value and its label.
            if (data != null) {

                search.batch_number = data.getStringExtra("BatchNumber")
                tv_client_sell_number.text = search.batch_number
            }
        }
    }

}
