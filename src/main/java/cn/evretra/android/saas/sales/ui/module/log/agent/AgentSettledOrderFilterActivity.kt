/*
 * Lets the user edit a settled-order filter that a calling screen passes in, then returns the
 * edited filter as an activity result. The caller supplies the filter entity and an integer type.
 * Type 1 shows the customer and goods-level rows, type 2 shows the client and batch rows, type 3
 * shows the convert batch row, and any other value shows none of them. Picker screens started from
 * those rows report back through onActivityResult, which writes each choice into the shared search
 * entity and its label. updateView repaints every field from that entity.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledOrderFilterEntity
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSelectActivity
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSellBatchListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.util.Constant

class AgentSettledOrderFilterActivity : ToolbarActivity() {
    /**
     * Working copy of the filter. initView replaces it with the incoming extra, clear replaces it
     * with a blank entity, and picker results change it in place.
     */
    private var search = AgentCustomSettledOrderFilterEntity()


    override fun getToolbarTitle(): CharSequence {
        return "筛选"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_settled_order_filter)
        initView()
    }

    private fun initView() {
        // The entity must arrive under this key, as start sends it. The returned result uses the
        // same key.
        search = intent.getSerializableExtra("intent_search_entity") as AgentCustomSettledOrderFilterEntity
        val type = intent.getIntExtra("type", 0)
        if (type == 1) {
            findViewById<LinearLayout>(R.id.ll_customer).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_good_level).visibility = View.VISIBLE
            // The picked customer comes back with CustomerListActivity.REQUEST_CODE and is handled
            // in onActivityResult.
            findViewById<LinearLayout>(R.id.ll_customer).setOnClickListener {
                startActivityForResult(Intent(this@AgentSettledOrderFilterActivity, CustomerListActivity::class.java),
                        CustomerListActivity.REQUEST_CODE)
            }
        } else if (type == 2) {
            findViewById<LinearLayout>(R.id.ll_client).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_batch_number).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_client).setOnClickListener {
                val intent = Intent(this@AgentSettledOrderFilterActivity, ClientSelectActivity::class.java)
                // This request code must match the client branch in onActivityResult, which reads
                // client_id and name from the result.
                startActivityForResult(intent, 4372)
            }
            findViewById<LinearLayout>(R.id.ll_batch_number).setOnClickListener {
                ClientSellBatchListActivity.start(this@AgentSettledOrderFilterActivity)
            }
        } else if (type == 3) {
            findViewById<LinearLayout>(R.id.ll_convert_batch_number).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_convert_batch_number).setOnClickListener {
                ConvertBatchSelectActivity.start(this@AgentSettledOrderFilterActivity)
            }
        }
        // Clearing resets every field, including rows hidden for the current type, and then
        // repaints through updateView.
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            search = AgentCustomSettledOrderFilterEntity()
            updateView()
        }
        findViewById<Button>(R.id.btn_search).setOnClickListener {
            // The goods-level name is free text, so it is copied into the entity only here, on
            // search, and only for type 1. For other types, whatever value the entity already
            // holds is returned unchanged.
            if (type == 1) {
                search.product_level_name = findViewById<EditText>(R.id.et_good_level_name).text.toString()
            }
            val intent = Intent()
            intent.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Fills the views from the incoming filter so earlier choices are shown when the screen
        // opens.
        updateView()
    }

    private fun updateView() {
        findViewById<TextView>(R.id.tv_customer_name).text = search.customer_name
        findViewById<EditText>(R.id.et_good_level_name).setText(search.product_level_name)
        findViewById<TextView>(R.id.tv_client_name).text = search.client_name
        findViewById<TextView>(R.id.tv_batch_number).text = search.client_batch
        findViewById<TextView>(R.id.tv_convert_batch_number).text = search.convert_batchs
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed picker returns early, so the previous choice stays in place.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == CustomerListActivity.REQUEST_CODE && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            search.customer_id = customer.customId
            search.customer_name = customer.name
            findViewById<TextView>(R.id.tv_customer_name).text = search.customer_name
        } else if (requestCode == 4372) {
            if (null != data) {
                // The client id and display name are read from separate extras and stored together
                // so the label and the filter value stay in step.
                search.client_id = data.getStringExtra("client_id")
                search.client_name = data.getStringExtra("name")
                findViewById<TextView>(R.id.tv_client_name).text = search.client_name
            }
        } else if (requestCode == Constant.REQUEST_CODE_GOODS_LIST_SELF_BATCH) {
            if (null != data) {
                // Results with Constant.REQUEST_CODE_GOODS_LIST_SELF_BATCH are read as the client
                // batch, under the BatchNumber key.
                search.client_batch = data.getStringExtra("BatchNumber")
                findViewById<TextView>(R.id.tv_batch_number).text = search.client_batch
            }
        } else if (requestCode == 4129) {
            if (null != data) {
                // Results with request code 4129 fill convert_batchs, also from the BatchNumber
                // key.
                search.convert_batchs = data.getStringExtra("BatchNumber")
                findViewById<TextView>(R.id.tv_convert_batch_number).text = search.convert_batchs
            }
        }
    }

    companion object {
        /**
         * The context must be an Activity, or the cast throws. The caller receives the edited
         * filter in its onActivityResult with request code 4403, under the intent_search_entity
         * extra.
         */
        fun start(context: Context, search: AgentCustomSettledOrderFilterEntity, type: Int) {
            val intent = Intent(context, AgentSettledOrderFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, 4403)
        }
    }
}
