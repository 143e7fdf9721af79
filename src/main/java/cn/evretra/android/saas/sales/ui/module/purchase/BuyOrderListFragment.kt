/*
 * Shows one tab of purchase history as a paged, pull-to-refresh list. The tab title from
 * newInstance picks the order-state code through getState, and the BuySearch filter plus the
 * free-text word narrow the query. The host calls reLoad to swap criteria, and onLoad asks
 * BuyService for 20 orders from the page start. Tapping a row opens that order's detail.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BuySearch
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PurchaseHistoryOrder
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.ui.widget.BuyOrderAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import cn.evretra.android.common.http.flowable.ResponseTransformer

class BuyOrderListFragment : PullToRefreshFragment<BuyOrderAdapter, PurchaseHistoryOrder>() {
    private var search: BuySearch = BuySearch()
    /**
     * Free-text keyword set by reLoad and sent as the search term; null or empty also selects the
     * empty-view type in getEmptyType.
     */
    var word: String? = null
    companion object {
        fun newInstance(title: String, search: BuySearch): BuyOrderListFragment {
            val fragment = BuyOrderListFragment()
            val argument = Bundle()
            argument.putString("title", title)
            argument.putSerializable("search", search)
            fragment.arguments = argument
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back the filter stored by newInstance; later reLoad calls replace it.
        search= arguments?.getSerializable("search") as BuySearch

    }

    override fun onCreateAdapter() = BuyOrderAdapter(list)


    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore false asks listData for the first page's start, as a refresh or a new search
        // does.
        val pageStart = listData.getPageStart(isLoadMore)

        BuyService.getList(pageStart, 20, getState(), search.is_empty_price(), search.is_finish(),
                search.getSupplierId(), search.getOrderNo(), search.getCreateUserId(), search.getWarehouseId(),
                search.getTypeId(), search.getBatchNumberId(), search.getBeginDate(), search.getEndDate(),
                search.getProduct_id(), word, "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PurchaseHistoryOrder>>() {
                    override fun onSucceed(t: ListData<PurchaseHistoryOrder>?) {
                        // The returned page is tagged with the start it was requested with, so
                        // onLoadSuccess can place it.
                        t!!.start=pageStart
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = pageView
                })
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {

    }





    /**
     * Stores the new filter and keyword in every case, but only fetches when isManualRefresh is
     * true; otherwise the next onLoad uses them.
     */
    fun reLoad(search: BuySearch, word: String?, isManualRefresh: Boolean) {
        this.search= search
        this.word=word
        if(isManualRefresh){
            onLoad(false)
        }
    }

    override fun getContentResId() = R.layout.layout_pull_to_refresh
    fun getState():String? {

        // Titles map to the state codes sent to the server, e.g. "草稿单" gives "3". "全部" and any
        // title not listed give null, and null sends no state to BuyService.
        return when (arguments?.getString("title")) {
            "已采购" -> "0"
            "草稿单" -> "3"
            "采购待审核" -> "1"
            "撤销待审核" -> "8"
            "已撤销" -> "7"
            "全部" -> null
            else -> null
        }
    }



    /**
     * 1 when there is no keyword and 0 during a keyword search, so the two cases can show
     * different empty views.
     */
    override fun getEmptyType() = if (word.isNullOrEmpty()) 1 else 0

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val order = list[position]
        // A missing buyId is passed as an empty string.
        PurchaseOrderDetailActivity.start(activity as Activity,order.buyId.orEmpty(),false)
    }
}
