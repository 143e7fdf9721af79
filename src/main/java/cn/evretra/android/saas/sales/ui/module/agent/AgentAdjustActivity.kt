/*
 * Posts one consignment stock adjustment for the batch passed in as "product". The user picks a
 * direction in a dialog that writes its label into tv_adjust_type, and submit reads that label
 * back to choose AgentService.adjustIn or adjustOut. Both bodies copy the owner, warehouse,
 * product, consignment and batch ids from product, plus the typed quantity, weight and note. Both
 * calls are mapped to Any so one observer can handle either, and the submitting flag blocks repeat
 * taps while a request is in flight. ProgressActivity drives the screen through onInit and onLoad.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdjustInBody
import cn.evretra.android.saas.sales.entity.AdjustOutBody
import cn.evretra.android.saas.sales.entity.AgentAdjustProduct
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * Consignment stock adjustment of one batch ("product"): 代卖补货 adds stock (stockOtherIn), 货主拉走
 * takes it back to the owner (stockOther); the menu opens the batch's adjustment history.
 */
open class AgentAdjustActivity : ProgressActivity() {

    /**
     * Read from the intent in onInit and kept protected so subclasses can use it.
     */
    protected lateinit var product: AgentAdjustProduct
    /**
     * Set before a request starts and cleared only on failure; on success the screen finishes
     * instead.
     */
    private var submitting = false

    companion object {
        fun start(activity: Activity, product: AgentAdjustProduct) {
            // onInit reads the batch back with getSerializableExtra under the same "product" key.
            activity.startActivity(Intent(activity, AgentAdjustActivity::class.java).putExtra("product", product))
        }
    }

    override fun getContentResId() = R.layout.activity_agent_adjust

    override fun getToolbarTitle(): CharSequence = "代卖调整"

    override fun onInit(savedInstanceState: Bundle?) {
        product = intent.getSerializableExtra("product") as AgentAdjustProduct
        findViewById<TextView>(R.id.tv_goods_name).text = product.name
        // The chosen label is the only record of the direction: submit compares it with the first
        // entry to decide which call to make.
        val types = arrayOf("代卖补货", "货主拉走")
        findViewById<android.view.View>(R.id.vg_adjust_type).setOnClickListener {
            AlertDialog.Builder(this).setItems(types) { _, which ->
                findViewById<TextView>(R.id.tv_adjust_type).text = types[which]
            }.show()
        }
        findViewById<Button>(R.id.btn).setOnClickListener { submit() }
    }

    override fun onLoad() {
        // There is nothing to fetch, so the content is shown straight away.
        showContentView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Item id 1 is the one matched in onOptionsItemSelected.
        menu.add(0, 1, 0, "调整记录").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 1) {
            AgentAdjustHistoryActivity.start(this, product)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun submit() {
        val type = findViewById<TextView>(R.id.tv_adjust_type).text.toString()
        val quantity = findViewById<EditText>(R.id.et_quantity).text.toString()
        val weight = findViewById<EditText>(R.id.et_weight).text.toString()
        val note = findViewById<EditText>(R.id.et_remark).text.toString()
        if (type.isEmpty()) {
            ToastUtils.show("请选择调整类型")
            return
        }
        // Either quantity or weight is enough; the one left blank is sent as an empty string.
        if (quantity.isEmpty() && weight.isEmpty()) {
            ToastUtils.show("请输入数量或重量")
            return
        }
        // Validation runs before this guard, so a repeat tap still shows the toasts but starts no
        // second request.
        if (submitting) return
        submitting = true
        // Any label other than 代卖补货 takes the 货主拉走 branch.
        val call = if (type == "代卖补货") {
            AgentService.adjustIn(AdjustInBody().apply {
                dealUserId = product.owner_id
                this.note = note
                // The business date comes from the stored sp_tdate value, not from a field on this
                // screen.
                tdate = SpUtils.getString("sp_tdate")
                warehouseId = product.warehouse_id
                products = listOf(AdjustInBody.Product().apply {
                    productId = product.product_id
                    agentSellId = product.agent_sell_id
                    batchNumber = product.container_no
                    // Stock-in carries board_id; stock-out carries is_fixed as fixed instead.
                    boardId = product.board_id
                    packageValue = quantity
                    this.weight = weight
                })
            }).compose(ResponseTransformer.transform()).map { Any() }
        } else {
            AgentService.adjustOut(AdjustOutBody().apply {
                dealUserId = product.owner_id
                this.note = note
                tdate = SpUtils.getString("sp_tdate")
                warehouseId = product.warehouse_id
                products = listOf(AdjustOutBody.Product().apply {
                    productId = product.product_id
                    agentSellId = product.agent_sell_id
                    batchNumber = product.container_no
                    fixed = product.is_fixed
                    packageValue = quantity
                    this.weight = weight
                })
            }).compose(ResponseTransformer.transform()).map { Any() }
        }
        // Each branch has already applied ResponseTransformer before mapping to Any, so only the
        // lifecycle binding is added here.
        call.compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("保存成功")
                        finish()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        // Clearing the flag lets the user correct the input and submit again.
                        submitting = false
                    }

                    override fun showProgressDialog(): Context = this@AgentAdjustActivity
                })
    }
}
