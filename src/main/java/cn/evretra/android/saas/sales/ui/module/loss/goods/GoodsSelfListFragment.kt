/*
 * Fills the loss goods picker's two panels from the warehouse's own stock. The left panel holds
 * the batches, headed by an all-batches entry, and the right panel pages the stock of the chosen
 * batch. loadLeftList rebuilds the batches and then calls refresh(), so the right panel loads only
 * once a batch list exists. Changing the filter resets the selection to the first entry and starts
 * over.
 */
package cn.evretra.android.saas.sales.ui.module.loss.goods

import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsSelfLeftAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 自营商品: the warehouse's own stock by batch ("全部" first), for the loss goods picker; the
 * counterpart of GoodsAgentListFragment.
 */
class GoodsSelfListFragment : GoodsListFragment<BatchInfo>() {

    companion object {
        /**
         * The title and warehouse id are stored as fragment arguments under the keys shown.
         */
        fun newInstance(title: String, warehouseId: String?) = GoodsSelfListFragment().apply {
            arguments = Bundle().apply {
                putString(FragmentAdapter.KEY_TITLE, title)
                putString("warehouseId", warehouseId)
            }
        }
    }

    override fun getGoodsLeftAdapter(): GoodsSelfLeftAdapter = GoodsSelfLeftAdapter(leftList, leftSelectIndex)

    /** "1" asks the server to leave out batches and goods with no stock, as the shop setting says. */
    private fun hiddenZeroStock() =
            if (SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.noBatchCancelStock == "1") "1" else null

    override fun loadLeftList() {
        StockService.getBatchList(warehouseId, filterId, null, null, true, null, hiddenZeroStock())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        showContentView()
                        leftList.clear()
                        // The all entry uses the string "null" as its batch number, and onLoad
                        // turns that back into a null batch filter.
                        leftList.add(BatchInfo("null", "全部"))
                        t?.let { leftList.addAll(it) }
                        leftAdapter.notifyDataSetChanged()
                        // Now that leftList is filled, refreshing reloads the right panel for the
                        // current selection.
                        refresh()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Before the batch list arrives there is no selection to query, so this only stops the
        // refresh indicator.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val start = listData.getPageStart(isLoadMore)
        val batch = (leftAdapter as GoodsSelfLeftAdapter).currentItem.batchNumber
        // Asks for 20 rows from start; the zero-stock flag is read from the shop settings on every
        // request.
        StockService.getSellList(start, 20, warehouseId, filterId, if (batch == "null") null else batch, keyWord,
                hiddenZeroStock(), null, "2", null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        // The requested start is written onto the result before onLoadSuccess
                        // receives it.
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView = this@GoodsSelfListFragment
                })
    }

    override fun setFilterId2(id: String?) {
        filterId = id
        // The selection goes back to index 0, the all entry, before the batches reload for the new
        // filter.
        leftAdapter.setCurrentSelectIndex(0)
        loadLeftList()
    }
}
