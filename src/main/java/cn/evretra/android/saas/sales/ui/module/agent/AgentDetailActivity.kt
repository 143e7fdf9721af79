/*
 * Reuses the add form for an existing seller. It loads the record by client_id, shows it in the
 * inherited form with updateView, and lets the inherited save post it back. The loaded object gets
 * client_id set from the intent, so a save targets this seller. The screen also shows an
 * opening-balance record link and a delete button, both keyed by the same id.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentDetail
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * One consignment seller ("client_id"): the add form filled from client/edit, saved under its id,
 * deleted, or its opening-balance records opened.
 */
class AgentDetailActivity : AddAgentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("代卖商详情")
        // A missing extra becomes an empty id, which is then still used for loading, deleting and
        // opening the record screen.
        val clientId = intent.getStringExtra("client_id") ?: ""
        findViewById<View>(R.id.tv_init_record).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_init_record).setOnClickListener {
            startActivity(Intent(this, AgentInitRecordActivity::class.java).putExtra("client_id", clientId))
        }
        val btnDelete = findViewById<Button>(R.id.btn_delete)
        btnDelete.visibility = View.VISIBLE
        btnDelete.setOnClickListener { delete(clientId) }
        AgentService.getAgentDetail(clientId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentDetail>() {
                    override fun onSucceed(t: AgentDetail?) {
                        // A null reply falls back to an empty seller. The id is set after the
                        // reply replaces agent, so it is present either way.
                        agent = t ?: AgentDetail()
                        agent.client_id = clientId
                        updateView()
                    }
                })
    }

    private fun delete(clientId: String) {
        AgentService.deleteAgent(clientId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("删除成功")
                        // Returns the same RESULT_OK as a successful save.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun showProgressDialog(): Context = this@AgentDetailActivity
                })
    }
}
