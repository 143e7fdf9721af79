/*
 * Lists settlement records for the id passed in the object_id extra. onLoad fetches the whole list
 * in one request and hands it to onLoadSuccess, so isLoadMore is never used for paging.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.AgentSettledRecordEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.widget.AgentSettledRecordAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

class AgentSettledRecordActivity : ListActivity<AgentSettledRecordAdapter, AgentSettledRecordEntity>() {
    override fun onCreateAdapter(): AgentSettledRecordAdapter {
        return AgentSettledRecordAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("结算记录")
    }

    public override fun onLoad(isLoadMore: Boolean) {
        // Every load, first or further, sends the same single request for this id.
        LogService.getAgentSettledRecord(intent.getStringExtra("object_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<AgentSettledRecordEntity?>?>() {
                    override fun showPageView(): IPageView? {
                        return pageView
                    }

                    override fun onSucceed(t: List<AgentSettledRecordEntity?>?) {
                        // A null response body leaves the list untouched.
                        if (t != null) {
                            onLoadSuccess(t)
                        }
                    }
                })
    }

    override fun getContentResId(): Int {
        return R.layout.activity_agent_settled_record
    }

    companion object {
        /**
         * A null context makes start do nothing, because the launch is guarded with ?.; the screen
         * is started without waiting for a result.
         */
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, AgentSettledRecordActivity::class.java)
            intent.putExtra("object_id", id)
            context?.startActivity(intent)
        }
    }
}
