/*
 * Drives one adjustment form through several pieces of state: isIn for direction, the
 * owner/customer radio for the dealer, stockTypeId for the business type, and ownerId for the
 * chosen dealer. A change of direction or dealer radio clears the dealer and goods. Picking a
 * different warehouse, owner or business type clears the goods, because the goods picker is scoped
 * by them. Picker results return through onActivityResult and end in count(). save validates with
 * checkData, blocks double submits with mSubmitFlag, sends the in or out body, and then opens the
 * saved order.
 */
package cn.evretra.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdjustDetail
import cn.evretra.android.saas.sales.entity.AdjustInBody
import cn.evretra.android.saas.sales.entity.AdjustOutBody
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.adjust.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.widget.AdjustGoodAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import kotlinx.android.synthetic.main.activity_adjust_detail.*

/**
 * 调整单: a new stock-out (货主拉走 / 试吃 / 补损, for an owner or a customer) or stock-in (for an
 * owner) adjustment, saved as a draft ("3") or done ("0") and then shown in AdjustDetailActivity.
 * It follows the editing rules of AdjustDetailActivity; the toolbar switches out/in and opens the
 * history.
 */
class AdjustAddActivity : ToolbarActivity() {

    // False means stock-out; set from the isIn extra and then by the toolbar switch.
    private var isIn = false
    // Holds the id of whichever dealer is chosen, owner or customer, and is sent as dealUserId.
    private var ownerId: String? = null
    private var warehouseId: String? = null
    // Starts at the owner-out type to match rb_owner being checked by default; null means no type
    // chosen yet, which checkData rejects for stock-out.
    private var stockTypeId: String? = Constant.STOCK_LOG_TYPE_OWNER_OUT
    // Defaults to the logged-in user id saved under sp_user_id; only the stock-out body sends it.
    private var applicantId: String? = SpUtils.getString("sp_user_id")
    // Position of the current choice in the type dialog; reset to 0 whenever the dealer is
    // cleared.
    private var dialogSelectIndex = 0
    // Set before a request starts and cleared only on failure, so repeated taps cannot send twice;
    // on success the screen finishes.
    private var mSubmitFlag = false
    private val goodsList = ArrayList<GoodsItem>()
    // The adapter shares goodsList by reference; each change to the list is followed by count().
    private val goodAdapter = AdjustGoodAdapter(goodsList)

    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, AdjustAddActivity::class.java))
        }

        /** Copies a saved order: type 1 for stock-in, 0 for stock-out. */
        fun start(context: Activity, detail: AdjustDetail?, type: Int) {
            // type 1 opens in stock-in mode and any other value opens stock-out; the detail is
            // copied in after the form is set up.
            context.startActivity(Intent(context, AdjustAddActivity::class.java).putExtra("detail", detail).putExtra("isIn", type == 1))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjust_detail)
        isIn = intent.getBooleanExtra("isIn", false)
        initToolbar()
        // A new order has nothing to revoke and no state yet.
        btn_revoke.visibility = View.GONE
        tv_order_state.visibility = View.GONE
        // Warehouse, date and applicant start from the saved global warehouse and the sp_tdate and
        // sp_user_name preferences.
        val warehouse = SpEntityUtil.getGlobalWarehouse()
        warehouseId = warehouse.warehouseId
        tv_warehouse_name.text = warehouse.name
        tv_date.text = SpUtils.getString("sp_tdate")
        tv_applicant.text = SpUtils.getString("sp_user_name")
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodAdapter
        // Any child click on a goods row removes that row, and the totals are recomputed.
        goodAdapter.setOnItemChildClickListener { _, _, position ->
            goodsList.removeAt(position)
            count()
        }
        // Runs before the radio listener is set, so it clears nothing.
        rb_owner.isChecked = true
        // Choosing customer empties the business type, so 试吃 or 补损 must then be picked; both
        // branches clear the dealer and goods.
        rg_type.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_owner) {
                tv_owner_label.text = "货主"
                tv_owner_name.hint = "请选择货主"
                tv_business_type.text = "货主拉走"
                stockTypeId = Constant.STOCK_LOG_TYPE_OWNER_OUT
            } else {
                tv_owner_label.text = "客户"
                tv_owner_name.hint = "请选择客户"
                tv_business_type.text = null
                stockTypeId = null
            }
            clearDealUser()
        }
        ll_owner.setOnClickListener {
            // Stock-in always picks an owner; stock-out picks an owner or a customer according to
            // the radio.
            if (isIn || rb_owner.isChecked) OwnerSelectActivity.start(this) else CustomerListActivity.start(this, true)
        }
        // The type is fixed for stock-in, so the dialog opens only for stock-out.
        ll_business_type.setOnClickListener { if (!isIn) showAdjustTypeDialog() }
        ll_warehouse.setOnClickListener { WarehouseListActivity.startFilterWarehouse(this, warehouseId = warehouseId) }
        ll_date.setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }
        ll_applicant.setOnClickListener { EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), applicantId) }
        tv_product_add.setOnClickListener {
            // An owner is required only when goods are listed by owner: for stock-in, or for
            // owner-out with the owner option.
            if ((isIn || rb_owner.isChecked && stockTypeId == Constant.STOCK_LOG_TYPE_OWNER_OUT) && ownerId.isNullOrEmpty()) {
                ToastUtils.show("请选择货主")
            } else if (warehouseId.isNullOrEmpty()) {
                ToastUtils.show("请选择仓库")
            } else {
                // Decides whether GoodsListActivity is scoped to ownerId; e.g. the owner option
                // with 试吃 gives false and passes null as the owner.
                val byOwner = isIn || rb_owner.isChecked && stockTypeId == Constant.STOCK_LOG_TYPE_OWNER_OUT
                GoodsListActivity.start(this, warehouseId, goodsList, byOwner, false, isIn, if (byOwner) ownerId else null)
            }
        }
        // State "3" saves a draft and "0" submits; both go through the same checks.
        btn_draft.setOnClickListener { save("3") }
        btn_submit.setOnClickListener { save("0") }
        // Runs before the copy, so a copied order's dealer and type override the defaults set
        // here.
        showDirection()
        (intent.getSerializableExtra("detail") as AdjustDetail?)?.let { copy(it) }
    }

    private fun initToolbar() {
        // Replaces the toolbar with a custom view whose back, history and out/in controls are
        // wired here; showDirection later finds the out/in labels through toolbar.
        val view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_agent_adjust_add, null)
        view.findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        view.findViewById<View>(R.id.iv_history).setOnClickListener { startActivity(Intent(this, AdjustHistoryActivity::class.java)) }
        view.findViewById<View>(R.id.tv_type_out).setOnClickListener { switchDirection(false) }
        view.findViewById<View>(R.id.tv_type_in).setOnClickListener { switchDirection(true) }
        setToolbarContainer(view, false)
    }

    private fun switchDirection(toIn: Boolean) {
        // Tapping the current direction returns early, so the form is not cleared.
        if (isIn == toIn) return
        isIn = toIn
        clearDealUser()
        showDirection()
    }

    /** Stock-in orders always deal with an owner (type 2); stock-out ones take the type picked here. */
    private fun showDirection() {
        // The active direction's label is colored color_26 and the other color_2f.
        val out = toolbarView(R.id.tv_type_out)
        val inView = toolbarView(R.id.tv_type_in)
        (if (isIn) inView else out)?.setTextColor(ContextCompat.getColor(this, R.color.color_26))
        (if (isIn) out else inView)?.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
        ll_type.visibility = if (isIn) View.GONE else View.VISIBLE
        ll_applicant.visibility = if (isIn) View.GONE else View.VISIBLE
        // Stock-in forces the owner option and the agent-in type. Stock-out with the owner option
        // resets to 货主拉走. Stock-out with the customer option keeps whatever type it had.
        if (isIn) {
            rb_owner.isChecked = true
            stockTypeId = Constant.STOCK_LOG_TYPE_AGENT_IN
            tv_business_type.text = null
        } else if (rb_owner.isChecked) {
            stockTypeId = Constant.STOCK_LOG_TYPE_OWNER_OUT
            tv_business_type.text = "货主拉走"
        }
    }

    // Returns null if the custom toolbar lacks the id, and the caller then skips coloring it.
    private fun toolbarView(id: Int): TextView? = toolbar.findViewById(id)

    private fun clearDealUser() {
        // Clears everything tied to the dealer, including the type dialog's choice, which returns
        // to the first item.
        goodsList.clear()
        ownerId = null
        tv_owner_name.text = null
        dialogSelectIndex = 0
        count()
    }

    private fun copy(detail: AdjustDetail) {
        // Only a stock-out copy can switch to customer; dealUserType "2" is the same code
        // buildAdjustOutBody sends for customers.
        if (!isIn && detail.dealUserType == "2") rb_customer.isChecked = true
        ownerId = detail.dealUserId
        tv_owner_name.text = detail.dealUserName
        // A stock-in copy keeps the agent-in type set by showDirection instead of the saved one.
        if (!isIn && detail.typeId != null) stockTypeId = detail.typeId
        if (!isIn) tv_business_type.text = detail.typeName
        warehouseId = detail.warehouseId
        tv_warehouse_name.text = detail.warehouseName
        et_note.setText(detail.note)
        // The copied goods are appended to the still-empty list.
        detail.products?.let { goodsList.addAll(it) }
        count()
    }

    private fun showAdjustTypeDialog() {
        val data = ArrayList<String>()
        // The owner list starts with 货主拉走, so an index names different types per dealer; e.g.
        // index 1 is 试吃 for an owner but 补损 for a customer.
        if (rb_owner.isChecked) data.add("货主拉走")
        data.add("试吃")
        data.add("补损")
        // Choosing a different item clears the goods, since the type decides byOwner for the goods
        // picker.
        CommonSelectDialog.Builder(this)
                .title("请选择业务类型")
                .items(data)
                .itemsCallbackSingleChoice(dialogSelectIndex) { _, _, i, text ->
                    if (dialogSelectIndex != i) goodsList.clear()
                    dialogSelectIndex = i
                    // Matches on the shown text; anything other than the first two labels maps to
                    // the loss type.
                    stockTypeId = when (text.toString()) {
                        "货主拉走" -> Constant.STOCK_LOG_TYPE_OWNER_OUT
                        "试吃" -> Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE
                        else -> Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS
                    }
                    tv_business_type.text = text
                    count()
                }
                .show()
    }

    private fun count() {
        goodAdapter.notifyDataSetChanged()
        // The totals row is hidden when there are no goods.
        ll_count.visibility = if (goodsList.isEmpty()) View.GONE else View.VISIBLE
        // Sums packageValue over all goods, e.g. 2 and 3.5 give 5.5 before NumberUtils formats it
        // and 件 is appended.
        tv_total_package.text = NumberUtils.toStringDecimal(goodsList.sumByDouble { NumberUtils.toDouble(it.packageValue) }) + "件"
        // The summed weight is turned into a string, converted by UnitUtils, formatted, and
        // suffixed with the unit from SystemSettingsUtils.
        tv_total_weight.text = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(goodsList.sumByDouble { NumberUtils.toDouble(it.weight) }))) + SystemSettingsUtils.getWeightUnit()
    }

    private fun checkData(): Boolean {
        // Checks run in form order and stop at the first failure, showing a single toast.
        if ((isIn || rb_owner.isChecked && stockTypeId == Constant.STOCK_LOG_TYPE_OWNER_OUT) && ownerId.isNullOrEmpty()) {
            ToastUtils.show("请选择货主")
            return false
        }
        // Stock-in needs no picked type, since showDirection sets it.
        if (!isIn && stockTypeId.isNullOrEmpty()) {
            ToastUtils.show("请选择业务类型")
            return false
        }
        if (warehouseId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }
        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        if (tv_date.text.isNullOrEmpty()) {
            ToastUtils.show("请选择业务日期")
            return false
        }
        return true
    }

    private fun save(state: String) {
        // A tap during a running request returns here; a failed check does not set the flag.
        if (mSubmitFlag || !checkData()) return
        mSubmitFlag = true
        // Stock-in gets back an AdjustDetail whose rid opens the detail; stock-out gets the id
        // string directly.
        if (isIn) {
            AgentService.adjustIn(buildAdjustInBody(state)).compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<AdjustDetail?>() {
                        override fun showProgressDialog(): Context = this@AdjustAddActivity
                        override fun onFailed(e: Throwable?, errMsg: String?) {
                            mSubmitFlag = false
                        }

                        override fun onSucceed(t: AdjustDetail?) {
                            // The true argument marks the detail as stock-in; the flag stays set
                            // because the screen finishes.
                            AdjustDetailActivity.start(this@AdjustAddActivity, t?.rid, true)
                            finish()
                        }
                    })
        } else {
            AgentService.adjustOut(buildAdjustOutBody(state)).compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<String?>() {
                        override fun showProgressDialog(): Context = this@AdjustAddActivity
                        override fun onFailed(e: Throwable?, errMsg: String?) {
                            mSubmitFlag = false
                        }

                        override fun onSucceed(t: String?) {
                            AdjustDetailActivity.start(this@AdjustAddActivity, t, false)
                            finish()
                        }
                    })
        }
    }

    private fun buildAdjustOutBody(state: String) = AdjustOutBody().apply {
        products = goodsList.map {
            AdjustOutBody.Product().apply {
                // Goods with isAgent set send containerNo as their batch number; other goods send
                // batchNumber.
                batchNumber = if (it.isAgent) it.containerNo else it.batchNumber
                agentSellId = it.agentSellId
                productId = it.productId
                fixed = it.isFixed
                packageValue = NumberUtils.toString(it.packageValue)
                weight = NumberUtils.toString(it.weight)
                // Board and unit ids are sent only when the board setting is on or the goods are
                // fixed multi-unit; otherwise they keep the body's defaults.
                if (SystemSettingsUtils.isOpenBoard()) boardId = it.boardId
                if (TransformUtil.isFixedMultiUnit(it.isFixed)) unitId = it.unitId
                marketValue = it.marketValue
            }
        }
        this.state = state
        // Dealer type is "2" for a customer and "3" for an owner; the stock-in body always sends
        // "3".
        dealUserType = if (rb_customer.isChecked) "2" else "3"
        dealUserId = ownerId
        typeId = stockTypeId
        warehouseId = this@AdjustAddActivity.warehouseId
        tdate = tv_date.text.toString()
        note = et_note.text.toString()
        // Comes from the applicant picker; the stock-in body carries no salesman.
        salesmanId = applicantId
    }

    private fun buildAdjustInBody(state: String) = AdjustInBody().apply {
        // Unlike the out body, it sends no fixed flag, unit or market value.
        products = goodsList.map {
            AdjustInBody.Product().apply {
                batchNumber = if (it.isAgent) it.containerNo else it.batchNumber
                agentSellId = it.agentSellId
                productId = it.productId
                packageValue = NumberUtils.toString(it.packageValue)
                weight = NumberUtils.toString(it.weight)
                if (SystemSettingsUtils.isOpenBoard()) boardId = it.boardId
            }
        }
        this.state = state
        dealUserType = "3"
        dealUserId = ownerId
        typeId = stockTypeId
        warehouseId = this@AdjustAddActivity.warehouseId
        tdate = tv_date.text.toString()
        note = et_note.text.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored and skip the recount.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // A different warehouse clears the goods, since they were picked from the old
            // warehouse.
            4097 -> {
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                if (warehouse.warehouseId != warehouseId) goodsList.clear()
                warehouseId = warehouse.warehouseId
                tv_warehouse_name.text = warehouse.name
            }
            // A different owner clears the goods, as owner-scoped goods belong to the previous
            // owner.
            4132 -> {
                val owner = data.getSerializableExtra("owner") as Owner
                if (ownerId != owner.ownerId) goodsList.clear()
                ownerId = owner.ownerId
                tv_owner_name.text = owner.name
            }
            // A customer replaces the dealer id without clearing the goods.
            4096 -> {
                val customer = data.getSerializableExtra("intent_customer") as Customer
                ownerId = customer.customId
                tv_owner_name.text = customer.name
            }
            // The result carrying selectedList holds the full selection, so it replaces the list
            // rather than adding to it.
            4116 -> {
                goodsList.clear()
                (data.getSerializableExtra("selectedList") as ArrayList<*>).forEach { goodsList.add(it as GoodsItem) }
            }
            // Only the applicant changes; the goods are untouched.
            4120 -> {
                val employee = data.getSerializableExtra("employee") as Employee
                applicantId = employee.userId
                tv_applicant.text = employee.name
            }
        }
        // Every accepted result ends with a recount, which refreshes the list and the totals.
        count()
    }
}
