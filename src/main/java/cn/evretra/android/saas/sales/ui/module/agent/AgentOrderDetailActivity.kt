/*
 * Loads one consignment order by the "agentSellId" extra and shows it read-only in the order form
 * layout, with the add button hidden and the text fields disabled. updateView stores the detail
 * and sets up the two bottom buttons according to its state. A draft ("3") gets delete, submit and
 * a clickable date. An order in state "0" gets revoke, and any other state hides both buttons.
 * Every action goes through submit, which runs the request, shows the given message and closes the
 * screen on success.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentGoodItemParams
import cn.evretra.android.saas.sales.entity.AgentOrderBody
import cn.evretra.android.saas.sales.entity.AgentOrderDetail
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.ui.widget.AgentOrderGoodAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import io.reactivex.Flowable

/**
 * One consignment order: a draft (state "3") can have its date changed and be submitted or deleted;
 * an order on consignment (state "0") can be revoked.
 */
class AgentOrderDetailActivity : ToolbarActivity() {

    /**
     * Read from the intent in onCreate. It is used by the delete and revoke requests and as the id
     * in the submitted body.
     */
    private var agentSellId: String? = null
    /**
     * Last loaded detail, set in updateView.
     */
    private var detail: AgentOrderDetail? = null

    companion object {
        fun start(activity: Activity, agentSellId: String, isEdit: Boolean) {
            val intent = Intent(activity, AgentOrderDetailActivity::class.java)
            intent.putExtra("agentSellId", agentSellId)
            intent.putExtra("isEdit", isEdit)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the order form layout, so the ids below refer to that form's views.
        setContentView(R.layout.activity_agent_order)
        setToolbarTitle("代卖单详情")
        agentSellId = intent.getStringExtra("agentSellId")
        findViewById<View>(R.id.btn_add_goods).visibility = View.GONE
        findViewById<EditText>(R.id.et_container_no).isEnabled = false
        findViewById<EditText>(R.id.et_note).isEnabled = false
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        // Until this load succeeds, the buttons keep their layout text and have no handlers. A
        // null result leaves the screen unfilled.
        AgentService.getAgentOrderDetail(agentSellId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentOrderDetail>() {
                    override fun onSucceed(t: AgentOrderDetail?) {
                        t?.let { updateView(it) }
                    }
                })
    }

    private fun updateView(t: AgentOrderDetail) {
        detail = t
        findViewById<TextView>(R.id.tv_owner_name).text = t.owner_name
        findViewById<TextView>(R.id.tv_warehouse).text = t.warehouse_name
        findViewById<TextView>(R.id.tv_date).text = t.tdate
        findViewById<EditText>(R.id.et_container_no).setText(t.container_no)
        findViewById<EditText>(R.id.et_note).setText(t.note)
        // products may be null; it is then shown as an empty list.
        findViewById<RecyclerView>(R.id.recycler_view).adapter = AgentOrderGoodAdapter(t.products ?: listOf())
        val btnLeft = findViewById<Button>(R.id.btn_draft)
        val btnRight = findViewById<Button>(R.id.btn_save)
        when (t.state) {
            "3" -> {
                // Only drafts get a date picker. The submit body reads the date back from tv_date,
                // so a date picked here is the one sent.
                findViewById<TextView>(R.id.tv_date).setOnClickListener(AgentOrderDetailDateClickListener(this))
                btnLeft.text = "删除"
                // Buttons are relabelled by state; for a draft the left one deletes and the right
                // one submits.
                btnLeft.setOnClickListener { submit(AgentService.deleteAgentOrder(agentSellId), "删除成功") }
                btnRight.text = "提交"
                // draftBody is built at tap time, not when the view is filled, so it picks up the
                // current date text.
                btnRight.setOnClickListener { submit(AgentService.modify(draftBody(t)), "提交成功") }
            }
            "0" -> {
                btnLeft.text = "撤单"
                btnLeft.setOnClickListener { submit(AgentService.revokeAgentOrder(agentSellId), "撤单成功") }
                btnRight.visibility = View.GONE
            }
            else -> {
                btnLeft.visibility = View.GONE
                btnRight.visibility = View.GONE
            }
        }
    }

    /**
     * Turns a loaded draft into a save body with state "0" and each product line's id kept
     * alongside its values. Warehouse, owner, container number and note come from the loaded
     * detail, because those fields cannot be edited on this screen.
     */
    private fun draftBody(t: AgentOrderDetail) = AgentOrderBody(
            agentSellId = agentSellId, warehouseId = t.warehouse_id, ownerId = t.owner_id, containerNo = t.container_no,
            note = t.note, state = "0", tdate = findViewById<TextView>(R.id.tv_date).text.toString(),
            products = t.products?.map {
                AgentGoodItemParams(id = it.id, productId = it.productId, packageValue = it.packageValue, weight = it.weight,
                        price = it.price, customCommission = it.customCommission, customCommissionUnit = it.customCommissionUnit,
                        ownerCommission = it.ownerCommission, ownerCommissionUnit = it.ownerCommissionUnit, sourceCode = it.sourceCode)
            })

    /**
     * Shared runner for the three actions. It unwraps ResponseData<T> through ResponseTransformer
     * and stops when the activity is destroyed. On success it shows message and finishes. No
     * failure override is added here, so after a failed call the screen stays open for another
     * try.
     */
    private fun <T> submit(call: Flowable<cn.evretra.android.saas.sales.entity.ResponseData<T>>, message: String) {
        call.compose(ResponseTransformer.transform<T>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<T>() {
                    override fun onSucceed(t: T?) {
                        ToastUtils.show(message)
                        finish()
                    }

                    override fun showProgressDialog(): Context = this@AgentOrderDetailActivity
                })
    }
}
