/*
 * Shows one good's settlement lines for a consignment batch, loaded with the batch id, settlement
 * id and settled flag from the launching intent plus the product's ids. The custom checkbox and
 * onRestart both reload through load(), which sets the total text and replaces the adapter data.
 * Only unsettled orders get the tap-to-price listener.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.AgentLogDetailProduct
import cn.evretra.android.saas.sales.entity.log.AgentSettledProductDetailsEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.widget.AgentSettledProductDetailsLevelAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * One good of a consignment settlement: its sales grouped per product level, each with its dated
 * sales lines; the customer of each line can be shown.
 */
class AgentSettledProductDetailsActivity : ToolbarActivity() {

    /**
     * Created with the activity and given rows only in load(); its showCustom decides how those
     * rows are drawn.
     */
    private val adapter = AgentSettledProductDetailsLevelAdapter()

    companion object {
        fun start(activity: Activity, agentSellId: String?, settledId: String?, isSettled: Boolean, product: AgentLogDetailProduct) {
            activity.startActivity(Intent(activity, AgentSettledProductDetailsActivity::class.java)
                    .putExtra("agentSellId", agentSellId).putExtra("settledId", settledId)
                    .putExtra("isSettled", isSettled).putExtra("product", product))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_settled_product_details)
        setToolbarTitle("商品结算明细")
        val product = intent.getSerializableExtra("product") as AgentLogDetailProduct
        findViewById<TextView>(R.id.tv_good_name).text = product.define_name
        // Nulls are dropped before joining: with owner and batch both set this gives "owner /
        // batch", with only one set it gives that one, and with neither it gives an empty line.
        findViewById<TextView>(R.id.tv_batch_number).text = listOfNotNull(product.owner_name, product.batch_number).joinToString(" / ")
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // A tapped sale line opens its settlement price while the order is not settled.
        if (!intent.getBooleanExtra("isSettled", false)) {
            adapter.setOnItemChildClickListener(object : AgentSettledProductDetailsLevelAdapter.OnItemChildClickListener {
                // The row is looked up in the adapter's current data when tapped, so it comes from
                // the latest load; a level with no list passes null.
                override fun onClick(parentPosition: Int, position: Int) = SettledSetPriceActivity.start(this@AgentSettledProductDetailsActivity,
                        intent.getStringExtra("agentSellId"), adapter.data[parentPosition].list?.get(position))
            })
        }
        val cbCustom = findViewById<CheckBox>(R.id.cb_custom)
        cbCustom.setOnCheckedChangeListener { _, checked -> load(product, checked) }
        // The first load always uses false and does not read the checkbox's starting state.
        load(product, false)
    }

    /** Back from SettledSetPriceActivity, the lines show the price just set and its amount. */
    override fun onRestart() {
        super.onRestart()
        // The checkbox's current state is read so the reload keeps the view the user chose.
        load(intent.getSerializableExtra("product") as AgentLogDetailProduct, findViewById<CheckBox>(R.id.cb_custom).isChecked)
    }

    private fun load(product: AgentLogDetailProduct, showCustom: Boolean) {
        // Both flags are sent as "1" or "0"; the other null arguments are left unset.
        LogService.getAgentSettledProductDetail(intent.getStringExtra("agentSellId"), null, product.product_id, product.board_id,
                null, null, null, if (showCustom) "1" else "0", intent.getStringExtra("settledId"),
                if (intent.getBooleanExtra("isSettled", false)) "1" else "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentSettledProductDetailsEntity>() {
                    override fun onSucceed(t: AgentSettledProductDetailsEntity?) {
                        findViewById<TextView>(R.id.tv_total).text = t?.total_text
                        // showCustom is set before setNewData so rows bound from the new data
                        // already use the matching mode.
                        adapter.showCustom = showCustom
                        adapter.setNewData(t?.list)
                    }
                })
    }
}
