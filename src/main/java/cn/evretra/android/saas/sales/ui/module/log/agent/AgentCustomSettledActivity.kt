/*
 * Lists the unsettled goods of one consignment batch from the server, lets the user tick rows or
 * open a row's order picker, and posts the ticked rows as a check before settling. The batch id
 * from the launching intent goes into every request, while the "detail" extra is only passed on to
 * AgentSettledActivity. The field current ties a picker launch to its result: onItemChildClick
 * sets it, and onActivityResult writes the returned row back at that index as checked.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledCheckBody
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledCheckResultEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledDetailEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.widget.AgentCustomSettledAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 自定义结算 of a consignment batch: the unsettled goods, each taken whole or with its chosen sale
 * orders; the checked ones are checked with the server and settled on the settle screen.
 */
class AgentCustomSettledActivity : ListActivity<AgentCustomSettledAdapter, AgentCustomSettledEntity>() {

    /**
     * Read once in onInit from the "agentSellId" extra; if the caller passed none it stays null
     * and is sent as null to both requests and to the picker.
     */
    private var agentSellId: String? = null
    /**
     * Index of the row whose order picker was opened last; it must still point at that row when
     * the result comes back.
     */
    private var current = 0

    companion object {
        fun start(activity: Activity, agentSellId: String?, detail: AgentSettledDetailEntity?) {
            activity.startActivity(Intent(activity, AgentCustomSettledActivity::class.java)
                    .putExtra("agentSellId", agentSellId).putExtra("detail", detail))
        }
    }

    override fun getContentResId() = R.layout.activity_client_sell_extra_charge

    override fun onCreateAdapter() = AgentCustomSettledAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "自定义结算"
        agentSellId = intent.getStringExtra("agentSellId")
        // With btn_add hidden, rows come only from the server load and from picker results.
        findViewById<View>(R.id.btn_add).visibility = View.GONE
        findViewById<View>(R.id.btn_save).setOnClickListener { check() }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The whole list comes in one request with the filters left null; isLoadMore is not passed
        // on, and a null body is shown as an empty list.
        LogService.getAgentUnsettleDataByDefined(agentSellId, null, null, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentCustomSettledEntity>>() {
                    override fun onSucceed(t: ListData<AgentCustomSettledEntity>?) {
                        onLoadSuccess(t?.list ?: arrayListOf())
                    }

                    override fun showPageView(): IPageView = this@AgentCustomSettledActivity
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Ticking only flips the flag on the row object; nothing is sent until check() reads the
        // flags.
        list[position].isChecked = !list[position].isChecked
        this.adapter.notifyItemChanged(position)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        current = position
        val item = list[position]
        // The row is passed along with its ids, and a row returned under request 4416 replaces it.
        AgentSettledOrderSelectActivity.start(this, agentSellId, item.product_id, item.define_name, item.board_id, item.is_fixed, item)
    }

    private fun check() {
        // Only ticked rows are sent; with 5 rows and 2 ticked, the body holds 2 products.
        val checked = list.filter { it.isChecked }
        if (checked.isEmpty()) {
            ToastUtils.show("请选择结算商品")
            return
        }
        // Each product carries is_all and the sell, client and convert id lists as the row holds
        // them, so a row edited in the picker sends its chosen orders.
        val body = AgentCustomSettledCheckBody().apply {
            agent_sell_id = agentSellId
            products = checked.map {
                AgentCustomSettledCheckBody.AgentCustomSettledCheckProductBody().apply {
                    product_id = it.product_id
                    board_id = it.board_id
                    is_all = it.is_all
                    sell_ids = it.sell_ids
                    client_ids = it.client_ids
                    convert_ids = it.convert_ids
                }
            }
        }
        LogService.setAgentCustomSettledCheck(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentCustomSettledCheckResultEntity?>() {
                    override fun onSucceed(t: AgentCustomSettledCheckResultEntity?) {
                        // The check's settle_key, or null if the body is empty, goes on with the
                        // forwarded detail; this screen stays open.
                        AgentSettledActivity.start(this@AgentCustomSettledActivity, agentSellId,
                                intent.getSerializableExtra("detail") as AgentSettledDetailEntity?, t?.settle_key)
                    }

                    override fun showProgressDialog(): Context = this@AgentCustomSettledActivity
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is applied only when all four conditions hold; the size check stops a reload
        // that shortened the list from leaving current past its end.
        if (requestCode == 4416 && resultCode == Activity.RESULT_OK && data != null && current < list.size) {
            list[current] = (data.getSerializableExtra("settleEntity") as AgentCustomSettledEntity).apply { isChecked = true }
            adapter.notifyItemChanged(current)
        }
    }
}
