/*
 * Lets the user edit a settlement search entity and hands it back to the caller. start sends the
 * current entity with request code 4168; initView reads it back and wires pickers for batch, owner
 * and dates that write straight into search and their labels. Owner and batch picks arrive in
 * onActivityResult. The search button returns search under the same key with RESULT_OK and closes
 * the screen.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.AgentSettledListSearchEntity
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils

/**
 * 结算单列表--搜索界面
 */
class AgentSettledListFilterActivity : ToolbarActivity() {

    /**
     * Working copy of the criteria; the clear button replaces it, and the listeners read this
     * property when fired, so they always write into the current instance.
     */
    var search = AgentSettledListSearchEntity()

    override fun getToolbarTitle(): CharSequence? {
        return "搜索"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_settled_list_filter)
        initView()
    }

    private fun initView() {
        // The cast expects the extra to be present, which start provides under this key.
        search = intent.getSerializableExtra("intent_search_entity") as AgentSettledListSearchEntity
        // 选择批次
        findViewById<LinearLayout>(R.id.ll_batch_number).setOnClickListener { AgentBatchSelectActivity.start(this, search.owner_id) }
        // 选择货主
        findViewById<LinearLayout>(R.id.ll_owner).setOnClickListener { OwnerSelectActivity.start(this) }
        // 开始时间
        findViewById<LinearLayout>(R.id.ll_begin_date).setOnClickListener {
            // Each click creates a listener that writes the picked date into search and its label;
            // the label's current text is given to the picker as the starting value.
            var dateSetListener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.start_date = date
                    findViewById<TextView>(R.id.tv_begin_date).text = date
                }
            }
            DatePickerDialogUtils.show(this, dateSetListener, findViewById<TextView>(R.id.tv_begin_date).text.toString())
        }
        // 结束时间
        findViewById<LinearLayout>(R.id.ll_end_date).setOnClickListener {
            var dateSetListener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.end_date = date
                    findViewById<TextView>(R.id.tv_end_date).text = date
                }
            }
            DatePickerDialogUtils.show(this, dateSetListener, findViewById<TextView>(R.id.tv_end_date).text.toString())
        }
        // 清空
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            // Clearing swaps in a fresh entity and redraws all four labels from it.
            search = AgentSettledListSearchEntity()
            updateView()
        }
        // 搜索
        findViewById<Button>(R.id.btn_search).setOnClickListener {
            val intent = Intent()
            // Returned under the key AgentSettledListActivity reads in its 4168 branch, which then
            // reloads the first page.
            intent.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Fills the labels from the entity passed in, so reopening the filter shows the earlier
        // criteria.
        updateView()
    }

    private fun updateView() {
        findViewById<TextView>(R.id.tv_batch_number).text = search.batch_number_name
        findViewById<TextView>(R.id.tv_owner_name).text = search.owner_name
        findViewById<TextView>(R.id.tv_begin_date).text = search.start_date
        findViewById<TextView>(R.id.tv_end_date).text = search.end_date
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The owner result carries an Owner under "owner"; only its id and name are kept, and
            // any batch already chosen is left as it is.
            4132 -> {
                if (data != null) {
                    val owner = data.getSerializableExtra("owner") as Owner
                    search.owner_id = owner.ownerId
                    search.owner_name = owner.name
                    findViewById<TextView>(R.id.tv_owner_name).text = search.owner_name
                }
            }
            Constant.REQUEST_CODE_BATCH_INFO ->{
                // 选择批次
                if (data != null) {
                    // A batch is stored as the AgentSellId value for the query and the ContainerNo
                    // value for display.
                    search.batch_number = data.getStringExtra("AgentSellId")
                    search.batch_number_name = data.getStringExtra("ContainerNo")
                    findViewById<TextView>(R.id.tv_batch_number).text = search.batch_number_name
                }
            }
        }
    }

    companion object {

        fun start(context: Context, search: AgentSettledListSearchEntity) {
            // The context is cast to Activity because the result must come back through
            // startActivityForResult.
            val intent = Intent(context, AgentSettledListFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            (context as Activity).startActivityForResult(intent, 4168)
        }
    }
}
