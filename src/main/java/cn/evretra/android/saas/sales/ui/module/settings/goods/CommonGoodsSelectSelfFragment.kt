/*
 * Supplies batches as the picker's left items. It fetches the warehouse's batch list, shows its
 * first page, then queries sale stock for the selected batch and search word in pages of 20. Left
 * keys are batch numbers, and right keys join the batch number with the product id. Saved
 * selections are read from and handed to DataUtils through the get/set pair.
 */
package cn.evretra.android.saas.sales.ui.module.settings.goods

import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.CommonGoodLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.CommonLeftSelfAdapter
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.util.DataUtils
import cn.evretra.android.saas.sales.util.HttpObserver

class CommonGoodsSelectSelfFragment : CommonGoodsSelectFragment<BatchInfo>() {
    companion object {
        /**
         * Builds the fragment with its title placed in the arguments under
         * FragmentAdapter.KEY_TITLE.
         */
        fun newInstance(title: String) = CommonGoodsSelectSelfFragment().apply {
            arguments = Bundle().apply {
                putString(FragmentAdapter.KEY_TITLE, title)
            }
        }
    }

    override fun loadLeftList() {
        val shopSettings = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // forCancelStort is "1" only when shop settings exist and noBatchCancelStock is "1"; in
        // every other case, including missing settings, it is null.
        val forCancelStort = shopSettings?.let {
            if (it.noBatchCancelStock == "1") {
                "1"
            } else {
                null
            }
        }

        val obs = StockService.getBatchList(warehouseId, "", null, null, true, null, forCancelStort)
        obs.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        showContentView()
                        // Clears earlier paging state so a reload does not append to the old batch
                        // list.
                        resetLeftListData()
                        leftTotalList.addAll(t!!)
                        // Builds the first page: with 25 batches leftLastPageSize stays 10 and
                        // indices 0..9 are copied; with 4 it becomes 4 and all are copied.
                        // leftLastIndex then points at the next batch for leftListLoadMore.
                        if (t.size <= leftPageSize) {
                            leftLastPageSize = leftTotalList.size
                        }
                        for (i in leftLastIndex until leftLastPageSize) {
                            leftList.add(leftTotalList[i])
                        }
                        leftLastIndex = leftList.size
                        leftAdapter.notifyDataSetChanged()
                        // refresh is called only when there is a batch to select; with none,
                        // loadRightList would return at once anyway.
                        if (leftList.isNotEmpty()) {
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun getLeftKey(): String {
        // Empty string when the left adapter has no data or the current item has no batch number.
        return if (leftAdapter.data.isEmpty()) "" else leftAdapter.getCurrentIndexData()?.batchNumber ?: ""
    }

    override fun getLeftListAdapter(): CommonGoodLeftAdapter<BatchInfo> {
        // The adapter shares leftList and totalCheckStates by reference, so paging and check
        // changes show after a notify.
        return CommonLeftSelfAdapter(leftList, totalCheckStates)
    }

    override fun loadRightList(isLoadMore: Boolean) {
        // With no batch there is nothing to query, so the refresh spinner is stopped and the
        // request skipped.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // pageStart comes from the list's paging state and is set back on the result before it
        // reaches onLoadSuccess.
        val pageStart = listData.getPageStart(isLoadMore)
        StockService.getSellList(pageStart, 20, warehouseId, "",
                leftAdapter.getCurrentIndexData()?.batchNumber ?: "", word, null, null, null, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<ListData<Stock>>())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        t!!.setStart(pageStart)
                        onLoadSuccess(t)
                    }

                    // Sends the observer's page-state handling to this fragment.
                    override fun showPageView(): IPageView {
                        return this@CommonGoodsSelectSelfFragment
                    }
                })
    }

    override fun setGoodsTotalCheckStates() {
        // Hands the full selection map to DataUtils; the base onInit reads it back through
        // getGoodsTotalCheckStates.
        DataUtils.setGoodsSelfTotalCheckStates(totalCheckStates)
    }

    override fun getGoodsTotalCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>> {
        return DataUtils.getGoodsSelfTotalCheckStates()
    }

    override fun getRightKey(stock: Stock): String {
        // Joins batch number and product id with no separator, for example batch "B1" and product
        // "P9" give "B1P9".
        return "${stock.batchNumber}${stock.productId}"
    }
}
