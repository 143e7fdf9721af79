/*
 * Shows a paged, pull-to-refresh list of settlement records and reloads it when the search text or
 * the filter changes. onInit feeds search-box edits into onLoad(false) and opens
 * AgentSettledListFilterActivity with the current search entity. onLoad builds each query from the
 * shared search entity and keyword, and its observer passes pages to onLoadSuccess unless a newer
 * load has superseded it. onActivityResult takes the entity the filter screen returns and reloads
 * the first page.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.log.AgentSettledListEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledListSearchEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.widget.AgentSettledListAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.BackpressureStrategy

/**
 * 结算单列表（结算历史）
 */
class AgentSettledListActivity : PullToRefreshActivity<AgentSettledListAdapter, AgentSettledListEntity>() {

    /**
     * Filter criteria sent with every request; replaced whole when the filter screen returns,
     * never edited in place here.
     */
    private var search = AgentSettledListSearchEntity()
    private var keyword: String? = null
    /**
     * Incremented by each onLoad call; a response is applied only while its captured number still
     * equals this, so a slower earlier request cannot overwrite newer results.
     */
    private var loadSeq = 0

    override fun onCreateToolbarTitle(): CharSequence {
        return "结算历史"
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_agent_settled_list
    }

    override fun onCreateAdapter(): AgentSettledListAdapter {
        return AgentSettledListAdapter(list)
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        val et_search: ClearEditText = findViewById(R.id.et_search)
        et_search.hint = "搜索结算单号/货主/批次号"
        val tv_filter: TextView = findViewById(R.id.tv_filter)
        tv_filter.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_filter).setOnClickListener { AgentSettledListFilterActivity.start(this, search) }
        // skipInitialValue avoids a load for the text already present at subscription; each later
        // change restarts from the first page with the new keyword.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe { charSequence ->
                    keyword = charSequence.toString()
                    onLoad(false)
                }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        val seq = ++loadSeq
        // Converts the item offset into a 1-based page of 20 items, e.g. offset 40 gives page 3;
        // the page size passed below must stay 20 for this to match.
        val pageNo = start / 20 + 1
        LogService.getAgentSettledList(pageNo, 20, search.start_date, search.end_date, search.batch_number, search.owner_id, keyword, SpUtils.getString("sp_shop_id"))
                .compose<ListData<AgentSettledListEntity>>(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentSettledListEntity>>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(entity: ListData<AgentSettledListEntity>?) {
                        // Drops stale responses, e.g. typing "a" then "ab" quickly discards the
                        // "a" result if it arrives last.
                        if (seq != loadSeq) return
                        if (entity != null) {
                            val list = entity.list
                            // An empty or missing page stops the refresh spinner here, yet the
                            // entity is still handed on to onLoadSuccess.
                            if (list == null || list.isEmpty()) {
                                swipeRefreshLayout.isRefreshing = false
                            }
                            entity.start = start
                            onLoadSuccess(entity)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter?.getItem(position) as AgentSettledListEntity
        AgentSettledDetailActivity.start(this, entity.agent_sell_id, entity.settle_id, entity.tdate, entity.owner_id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // 4168 is the request code AgentSettledListFilterActivity.start uses; the new entity
            // comes back under the key it was sent with.
            4168 -> {
                if (data != null) {
                    search = data.getSerializableExtra("intent_search_entity") as AgentSettledListSearchEntity
                    onLoad(false)
                }
            }
            4196 -> refresh()
        }
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, AgentSettledListActivity::class.java))
        }
    }
}
