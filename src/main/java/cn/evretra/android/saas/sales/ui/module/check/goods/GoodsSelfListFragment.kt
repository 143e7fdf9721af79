/*
 * Shows goods grouped by batch: the left pane lists the batches fetched for the current warehouse
 * and filter, led by an "all" entry, and the right pane pages through stock for the selected
 * batch. A successful batch load rebuilds the left list and then calls refresh() to reload the
 * goods. onLoad reads the selected batch from the left adapter and requests stock in pages of 20.
 * Changing the filter resets the selection to index 0 and reloads both lists in that order.
 */
package cn.evretra.android.saas.sales.ui.module.check.goods

import android.os.Bundle
import android.text.TextUtils
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsSelfLeftAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

class GoodsSelfListFragment : GoodsListFragment<BatchInfo>() {

    override fun getGoodsLeftAdapter(): GoodsSelfLeftAdapter {
        // The adapter is built over the fragment's own leftList and leftSelectIndex, so later
        // edits to leftList appear after notifyDataSetChanged.
        return GoodsSelfLeftAdapter(leftList, leftSelectIndex)
    }

    override fun loadLeftList() {
        StockService.getBatchList(warehouseId, filterId, null, "1", true)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onBefore() {
                        super.onBefore()
                        // The loading view stays up until onSucceed shows the content or onFailed
                        // shows the error view.
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        showContentView()
                        leftList.clear()
                        // "null" batch number marks the "all" entry
                        leftList.add(0, BatchInfo("null", "全部"))
                        leftList.addAll(t!!)
                        leftAdapter.notifyDataSetChanged()
                        if (!leftList.isEmpty()) {
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // If no batch entries have loaded yet, the refresh spinner is stopped and no request is
        // made.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val start = listData.getPageStart(isLoadMore)
        val sid = (leftAdapter as GoodsSelfLeftAdapter).currentItem.batchNumber

        // The "null" string of the "all" entry becomes a real null, so no batch is sent; any other
        // batch number, even an empty one, passes unchanged.
        val batch = if (!TextUtils.isEmpty(sid) && sid == "null") null else sid

        StockService.getSellList(start, 20, warehouseId, filterId, batch, keyWord, "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        // Stores the offset this page was requested with on the result before
                        // handing it to onLoadSuccess.
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    // Gives HttpObserver this fragment as the IPageView for page state.
                    override fun showPageView(): IPageView {
                        return this@GoodsSelfListFragment
                    }
                })
    }

    override fun setFilterId2(id: String?) {
        // An id of "0" clears the filter, and the batch list reloads from its first entry (全部),
        // then the goods.
        filterId = if (id == "0") null else id
        leftAdapter.setCurrentSelectIndex(0)
        loadLeftList()
    }

    companion object {

        /**
         * The title is stored under FragmentAdapter.KEY_TITLE and the warehouse id under
         * "warehouseId"; the id may be null.
         */
        fun newInstance(title: String, warehouseId: String?): GoodsSelfListFragment {
            val fragment = GoodsSelfListFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId", warehouseId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
