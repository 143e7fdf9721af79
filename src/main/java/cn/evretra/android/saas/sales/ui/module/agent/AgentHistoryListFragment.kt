/*
 * Shows one tab of agent sale history orders as a pull-to-refresh list, filtered by an order state
 * derived from the tab title plus a shared search object and keyword. newInstance stores the title
 * and search in the arguments, onInit restores the search from them, and onLoad sends a paged
 * request whose result is handed to the base class through onLoadSuccess. A host can call reLoad
 * to swap the filters, fetching again only on a manual refresh. Tapping a row opens that order's
 * detail screen.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentHistoryOrder
import cn.evretra.android.saas.sales.entity.AgentHistorySearch
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.ui.widget.AgentHistoryAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

class AgentHistoryListFragment : PullToRefreshFragment<AgentHistoryAdapter, AgentHistoryOrder>() {

    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh

    /**
     * Replaced from the arguments in onInit and by reLoad; its fields are sent as request filters
     * on every onLoad.
     */
    var search = AgentHistorySearch()
    /**
     * Free-text keyword sent with each request; stays null until reLoad supplies one.
     */
    var word: String? = null

    override fun onCreateAdapter(): AgentHistoryAdapter {
        return AgentHistoryAdapter(list)
    }


    override fun onLoad(isLoadMore: Boolean) {
        // The base list data decides the start offset: a fresh start for a refresh, or past the
        // rows already loaded when isLoadMore is true.
        val pageStart = listData.getPageStart(isLoadMore)
        // Requests pages of 20 rows, with the state taken from the tab title.
        AgentService.getAgentHistoryList(pageStart, 20, getState(), search.warehouseId, search.containerId, search.ownerId
                , search.no, search.beginDate, search.endDate, word
        ,search.is_settled)
                .compose(ResponseTransformer.transform())
                .flatMap {
                    // Writes the requested start back onto the response before it reaches
                    // onLoadSuccess.
                    it.start = pageStart
                    Flowable.just(it)
                }
                .compose<ListData<AgentHistoryOrder>>(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentHistoryOrder>>() {
                    override fun onSucceed(t: ListData<AgentHistoryOrder>) {
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView = this@AgentHistoryListFragment
                })
    }

    // Maps the tab title to the order state used as list filter
    private fun getState(): String? {
        // Any title missing from the table below, or no title at all, leaves the state null.
        val title = arguments?.getString("title")
        var state: String? = null
        when (title) {
            "草稿" -> state = "3"
            "代卖中" -> state = "0"
            "待确认" -> state = "4"
            "已撤单" -> state = "7"
            "撤销待审核" -> state = "8"
        }
        return state
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // The "search" argument is set by newInstance; the non-null cast throws if it is absent.
        search = arguments?.getSerializable("search") as AgentHistorySearch
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val order = list[position]
        order?.let {
            // Orders without an agent_sell_id open nothing.
            order.agent_sell_id?.let {
                AgentOrderDetailActivity.start(activity!!, it,false)
            }
        }
    }

    fun reLoad(search: AgentHistorySearch, word: String?,isManualRefresh:Boolean) {
        this.search = search
        this.word = word
        // Otherwise the new filters are only stored and take effect on the next onLoad.
        if(isManualRefresh){
            onLoad(false)
        }
    }

    companion object {
        fun newInstance(title: String, search: AgentHistorySearch): AgentHistoryListFragment {
            val fragment = AgentHistoryListFragment()
            val args = Bundle()
            // These keys are read back by getState and onInit.
            args.putString("title", title)
            args.putSerializable("search", search)
            fragment.arguments = args
            return fragment
        }
    }
}
