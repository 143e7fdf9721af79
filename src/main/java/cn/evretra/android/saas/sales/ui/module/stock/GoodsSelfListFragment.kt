/*
 * Fills the picker's left pane with the warehouse's stock batches and its right pane with the
 * sellable stock of the selected batch. loadLeftList fetches the batches matching keyWord and
 * keeps only each batch's number and name. It then refreshes the right list, or empties it when no
 * batch comes back. onLoad pages the right list 20 rows at a time, filtered by warehouse,
 * filterId, the selected batch number and keyWord.
 */
package cn.evretra.android.saas.sales.ui.module.stock

import android.os.Bundle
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
        return GoodsSelfLeftAdapter(leftList, leftSelectIndex)
    }

    override fun loadLeftList() {
        StockService.getBatchList(warehouseId, null, keyWord, null, true)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>?>() {

                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        // t!! requires a non-null list. Each batch is copied with only batchNumber
                        // and name, and a null name becomes an empty string.
                        val batchList = t!!
                        showContentView()
                        leftList.clear()
                        for (batchInfo in batchList) {
                            val info = BatchInfo()
                            info.batchNumber = batchInfo.batchNumber
                            info.name = batchInfo.name ?: ""
                            leftList.add(info)
                        }
                        leftAdapter.notifyDataSetChanged()
                        // When no batch is returned there is nothing to refresh, so the goods of
                        // an earlier batch are cleared instead.
                        if (!leftList.isEmpty()) {
                            refresh()
                        } else {
                            list.clear()
                            adapter.notifyDataSetChanged()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Nothing to load until a batch is available on the left side
        if (leftList.isEmpty()) {
            // No request is sent, so the spinner is stopped here instead of by a response.
            swipeRefreshLayout.isRefreshing =false
            return
        }
        // start comes from listData for the first or the next page. It is written back into the
        // response so onLoadSuccess receives the offset that was requested.
        val start = listData.getPageStart(isLoadMore)
        // The cast holds because getGoodsLeftAdapter returns a GoodsSelfLeftAdapter. The batch
        // used is the one currently selected in the left pane.
        StockService.getSellList(start, 20, warehouseId, filterId, (leftAdapter as GoodsSelfLeftAdapter).currentItem.batchNumber, keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>?>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView {
                        return this@GoodsSelfListFragment
                    }
                })
    }

    override fun setFilterId2(id: String?) {
        // A new filter restarts the right list from its first page under the current batch.
        this.filterId = id
        onLoad(false)
    }

    companion object {

        /**
         * onInit reads back the warehouseId stored here. The title goes under
         * FragmentAdapter.KEY_TITLE.
         */
        fun newInstance(title: String, warehouseId: String): GoodsSelfListFragment {
            val fragment = GoodsSelfListFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId", warehouseId)
            fragment.arguments = bundle
            return fragment
        }
    }

}
