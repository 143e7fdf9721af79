/*
 * Shows one tab of the allot-order list, fetching pages from AllotService.list. Each request is
 * filtered by the order state stored in the fragment arguments plus the search criteria and
 * keyword set by the activity. PullToRefreshFragment calls onLoad for refresh and load-more.
 * reLoad lets the activity replace the criteria and force a first-page load. Tapping a row opens
 * that order's detail screen.
 */
package cn.evretra.android.saas.sales.ui.module.allot

import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotOrder
import cn.evretra.android.saas.sales.entity.AllotOrderSearch
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.AllotService
import cn.evretra.android.saas.sales.ui.widget.AllotOrderAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class AllotOrderListFragment : PullToRefreshFragment<AllotOrderAdapter, AllotOrder>() {
    /**
     * Replaced by the activity through reLoad or by direct assignment, and read on every onLoad.
     */
    var search = AllotOrderSearch()
    var word: String? = null

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onCreateAdapter(): AllotOrderAdapter? {
        return AllotOrderAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        val orderState: String? = arguments?.getString(KEY_ORDER_STATE)
        // A blank state, as on the first tab, is sent as null, so the list request carries no
        // state filter.
        val tempParam = if (StringUtils.isBlank(orderState)) null else orderState
        // The start offset comes from listData depending on isLoadMore, and the page size is fixed
        // at 20.
        val start: Int = listData.getPageStart(isLoadMore)
        AllotService.list(start, 20, tempParam, search.outWarehouseId, search.inWarehouseId, word, search.beginDate, search.endDate, search.product_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AllotOrder>>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    public override fun onSucceed(t: ListData<AllotOrder>?) {
                        // Stores the offset this request used on the reply before handing it to
                        // onLoadSuccess.
                        t!!.start = start
                        onLoadSuccess(t)
                    }
                })
    }

    fun reLoad(search: AllotOrderSearch, word: String?, isManualRefresh: Boolean) {
        this.search = search
        this.word = word
        // With false, the new criteria are only stored and are used by the next onLoad.
        if (isManualRefresh) {
            onLoad(false)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        activity?.let {
            AllotOrderDetailActivity.start(it, list[position].allotId, false)
        }
    }

    override fun getEmptyType(): Int {
        // Returns empty-state type 0 while a non-empty keyword is active and 1 otherwise,
        // including when word is null.
        if (word != null && word!!.isNotEmpty()) {
            return 0
        }
        return 1
    }

    companion object {
        private val KEY_ORDER_STATE = "orderState"
        /**
         * The order state is stored in the fragment arguments under KEY_ORDER_STATE, so onLoad can
         * read it back from arguments.
         */
        fun newInstance(orderState: String): AllotOrderListFragment {
            val fragment = AllotOrderListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_ORDER_STATE, orderState)
            fragment.arguments = bundle
            return fragment
        }
    }
}
