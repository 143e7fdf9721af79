/*
 * Collects an owner, a list of consignment goods and some header fields, then posts them as one
 * order body to AgentService.save. The owner and new goods arrive through onActivityResult. Each
 * good is entered or edited in the agent keyboard dialog, whose confirm callback writes the values
 * into the GoodsItem and adds it to goods, the list the adapter shows. save checks the owner and
 * goods, builds the body from the views and the list, and closes the screen on success. The
 * submitting flag blocks a second request while one is pending.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentGoodItemParams
import cn.evretra.android.saas.sales.entity.AgentOrderBody
import cn.evretra.android.saas.sales.entity.AgentOrderDetail
import cn.evretra.android.saas.sales.entity.AgentProduct
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.ui.widget.AgentOrderGoodAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.agent.KeyboardHelperAgentNew

/**
 * 代卖开单: an owner's goods taken in on consignment. The owner comes from the owner picker, each good
 * from the consignment product picker and the agent keyboard; saving posts the order (state "0"),
 * a draft is saved with state "3".
 */
class AgentOrderActivity : ToolbarActivity() {

    /**
     * Set only from an owner result; save refuses to run while it is null or empty.
     */
    private var ownerId: String? = null
    /**
     * Backing list shared by reference with the adapter, so each change here needs a notify call
     * on adapter before it shows.
     */
    private val goods = ArrayList<GoodsItem>()
    private val adapter = AgentOrderGoodAdapter(goods)
    /**
     * True from the start of a save request until it fails. It is cleared only in onFailed,
     * because success finishes the activity.
     */
    private var submitting = false

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AgentOrderActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_order)
        setToolbarTitle("代卖开单")
        findViewById<TextView>(R.id.tv_warehouse).text = SpEntityUtil.getGlobalWarehouse().name
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")
        findViewById<TextView>(R.id.tv_date).setOnClickListener(AgentOrderDateClickListener(this))
        findViewById<android.view.View>(R.id.ll_owner).setOnClickListener { OwnerSelectActivity.start(this) }
        findViewById<Button>(R.id.btn_add_goods).setOnClickListener { GoodsListSelectActivity.start(this) }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Tapping a row reopens the keyboard on the same GoodsItem, so an edit changes the item
        // already in the list rather than adding a copy.
        adapter.setOnItemClickListener { _, _, position -> editGood(goods[position]) }
        findViewById<Button>(R.id.btn_save).setOnClickListener { save("0") }
        findViewById<Button>(R.id.btn_draft).setOnClickListener { save("3") }
    }

    /**
     * Opens the keyboard dialog for item, with false as the third argument. Nothing is written to
     * item until confirm, so cancelling the dialog for a new good leaves goods unchanged.
     */
    private fun editGood(item: GoodsItem) {
        KeyboardHelperAgentNew.showDialogForAgent(this, item, false)
                .setOnClickListener(object : KeyboardHelperAgentNew.OnClickListener {
                    override fun onConfirm(count: Int, weight: Double, price: Double, agentCom: String, agentComUnit: String,
                                           sellCom: String, sellComUnit: String, sourceCode: String) {
                        // Keyboard numbers are stored as strings: count 12 and weight 3.5 become
                        // "12" and "3.5", the form the order body sends.
                        item.packageValue = count.toString()
                        item.weight = weight.toString()
                        item.price = price.toString()
                        item.ownerCommission = agentCom
                        item.ownerCommissionUnit = agentComUnit
                        item.customCommission = sellCom
                        item.customCommissionUnit = sellComUnit
                        item.sourceCode = sourceCode
                        // A new good joins the list only here, on its first confirm; an edited
                        // good is already in the list and is not added again.
                        if (!goods.contains(item)) goods.add(item)
                        adapter.notifyDataSetChanged()
                    }
                }).show()
    }

    /**
     * state goes into the body unchanged: "0" from the save button, "3" from the draft button.
     */
    private fun save(state: String) {
        if (ownerId.isNullOrEmpty()) {
            ToastUtils.show("请选择货主")
            return
        }
        if (goods.isEmpty()) {
            ToastUtils.show("请添加商品")
            return
        }
        // Checked after the validation toasts, so a second tap while a request is running does
        // nothing.
        if (submitting) return
        submitting = true
        // The warehouse is read from the global setting at save time. The date, container number
        // and note are read from the views, so they match what the screen shows at that moment.
        val body = AgentOrderBody(
                warehouseId = SpEntityUtil.getGlobalWarehouse().warehouseId,
                ownerId = ownerId,
                containerNo = findViewById<EditText>(R.id.et_container_no).text.toString(),
                note = findViewById<EditText>(R.id.et_note).text.toString(),
                tdate = findViewById<TextView>(R.id.tv_date).text.toString(),
                state = state,
                products = goods.map {
                    // One params entry per good, in list order, copying the values the keyboard
                    // wrote; name and isFixed are not sent.
                    AgentGoodItemParams(productId = it.productId, packageValue = it.packageValue, weight = it.weight,
                            price = it.price, customCommission = it.customCommission, customCommissionUnit = it.customCommissionUnit,
                            ownerCommission = it.ownerCommission, ownerCommissionUnit = it.ownerCommissionUnit, sourceCode = it.sourceCode)
                })
        AgentService.save(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentOrderDetail>() {
                    // The returned detail is not used; a toast is shown and the screen closes.
                    override fun onSucceed(t: AgentOrderDetail?) {
                        ToastUtils.show("保存成功")
                        finish()
                    }

                    // Clears the flag so the user can retry after an error.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        submitting = false
                    }

                    override fun showProgressDialog(): Context = this@AgentOrderActivity
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without data are ignored, so ownerId and goods keep their
        // current values.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // Result carrying an Owner under "owner": replaces both the owner id sent on save and
            // the name shown.
            4132 -> {
                val owner = data.getSerializableExtra("owner") as Owner
                ownerId = owner.ownerId
                findViewById<TextView>(R.id.tv_owner_name).text = owner.name
            }
            // Result carrying an AgentProduct under "agentProduct": builds a fresh GoodsItem and
            // opens the keyboard on it. The good enters goods only if the dialog is confirmed.
            4116 -> {
                val product = data.getSerializableExtra("agentProduct") as AgentProduct
                // A new good starts with no commission, charged per piece (per weight for bulk goods).
                val unit = if (TransformUtil.isBulk(product.is_fixed)) Constant.KG else Constant.PACKAGE_
                // Both commission units take the single unit chosen above. For a bulk product,
                // owner and customer commission both start as "0" in Constant.KG.
                editGood(GoodsItem().apply {
                    productId = product.product_id
                    name = product.name
                    isFixed = product.is_fixed
                    ownerCommission = "0"
                    ownerCommissionUnit = unit
                    customCommission = "0"
                    customCommissionUnit = unit
                })
            }
        }
    }
}
