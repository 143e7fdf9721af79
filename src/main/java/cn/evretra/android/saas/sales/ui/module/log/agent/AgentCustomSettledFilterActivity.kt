/*
 * Edits a settled-record filter on its own screen and returns it to the caller. start passes the
 * current filter and a sell id and launches with request code 4403; initView shows the filter,
 * opens product selection, clears it, or returns it with RESULT_OK. onActivityResult copies the
 * chosen product ids and name into the same filter object.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledFilterEntity

import kotlinx.android.synthetic.main.activity_agent_custom_settled_filter.*

class AgentCustomSettledFilterActivity : ToolbarActivity() {

    // Holds the working copy of the filter; every button and result handler reads or replaces it.
    private var searchEntity: AgentCustomSettledFilterEntity? = null

    companion object {
        /**
         * The context is cast to Activity, so calling this from another kind of Context throws.
         */
        fun start(context: Context, search: AgentCustomSettledFilterEntity, agentSellId: String?) {
            val intent = Intent(context, AgentCustomSettledFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            intent.putExtra("agentSellId", agentSellId)
            (context as Activity).startActivityForResult(intent, 4403)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_custom_settled_filter)
        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")
        // The extra must be present, because casting null to the non-null type throws.
        searchEntity = intent.getSerializableExtra("intent_search_entity") as AgentCustomSettledFilterEntity
        tv_product_name.text = searchEntity?.product_name
        ll_product.setOnClickListener {
            AgentSettledProductSelectActivity.start(this, intent.getStringExtra("agentSellId"))
        }
        btn_clear.setOnClickListener {
            // Clearing swaps in a fresh entity with default fields and keeps the screen open until
            // search is pressed.
            searchEntity = AgentCustomSettledFilterEntity()
            tv_product_name.text = searchEntity?.product_name
        }
        btn_search.setOnClickListener {
            val intent = Intent()
            // Returns the current entity, cleared or edited, under the same key start used.
            intent.putExtra("intent_search_entity", searchEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Only results with request code 4162 and non-null data are applied; the product ids and
        // name both update the filter.
        if (requestCode == 4162 && data != null) {
            searchEntity?.product_ids = data.getStringExtra("checkProductId")
            searchEntity?.product_name = data.getStringExtra("checkProductName")
            tv_product_name.text = searchEntity?.product_name
        }
    }
}
