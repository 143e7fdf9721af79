/*
 * Loads one tab of stock-loss records page by page, filtered by the tab's state and the shared
 * search. getState maps the tab title from newInstance's arguments to a state code. onLoad sends
 * that code with the search fields to StockLossService in pages of 20. reLoad swaps in a new
 * search and starts a fresh load, and item clicks open the record's detail.
 */
package cn.evretra.android.saas.sales.ui.module.loss

import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.StockLoss
import cn.evretra.android.saas.sales.entity.StockLossSearch
import cn.evretra.android.saas.sales.service.StockLossService
import cn.evretra.android.saas.sales.ui.widget.StockLossAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class StockLossListFragment : PullToRefreshFragment<StockLossAdapter, StockLoss>() {

    private var search: StockLossSearch = StockLossSearch()

    override fun onInit(view: View, savedInstanceState: Bundle?) {

    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onCreateAdapter(): StockLossAdapter {
        return StockLossAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The start offset is captured here and stamped onto the response, so the data handed to
        // onLoadSuccess carries the offset it was requested with.
        val start = listData.getPageStart(isLoadMore)
        StockLossService.getStockLossList(
                start,
                20,
                getState(arguments!!.getString("title")),
                search.warehouseId,
                search.orderNo,
                search.beginDate,
                search.endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockLoss>>() {
                    override fun onSucceed(t: ListData<StockLoss>?) {
                        onLoadSuccess(t!!.apply { this.start = start })
                    }

                    override fun showPageView() = this@StockLossListFragment
                })
    }

    fun reLoad(search: StockLossSearch) {
        this.search = search
        // false requests a fresh load rather than the next page.
        onLoad(false)
    }

    companion object {

        fun newInstance(title: String): StockLossListFragment {
            val fragment = StockLossListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun getState(title: String?): Int? {
        // For example, "草稿" gives 3. "全部" and any unlisted title give null, so null is passed as
        // the state.
        return when (title) {
            "草稿" -> 3
            "撤销" -> 7
            "待审核" -> 1
            "已报损" -> 0
            "全部" -> null
            else -> null
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        // Opens the detail screen for the tapped row's lossId.
        StockLossDetailActivity.start(context, item.lossId)
    }

    override fun getEmptyType(): Int {
        // Returns 1 when no order number is being searched and 0 otherwise.
        if (search.orderNo.isNullOrEmpty()) {
            return 1
        }
        return 0
    }
}
