/*
 * Builds and submits a gift order. onCreate fills the form from intent extras, as sent by
 * startForCopy, or else from the user's stored defaults, and wires each field to a picker screen.
 * onActivityResult writes each picker's answer back into customer, warehouse, applicantId or
 * goodsList. save checks the form, turns goodsList into GiveOrderGoodsParams lines, posts the
 * order through SalesOrderService and opens the returned id in GiveOrderDetailActivity. The
 * submitting flag is set before the request and cleared only on failure, so repeated taps cannot
 * send a second order.
 */
package cn.evretra.android.saas.sales.ui.module.give

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GiveOrder
import cn.evretra.android.saas.sales.entity.GiveOrderGoodsParams
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.give.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.widget.OrderGoodsGiveAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils

/**
 * 赠送单: goods of one warehouse (the default one unless another is picked) are given to a customer
 * (none is sent as "0"), published or kept as a draft; the saved order opens in
 * GiveOrderDetailActivity, whose copy action comes back here through startForCopy.
 */
class GiveOrderActivity : ToolbarActivity() {

    /**
     * Never null: an empty Customer stands for "none picked", and save then sends customId "0".
     */
    private var customer = Customer()
    private var warehouse: Warehouse? = null
    private var applicantId: String? = null
    /**
     * Shared by reference with goodsAdapter. Every change is made in place and followed by a
     * notify call.
     */
    private val goodsList = arrayListOf<GoodsItem>()
    private val goodsAdapter = OrderGoodsGiveAdapter(goodsList)
    private var submitting = false

    override fun getToolbarTitle(): CharSequence = "赠送"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_order)
        (intent.getSerializableExtra("customer") as Customer?)?.let { customer = it }
        // A warehouse passed as an extra wins. Otherwise the globally stored warehouse is used.
        warehouse = (intent.getSerializableExtra("warehouse") as Warehouse?) ?: SpEntityUtil.getGlobalWarehouse()
        (intent.getSerializableExtra("list") as ArrayList<*>?)?.forEach { goodsList.add(it as GoodsItem) }
        // The applicant, the applicant's name and the date each fall back to the logged-in user's
        // stored value when no copy extra is present.
        applicantId = intent.getStringExtra("applicantId") ?: SpUtils.getString("sp_user_id")
        findViewById<TextView>(R.id.tv_customer).text = customer.name
        findViewById<TextView>(R.id.tv_applicant).text = intent.getStringExtra("applicantName") ?: SpUtils.getString("sp_user_name")
        findViewById<TextView>(R.id.tv_date).text = intent.getStringExtra("tdate") ?: SpUtils.getString("sp_tdate")
        findViewById<EditText>(R.id.et_note).setText(intent.getStringExtra("note"))
        findViewById<TextView>(R.id.tv_warehouse).text = warehouse?.name
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = goodsAdapter
        // A click on any child view of a goods row removes that line.
        goodsAdapter.setOnItemChildClickListener { _, _, position ->
            goodsList.removeAt(position)
            goodsAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_customer).setOnClickListener { CustomerListActivity.start(this) }
        findViewById<TextView>(R.id.tv_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, warehouseId = warehouse?.warehouseId)
        }
        findViewById<TextView>(R.id.tv_applicant).setOnClickListener {
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), applicantId)
        }
        findViewById<TextView>(R.id.tv_product_add).setOnClickListener {
            // Goods are only picked once a warehouse is set. warehouseId() shows the toast and
            // returns null when none is set, so nothing opens. The current goodsList is passed
            // along.
            warehouseId()?.let { GoodsListActivity.start(this, it, goodsList) }
        }
        findViewById<TextView>(R.id.tv_scan).setOnClickListener {
            warehouseId()?.let { ScanActivity.start(this, it, goodsList) }
        }
        findViewById<TextView>(R.id.tv_history).setOnClickListener { startActivity(Intent(this, SalesGiveOrderListActivity::class.java)) }
        // Draft and publish share save and differ only in the state that is sent.
        findViewById<TextView>(R.id.tv_draft).setOnClickListener { save(Constant.Give.ORDER_STATE_DRAFT) }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { save(Constant.Give.ORDER_STATE_DEFAULT) }
    }

    /** Goods are picked per warehouse, so one must be chosen first. */
    private fun warehouseId(): String? {
        val id = warehouse?.warehouseId
        if (id.isNullOrEmpty()) ToastUtils.show("请选择仓库")
        // An empty id counts as missing, the same as null.
        return if (id.isNullOrEmpty()) null else id
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one without data, changes nothing and also skips the adapter
        // refresh at the end.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            CustomerListActivity.REQUEST_CODE -> {
                customer = data.getSerializableExtra("intent_customer") as Customer
                findViewById<TextView>(R.id.tv_customer).text = customer.name
            }
            // This branch handles the result that carries the chosen warehouse under
            // "intent_warehouse".
            4097 -> {
                val picked = data.getSerializableExtra("intent_warehouse") as Warehouse
                // Goods belong to the warehouse they were picked from, so a new one starts empty.
                if (picked.warehouseId != warehouse?.warehouseId) goodsList.clear()
                warehouse = picked
                findViewById<TextView>(R.id.tv_warehouse).text = picked.name
            }
            // Both codes return a full selectedList that replaces the goods rather than adding to
            // them. For example, three lines before and two returned leaves two.
            4116, 4105 -> {
                goodsList.clear()
                (data.getSerializableExtra("selectedList") as ArrayList<*>).forEach { goodsList.add(it as GoodsItem) }
            }
            4120 -> {
                val employee = data.getSerializableExtra("employee") as Employee
                applicantId = employee.userId
                findViewById<TextView>(R.id.tv_applicant).text = employee.name
            }
        }
        // Runs after every handled result, because both the warehouse branch and the goods branch
        // change goodsList.
        goodsAdapter.notifyDataSetChanged()
    }

    private fun save(state: String) {
        // The checks run in order: warehouse, then goods, then the submitting guard. A tap while a
        // request is running still shows the validation toasts first.
        if (warehouseId() == null) return
        if (goodsList.isEmpty()) {
            ToastUtils.show("请添加商品")
            return
        }
        if (submitting) return
        // customId falls back to "0" when no customer was chosen. The date is read from its view,
        // so whatever tdate was shown is what gets sent.
        val order = GiveOrder(warehouseId = warehouse?.warehouseId, customId = customer.customId ?: "0",
                note = findViewById<EditText>(R.id.et_note).text.toString(), applicantId = applicantId, state = state,
                tdate = findViewById<TextView>(R.id.tv_date).text.toString())
        // Each GoodsItem maps to one GiveOrderGoodsParams line, in the same order. boardId is
        // copied only while the board setting is on; otherwise it keeps its default.
        order.products = goodsList.mapTo(ArrayList()) {
            GiveOrderGoodsParams().apply {
                packageValue = it.packageValue
                weight = it.weight
                productId = it.productId
                batchNumber = it.batchNumber
                agentSellId = it.agentSellId
                unitId = it.unitId
                isFixed = it.isFixed
                if (SystemSettingsUtils.isOpenBoard()) boardId = it.boardId
                marketValue = it.marketValue
            }
        }
        // Set only after every check passes, so a failed check never locks the form.
        submitting = true
        SalesOrderService.saveGiveOrder(order).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun showProgressDialog() = this@GiveOrderActivity

                    override fun onSucceed(t: String?) {
                        // t is the saved order's id, passed to the detail screen. This form then
                        // closes, so Back does not return to a submitted order.
                        GiveOrderDetailActivity.start(this@GiveOrderActivity, t)
                        finish()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        // Only a failure re-enables saving. On success the activity finishes
                        // instead.
                        submitting = false
                    }
                })
    }

    companion object {
        /**
         * Puts each field under the key onCreate reads. onCreate casts every element of list to
         * GoodsItem.
         */
        fun startForCopy(context: Context, customer: Customer, warehouse: Warehouse, list: ArrayList<GoodsItem>, tdate: String?,
                         note: String?, applicantId: String?, applicantName: String?) {
            context.startActivity(Intent(context, GiveOrderActivity::class.java).putExtra("customer", customer)
                    .putExtra("warehouse", warehouse).putExtra("list", list).putExtra("tdate", tdate).putExtra("note", note)
                    .putExtra("applicantId", applicantId).putExtra("applicantName", applicantName))
        }
    }
}
