/*
 * Shows one tab of paged quality-inspection history, filtered by a state code taken from the tab
 * title, a search entity and an optional keyword. newInstance puts the title and search into the
 * arguments, and onCreate reads the search back, so fragments must be built through it. Each
 * onLoad asks BuyService for 20 rows from the page start that listData works out, and passes the
 * result to onLoadSuccess. reLoad lets the host swap the criteria, and tapping a row opens the
 * order detail screen.
 */
package cn.evretra.android.saas.sales.ui.module.quality_inspect

import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.QualityInspectHistoryEntity
import cn.evretra.android.saas.sales.entity.QualityInspectSearchEntity
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.ui.widget.QualityInspectHistoryAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class QualityInspectHistoryFragment : PullToRefreshFragment<QualityInspectHistoryAdapter, QualityInspectHistoryEntity>() {
    /**
     * Starts empty and is replaced in onCreate from the arguments, then later by reLoad; onLoad
     * reads its fields at call time.
     */
    private var search = QualityInspectSearchEntity()
    var word: String? = null //查询关键字

    override fun onInit(view: View?, savedInstanceState: Bundle?) {}

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = list[position]
        // The activity must still be attached here, or the non-null assertion throws.
        QualityInspectOrderDetailActivity.start(activity!!, entity.quality_testing_id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast expects a non-null "search" entry, which only newInstance is shown to supply; a
        // fragment built any other way throws here.
        search = arguments?.getSerializable("search") as QualityInspectSearchEntity
    }

    override fun onCreateAdapter(): QualityInspectHistoryAdapter {
        return QualityInspectHistoryAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore decides whether listData gives the offset for the next page or the start of
        // the first page.
        val start = listData.getPageStart(isLoadMore)
        BuyService.getQualityTestingList(start, 20, getState(), word, search.order_number, search.source_order_number,
                search.supplier_id, search.owner_id, search.create_user_id,
                search.beginDate, search.endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<QualityInspectHistoryEntity>>() {
                    override fun onSucceed(t: ListData<QualityInspectHistoryEntity>?) {
                        t?.let {
                            // The request's own start is written onto the result before
                            // onLoadSuccess gets it, so the page position comes from the request
                            // and not from the server. A null result is dropped without calling
                            // onLoadSuccess.
                            it.start = start
                            onLoadSuccess(it)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }

                })
    }

    /**
     * Always stores the new criteria, but only a manual refresh reloads from the first page at
     * once; otherwise the next onLoad uses them.
     */
    fun reLoad(search: QualityInspectSearchEntity, word: String?, isManualRefresh: Boolean) {
        this.search = search
        this.word = word
        if (isManualRefresh) {
            onLoad(false)
        }
    }

    /**
     * Turns the tab title into the state value sent to the server: "已质检" gives "0", "草稿" gives "3"
     * and "已撤销" gives "7". "全部", any other title or a missing title gives null.
     */
    fun getState(): String? {
        return when (arguments?.getString("title")) {
            "已质检" -> "0"
            "草稿" -> "3"
            "已撤销" -> "7"
            "全部" -> null
            else -> null
        }
    }

    companion object {
        fun newInstance(title: String, search: QualityInspectSearchEntity): QualityInspectHistoryFragment {
            val fragment = QualityInspectHistoryFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }
    }
}
