/*
 * Loads one page of adjustment history for a tab and hands it to the pull-to-refresh base class,
 * which owns list, listData and pageView. onLoad picks the stock-in or stock-out endpoint by type
 * and passes the tab's state code, the keyword and the filter. It then stores the page start on
 * the reply and calls onLoadSuccess. The activity pushes a new direction, filter and keyword
 * through reLoad; until it does, type is 0 and word is null, so loads query stock-out with no
 * keyword.
 */
package cn.evretra.android.saas.sales.ui.module.adjust

import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdjustHistoryEntity
import cn.evretra.android.saas.sales.entity.AdjustHistorySearchEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.ui.widget.AdjustHistoryAdapter
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * One tab of AdjustHistoryActivity: the stock-out (type 0) or stock-in (type 1) adjustments in the
 * state its title names, filtered by the shared search and keyword; a row opens its detail.
 */
class AdjustHistoryFragment : PullToRefreshFragment<AdjustHistoryAdapter, AdjustHistoryEntity>() {
    /**
     * 0 selects getAdjustOutLog and opens rows by otherId; 1 selects getAdjustInLog and opens rows
     * by rid.
     */
    private var type = 0
    private var search = AdjustHistorySearchEntity()
    private var word: String? = null

    /**
     * The filter from newInstance replaces the default only when that argument is present and
     * non-null.
     */
    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        (arguments?.getSerializable("search") as AdjustHistorySearchEntity?)?.let { search = it }
    }

    override fun onCreateAdapter(): AdjustHistoryAdapter = AdjustHistoryAdapter(list)

    /** The tab titles of AdjustHistoryActivity, as the order states the detail screen shows. */
    private fun state() = when (arguments?.getString(FragmentAdapter.KEY_TITLE)) {
        "已出库" -> "0"
        "草稿" -> "3"
        "已撤销" -> "7"
        else -> null
    }

    override fun onLoad(isLoadMore: Boolean) {
        // getPageStart turns isLoadMore into an offset, and onSucceed writes the same value back
        // into the reply, tying each page to the offset it was requested with.
        val start = listData.getPageStart(isLoadMore)
        // Page size is fixed at 20 in both directions. state() returns null for a title it does
        // not know, so that tab sends no state.
        val request = if (type == 1) AgentService.getAdjustInLog(start, 20, state(), word, search)
        else AgentService.getAdjustOutLog(start, 20, state(), word, search)
        request.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AdjustHistoryEntity>>() {
                    override fun showPageView(): IPageView = pageView

                    override fun onSucceed(t: ListData<AdjustHistoryEntity>?) {
                        t!!.start = start
                        onLoadSuccess(t)
                    }
                })
    }

    /** Keeps the direction, filter and keyword; the request is made only when isManualRefresh is true. */
    fun reLoad(type: Int, search: AdjustHistorySearchEntity, word: String?, isManualRefresh: Boolean) {
        this.type = type
        this.search = search
        this.word = word
        // With isManualRefresh false, the new values take effect only on the next load the base
        // class starts.
        if (isManualRefresh) onLoad(false)
    }

    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        // Stock-in rows are opened by rid and stock-out rows by otherId. The boolean tells the
        // detail screen which direction it is showing.
        AdjustDetailActivity.start(activity, if (type == 1) item.rid else item.otherId, type == 1)
    }

    companion object {
        /**
         * The title is stored under KEY_TITLE, which state() maps to a state code, and search is
         * read back in onInit.
         */
        fun newInstance(title: String, search: AdjustHistorySearchEntity) = AdjustHistoryFragment().apply {
            arguments = Bundle().apply {
                putString(FragmentAdapter.KEY_TITLE, title)
                putSerializable("search", search)
            }
        }
    }
}
