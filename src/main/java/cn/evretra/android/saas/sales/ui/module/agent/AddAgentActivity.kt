/*
 * Collects a consignment seller's fields into the shared agent object and posts it through
 * AgentService.saveAgent. The category is picked on a separate screen, and its result writes
 * type_id and type_name straight into agent. The other fields are read from the views only when
 * save runs. agent and updateView are protected, so a subclass can replace agent with loaded data
 * and show it in the form; saving then resubmits that same object, including any ids it carries.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentDetail
import cn.evretra.android.saas.sales.entity.CustomerCategory
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * New consignment seller (代卖商): name (required), phone, category, address, note and whether it is
 * enabled (state "0") or stopped ("1"); saving posts client/save and returns RESULT_OK.
 */
open class AddAgentActivity : ToolbarActivity() {

    /**
     * Holds everything sent on save. Fields the form never edits, such as type_id and any loaded
     * ids, go out unchanged.
     */
    protected var agent = AgentDetail()
    private val REQUEST_CODE_CATEGORY = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_add)
        setToolbarTitle("新增代卖商")
        findViewById<android.view.View>(R.id.vg_type).setOnClickListener {
            startActivityForResult(Intent(this, CategoryListActivity::class.java), REQUEST_CODE_CATEGORY)
        }
        findViewById<Button>(R.id.btn_save).setOnClickListener { save() }
    }

    protected fun updateView() {
        findViewById<EditText>(R.id.et_name).setText(agent.name)
        findViewById<EditText>(R.id.et_phone).setText(agent.phone)
        findViewById<TextView>(R.id.tv_type).text = agent.type_name
        findViewById<EditText>(R.id.et_address).setText(agent.address)
        findViewById<EditText>(R.id.et_note).setText(agent.note)
        // Checked unless state is "1", so both a null state and "0" show as enabled.
        findViewById<CheckBox>(R.id.cb_state).isChecked = agent.state != "1"
    }

    private fun save() {
        // The name is trimmed and must not be empty, so input made only of whitespace is rejected.
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        if (name.isEmpty()) {
            ToastUtils.show("请输入代卖商名称")
            return
        }
        agent.name = name
        agent.phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        // Address and note are sent untrimmed, unlike name and phone.
        agent.address = findViewById<EditText>(R.id.et_address).text.toString()
        agent.note = findViewById<EditText>(R.id.et_note).text.toString()
        // Maps the checkbox back to the state codes: checked becomes "0" and unchecked becomes
        // "1".
        agent.state = if (findViewById<CheckBox>(R.id.cb_state).isChecked) "0" else "1"
        AgentService.saveAgent(agent)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("保存成功")
                        // RESULT_OK lets the opener know a save went through.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun showProgressDialog(): Context = this@AddAgentActivity
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed category result that carries data updates agent and the label.
        if (requestCode == REQUEST_CODE_CATEGORY && resultCode == Activity.RESULT_OK && data != null) {
            val category = data.getSerializableExtra("category") as CustomerCategory
            agent.type_id = category.typeId
            agent.type_name = category.name
            findViewById<TextView>(R.id.tv_type).text = category.name
        }
    }
}
