/*
 * Lets the user edit a set of adjustment-history search criteria and hands the edited set back to
 * the screen that opened it. The caller passes an AdjustHistorySearchEntity and an isIn flag
 * through the intent. Row taps either open a choice dialog that writes to the entity at once, or
 * start a picker activity whose result onActivityResult copies into the entity. Each change also
 * updates the matching label. The search button returns the entity as the activity result, and the
 * clear button swaps in a blank entity and redraws the labels.
 */
package cn.evretra.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdjustHistorySearchEntity
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.ui.module.adjust.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import kotlinx.android.synthetic.main.activity_adjust_history_filter.*

class AdjustHistoryFilterActivity : ToolbarActivity() {
    // Working copy of the criteria that every handler writes to. initView replaces this default
    // with the entity from the intent, and the clear button replaces it with a blank one.
    private var search:AdjustHistorySearchEntity = AdjustHistorySearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjust_history_filter)
        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")
        // Uses the same key that start() and the search button use, so the entity makes a round
        // trip from the caller, through this screen, and back.
        search = intent.getSerializableExtra("intent_search_entity") as AdjustHistorySearchEntity
        var isIn = intent.getBooleanExtra("isIn", false)

        // When isIn is true the business-type row is hidden. The clear button does not show it
        // again, so it stays hidden for the life of the screen.
        findViewById<LinearLayout>(R.id.ll_business_type).visibility = if(isIn) View.GONE else View.VISIBLE

        // 业务类型
        findViewById<LinearLayout>(R.id.ll_business_type).setOnClickListener {
            showAdjustTypeDialog()
        }
        // 往来单位类型
        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener {
            showTypeDialog()
        }
        //往来单位
        findViewById<LinearLayout>(R.id.ll_owner).setOnClickListener {
            // Only a dealUserType of "2" opens the customer list. Every other value, including
            // "0", "3" and whatever a fresh entity holds, opens owner selection instead.
            if (search.dealUserType == "2") CustomerListActivity.start(this, true) else OwnerSelectActivity.start(this)
        }
        //仓库
        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, null, search.warehouseId)
        }
        //商品
        findViewById<LinearLayout>(R.id.ll_product).setOnClickListener {
            // The fourth argument is true when the counterparty type is "3" or isIn is set. For
            // example, type "2" with isIn false gives false. The current warehouseId and
            // dealUserId are passed on with it.
            GoodsListActivity.start(this, search.warehouseId, null,
                    search.dealUserType == "3" || isIn, true, isIn, search.dealUserId)
        }
        //操作员
        findViewById<LinearLayout>(R.id.ll_create_user).setOnClickListener {
            // Passes the shop id read from SpUtils under "sp_shop_id" along with the operator id
            // already chosen.
            EmployeeListActivity.startForAll(this, SpUtils.getString("sp_shop_id"), search.createUserIds)
        }
        //开始日期
        findViewById<LinearLayout>(R.id.ll_begin_date).setOnClickListener {
            (DateSelectUtils(this)).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(),
                    object : DateSelectUtils.Listener {
                        // The dialog returns a whole range, so this handler overwrites both dates
                        // and both labels, not just the begin date.
                        override fun onConfirm(startDate: String, endDate: String) {
                            tv_begin_date.text = startDate
                            tv_end_date.text = endDate
                            search.beginDate = startDate
                            search.endDate = endDate
                        }
                    })
        }
        //结束日期
        findViewById<LinearLayout>(R.id.ll_end_date).setOnClickListener {
            (DateSelectUtils(this)).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(),
                    object : DateSelectUtils.Listener {
                        // Same effect as the begin-date handler. The only difference between the
                        // two rows is the extra argument 1 given to showDateDialog.
                        override fun onConfirm(startDate: String, endDate: String) {
                            tv_begin_date.text = startDate
                            tv_end_date.text = endDate
                            search.beginDate = startDate
                            search.endDate = endDate
                        }
                    }, 1)
        }

        //清除
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            // A fresh entity drops every choice made so far. The counterparty row is made visible
            // again because choosing "全部" may have hidden it.
            search = AdjustHistorySearchEntity()
            ll_owner.visibility = View.VISIBLE
            updateView()
        }
        //搜索
        findViewById<Button>(R.id.btn_search).setOnClickListener {
            val data = Intent()
            // The caller gets the entity back under the key it used to send it, with RESULT_OK.
            data.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        // Fills the labels from the entity that came in, so the screen opens showing the caller's
        // current criteria.
        updateView()

    }

    // Only sets label texts. Row visibility is handled by initView, the type dialog and the clear
    // button.
    private fun updateView() {
        tv_business_type.text = search.typeName
        tv_type.text = search.dealUserTypeName
        tv_owner_name.text = search.dealUserName
        tv_warehouse_name.text = search.warehouseName
        tv_product_name.text = search.productName
        tv_create_user_name.text = search.createUserName
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
    }

    //选择调整类型
    private fun showAdjustTypeDialog() {
        val selectList = ArrayList<String>()
        selectList.add("试吃")
        selectList.add("补损")

        // typeSelectIndex preselects the last choice. Index 0 maps to the foretaste constant and
        // index 1 to the loss constant, and typeName is set to match.
        CommonSelectDialog.Builder(this)
                .title("请选择业务类型")
                .items(selectList)
                .itemsCallbackSingleChoice(search.typeSelectIndex) {
                    _, _, which, text ->
                    search.typeSelectIndex = which
                    when (which) {
                        0 -> {
                            search.typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE
                            search.typeName = "试吃"
                        }
                        1 -> {
                            search.typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS
                            search.typeName = "补损"
                        }
                    }
                    // The label takes the text of the chosen item straight from the dialog, which
                    // is the same string stored in typeName.
                    tv_business_type.text = text
                }.show()
    }

    private fun showTypeDialog() {
        val selectList = ArrayList<String>()
        selectList.add("全部")
        selectList.add("客户")
        selectList.add("货主")

        // dealUserTypeSelectIndex preselects the previous choice, so reopening the dialog shows
        // the current counterparty type.
        CommonSelectDialog.Builder(this)
                .title("请选择往来单位")
                .items(selectList)
                .itemsCallbackSingleChoice(search.dealUserTypeSelectIndex) {
                    _, _, which, text ->
                    search.dealUserTypeSelectIndex = which
                    // Indexes map to dealUserType codes: 0 → "0", 1 → "2", 2 → "3". Choosing 全部
                    // hides the 往来单位 row, and picking 客户 or 货主 afterwards shows it again.
                    when (which) {
                        0 -> {
                            search.dealUserType = "0"
                            search.dealUserTypeName = "全部"
                            //往来单位
                            ll_owner.visibility = View.GONE
                        }
                        1 -> {
                            search.dealUserType = "2"
                            search.dealUserTypeName = "客户"
                            ll_owner.visibility = View.VISIBLE
                        }
                        2 -> {
                            search.dealUserType = "3"
                            search.dealUserTypeName = "货主"
                            ll_owner.visibility = View.VISIBLE
                        }
                    }
                    // Changing the type does not clear dealUserId or dealUserName. A counterparty
                    // picked under one type stays in the entity after switching to another.
                    tv_type.text = text
                }.show()
    }


    // Each branch copies the returned item's id and name into search and its label. Apart from
    // 4116, the branches check only that data is non-null, not the result code.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            4097 -> if (data != null) {
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                search.warehouseId = warehouse.warehouseId
                search.warehouseName = warehouse.name
                tv_warehouse_name.text = warehouse.name
            }
            4132 -> if (data != null) {
                // The owner branch and the customer branch (4096) both write dealUserId and
                // dealUserName, so whichever pick came last is the one kept.
                val relateOwner = data.getSerializableExtra("owner") as Owner
                search.dealUserId = relateOwner.ownerId
                search.dealUserName = relateOwner.name
                tv_owner_name.text = relateOwner.name
            }
            4096 -> if (data != null) {
                val relateCustom = data.getSerializableExtra("intent_customer") as Customer
                search.dealUserId = relateCustom.customId
                search.dealUserName = relateCustom.name
                tv_owner_name.text = relateCustom.name
            }
            4116 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val isSingle = data.getBooleanExtra("isSingle", false)
                    // Only a single-item product result is applied. Any other result leaves
                    // products and productName unchanged.
                    if (isSingle) {
                        search.products = data.getStringExtra("productId")
                        search.productName = data.getStringExtra("productName")
                        tv_product_name.text = search.productName
                    }
                }
            }
            4120 -> if (data != null) {
                val employee = data.getSerializableExtra("employee") as Employee
                // createUserIds is given the single userId of the chosen employee.
                search.createUserIds = employee.userId
                search.createUserName = employee.name
                tv_create_user_name.text = employee.name
            }
        }
    }

    companion object {
        /**
         * Starts the screen for a result with request code 4403. The caller then reads the edited
         * entity from "intent_search_entity" in its own onActivityResult.
         */
        fun start(activity: Activity, search: AdjustHistorySearchEntity, isIn:Boolean) {
            val intent = Intent(activity, AdjustHistoryFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            intent.putExtra("isIn", isIn)
            activity.startActivityForResult(intent, 4403)
        }
    }
}
