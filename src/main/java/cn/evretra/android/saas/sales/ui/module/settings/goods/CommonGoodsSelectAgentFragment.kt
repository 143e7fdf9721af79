/*
 * Drives the agent-sale page of the common-goods picker. The left list holds containers from
 * StockService.containerStat, and the right list holds the selected container's agent-sale stock,
 * fetched 20 items at a time. When loading the left list yields at least one container, it calls
 * refresh() so the right list follows. Checked goods live in the inherited totalCheckStates map,
 * which is written to and read from the agent store in DataUtils. getRightKey joins container
 * number and product id into a single key.
 */
package cn.evretra.android.saas.sales.ui.module.settings.goods

import android.os.Bundle
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.CommonGoodLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.CommonLeftAgentAdapter
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.util.DataUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import java.util.LinkedHashMap

/**
 * 代采商品
 */
class CommonGoodsSelectAgentFragment: CommonGoodsSelectFragment<Container>() {

    override fun loadLeftList() {
        val shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // Only the value "1" is forwarded to the request; any other value, or missing settings,
        // sends null.
        val no_strict_cancel_stock = when(shopSetEntity?.noBatchCancelStock) {
            "1" -> "1"
            else -> null
        }
        StockService.containerStat(warehouseId,"", null, null, null, no_strict_cancel_stock)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Container>>() {

                override fun onBefore() {
                    super.onBefore()
                    showLoadingView()
                }

                override fun onSucceed(t: List<Container>?) {
                    showContentView()
                    resetLeftListData()
                    // Drops the entry named "全部" so that only real containers are listed.
                    leftTotalList.addAll(t!!.filter {
                        it.name != "全部"
                    })
                    // This compares the unfiltered response size. When it fits in one page, the
                    // visible end becomes the whole filtered list. For example, with a page size
                    // of 20, fifteen items with one dropped give leftLastPageSize 14.
                    if (t.size <= leftPageSize) {
                        leftLastPageSize = leftTotalList.size
                    }
                    // Copies the range from leftLastIndex up to, but not including,
                    // leftLastPageSize from leftTotalList into leftList.
                    for (i in leftLastIndex until leftLastPageSize) {
                        leftList.add(leftTotalList[i])
                    }
                    // 上次展示的最后一个下标
                    leftLastIndex = leftList.size
                    leftAdapter.notifyDataSetChanged()

                    // The right list is requested only when a container exists; loadRightList
                    // guards the empty case as well.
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
        return if (!leftAdapter.getData().isEmpty()) {
            // Falls back to an empty string when there are no containers or no current item.
            leftAdapter.getCurrentIndexData()?.container_no ?: ""
        } else {
            ""
        }
    }

    override fun getLeftListAdapter(): CommonGoodLeftAdapter<Container> =
        CommonLeftAgentAdapter(leftList, totalCheckStates)

    override fun loadRightList(isLoadMore: Boolean) {
        if (leftList.isEmpty()) {
            // Stops the pull-to-refresh spinner, since there is no container to query.
            swipeRefreshLayout.isRefreshing = false
            return
        }

        val start = listData.getPageStart(isLoadMore)
        // The selected left item's container number narrows the stock list, and word is passed
        // through as given.
        StockService.getAgentSellList(start, 20, warehouseId, "",
            leftAdapter.getCurrentIndexData()?.container_no ?: "",
                "", word)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>>() {
                override fun showPageView(): IPageView? {
                    return pageView
                }

                override fun onSucceed(t: ListData<Stock>?) {
                    // The request's start is written into the response before it reaches
                    // onLoadSuccess.
                    t!!.start = start
                    onLoadSuccess(t)
                }

            })
    }

    override fun setGoodsTotalCheckStates() {
        // Writes this page's checks into the agent-sale store; the activity calls it on confirm.
        DataUtils.setGoodsAgentTotalCheckStates(totalCheckStates)
    }

    override fun getGoodsTotalCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>> {
        return DataUtils.getGoodsAgentTotalCheckStates()
    }

    companion object {

        /**
         * The title is stored under FragmentAdapter.KEY_TITLE in the arguments bundle.
         */
        fun newInstance(title: String): CommonGoodsSelectAgentFragment {
            val fragment = CommonGoodsSelectAgentFragment()
            val args = Bundle()
            args.putString(FragmentAdapter.KEY_TITLE, title)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * For containerNo "C1" and productId "P9" the key is "C1P9", so the same product in another
     * container gets a different key.
     */
    override fun getRightKey(stock: Stock): String {
        return stock.containerNo + stock.productId
    }
}
