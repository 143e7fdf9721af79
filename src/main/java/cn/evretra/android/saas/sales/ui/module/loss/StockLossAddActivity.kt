/*
 * Builds a stock-loss order. Warehouse, goods, applicant, date and note come from the launching
 * intent when it carries them, which is the copy path, and otherwise from the stored warehouse and
 * user values. The warehouse, goods and applicant pickers return through onActivityResult, which
 * updates the fields and goodsList, the list the adapter shows. save() checks the input, posts the
 * order once, then opens the saved order and closes this screen.
 */
package cn.evretra.android.saas.sales.ui.module.loss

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
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.LossOrderGoodsParams
import cn.evretra.android.saas.sales.entity.StockLossSaveBody
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.StockLossService
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.loss.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.widget.StockLossGoodsAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils

/**
 * 报损: goods of one warehouse (the default one unless another is picked) are written off, with the
 * applicant, date and note; the saved order opens in StockLossDetailActivity, whose copy action
 * comes back here through startForCopy.
 */
class StockLossAddActivity : ToolbarActivity() {

    private var warehouse: Warehouse? = null
    /**
     * Falls back to the stored user id; only an employee picked under request 4120 replaces it,
     * and it is sent as applicantId on save.
     */
    private var applicantId: String? = null
    /**
     * Backs goodsAdapter directly, so every change here needs a notify call before it shows.
     */
    private val goodsList = arrayListOf<GoodsItem>()
    private val goodsAdapter = StockLossGoodsAdapter(goodsList)
    /**
     * Set just before posting and cleared only on failure, so a second tap during the request, or
     * after success, sends nothing.
     */
    private var submitting = false

    override fun getToolbarTitle(): CharSequence = "报损"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_loss_add)
        warehouse = (intent.getSerializableExtra("warehouse") as Warehouse?) ?: SpEntityUtil.getGlobalWarehouse()
        (intent.getSerializableExtra("list") as ArrayList<*>?)?.let { list -> list.forEach { goodsList.add(it as GoodsItem) } }
        applicantId = intent.getStringExtra("applicantId") ?: SpUtils.getString("sp_user_id")
        findViewById<TextView>(R.id.tv_applicant).text = intent.getStringExtra("applicantName") ?: SpUtils.getString("sp_user_name")
        // The date is display text only, and save reads it back from tv_date.
        findViewById<TextView>(R.id.tv_date).text = intent.getStringExtra("tdate") ?: SpUtils.getString("sp_tdate")
        findViewById<EditText>(R.id.et_note).setText(intent.getStringExtra("note"))
        findViewById<TextView>(R.id.tv_warehouse).text = warehouse?.name
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = goodsAdapter
        // The delete control removes that row and redraws the whole list.
        goodsAdapter.setOnItemChildClickListener { _, _, position ->
            goodsList.removeAt(position)
            goodsAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, warehouseId = warehouse?.warehouseId)
        }
        findViewById<TextView>(R.id.tv_applicant).setOnClickListener {
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), applicantId)
        }
        findViewById<TextView>(R.id.tv_product_add).setOnClickListener {
            // Adding is blocked until a warehouse id is set, and the current list goes to the
            // picker.
            if (warehouse?.warehouseId.isNullOrEmpty()) {
                ToastUtils.show("请选择仓库")
            } else {
                GoodsListActivity.start(this, warehouse?.warehouseId, goodsList)
            }
        }
        findViewById<TextView>(R.id.tv_history).setOnClickListener { startActivity(Intent(this, StockLossActivity::class.java)) }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { save() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results change nothing; any other OK result reaches the single redraw
        // at the end.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            4097 -> {
                val picked = data.getSerializableExtra("intent_warehouse") as Warehouse
                // Goods belong to the warehouse they were picked from, so a new one starts empty.
                if (picked.warehouseId != warehouse?.warehouseId) goodsList.clear()
                warehouse = picked
                findViewById<TextView>(R.id.tv_warehouse).text = picked.name
            }
            4116 -> {
                // The picker's selectedList replaces the goods outright instead of adding to them.
                goodsList.clear()
                (data.getSerializableExtra("selectedList") as ArrayList<*>).forEach { goodsList.add(it as GoodsItem) }
            }
            4120 -> {
                val employee = data.getSerializableExtra("employee") as Employee
                applicantId = employee.userId
                findViewById<TextView>(R.id.tv_applicant).text = employee.name
            }
        }
        // One redraw covers all three branches, including the list cleared by a warehouse change.
        goodsAdapter.notifyDataSetChanged()
    }

    private fun save() {
        if (warehouse?.warehouseId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return
        }
        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return
        }
        // This guard comes after the input checks, so missing input still shows its toast while a
        // request is running.
        if (submitting) return
        // state is always "0"; note and tdate are taken from the screen as they are, so an empty
        // note is sent as an empty string.
        val body = StockLossSaveBody(warehouseId = warehouse?.warehouseId, applicantId = applicantId, state = "0",
                note = findViewById<EditText>(R.id.et_note).text.toString(),
                tdate = findViewById<TextView>(R.id.tv_date).text.toString())
        body.products = goodsList.map {
            LossOrderGoodsParams().apply {
                // A blank package count or weight is sent as "0": weight "" becomes "0", while
                // "2.5" is sent unchanged.
                packageValue = if (StringUtils.isBlank(it.packageValue)) "0" else it.packageValue
                weight = if (StringUtils.isBlank(it.weight)) "0" else it.weight
                productId = it.productId
                batchNumber = it.batchNumber
                agentSellId = it.agentSellId
                unitId = it.unitId
                // boardId is filled only when the board setting is on; otherwise it keeps the
                // params' default.
                if (SystemSettingsUtils.isOpenBoard()) boardId = it.boardId
                marketValue = it.marketValue
                isFixed = it.isFixed
            }
        }.toMutableList()
        submitting = true
        StockLossService.save(body).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun showProgressDialog() = this@StockLossAddActivity

                    override fun onSucceed(t: String?) {
                        // The string the server returns goes to the detail screen and this screen
                        // finishes, so submitting is never reset after success.
                        StockLossDetailActivity.start(this@StockLossAddActivity, t)
                        finish()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        submitting = false
                    }
                })
    }

    companion object {
        /**
         * Each extra uses a key that onCreate reads, and warehouse and list are read back there
         * with getSerializableExtra.
         */
        fun startForCopy(context: Context, warehouse: Warehouse, list: ArrayList<GoodsItem>, tdate: String?, note: String?,
                         applicantId: String?, applicantName: String?) {
            context.startActivity(Intent(context, StockLossAddActivity::class.java).putExtra("warehouse", warehouse)
                    .putExtra("list", list).putExtra("tdate", tdate).putExtra("note", note)
                    .putExtra("applicantId", applicantId).putExtra("applicantName", applicantName))
        }
    }
}
