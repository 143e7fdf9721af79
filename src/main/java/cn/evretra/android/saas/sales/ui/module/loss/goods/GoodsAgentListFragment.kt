/*
 * Shows consignment goods: the left list holds containers fetched from StockService.containerStat,
 * and the right list pages through the goods of the selected container. Loading runs in two
 * stages. First the containers load, and only when some exist does the fragment call refresh() for
 * the goods. The left data and the selection index live in the base class, and the goods query
 * reads the adapter's current item. Changing the filter reloads the containers, resets the
 * selection to the first one and then reloads the goods.
 */
package cn.evretra.android.saas.sales.ui.module.loss.goods

import android.content.Context
import android.os.Bundle
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsAgentLeftAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 代销商品
 */
class GoodsAgentListFragment : GoodsListFragment<Container>() {

    companion object {
        /**
         * The warehouse id is read back from the arguments in the base class's onInit.
         */
        fun newInstance(title: String, warehouseId: String?) = GoodsAgentListFragment().apply {
            arguments = Bundle().apply {
                putString(FragmentAdapter.KEY_TITLE, title)
                putString("warehouseId", warehouseId)
            }
        }
    }

    // 左侧适配器
    override fun getGoodsLeftAdapter(): GoodsAgentLeftAdapter {
        return GoodsAgentLeftAdapter(leftList, leftSelectIndex)
    }

    // 加载左边分类数据
    override fun loadLeftList() {
        val shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // The shop setting is read from SpUtils on each call, so a changed setting applies on the
        // next load. The flag is "1" only when noBatchCancelStock is "1", and null otherwise.
        val hidden_zero_stock = if (shopSetEntity?.noBatchCancelStock == "1") "1" else null

        StockService.containerStat(warehouseId, filterId, "0", null, null, hidden_zero_stock)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Container>?>() {
                override fun onBefore() {
                    super.onBefore()
                    showLoadingView()
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    showErrorView(errMsg)
                }

                override fun onSucceed(t: List<Container>?) {
                    // Success assumes a non-null list; a null body throws here.
                    val containers = t!!
                    showContentView()
                    leftList.clear()
                    leftList.addAll(containers)
                    leftAdapter.notifyDataSetChanged()
                    // With no containers the goods query is skipped, because onLoad needs a
                    // current container.
                    if (leftList.isNotEmpty()) refresh()
                }
            })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Without any container there is nothing to query, so the pull-to-refresh spinner is
        // stopped by hand and the goods of an earlier filter are cleared.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            list.clear()
            adapter.notifyDataSetChanged()
            return
        }

        val shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        val hidden_zero_stock = if ("1" == shopSetEntity?.noBatchCancelStock) "1" else null

        // Paging uses 20 rows per page, with the start taken from listData for either a fresh load
        // or a load-more.
        val start = listData.getPageStart(isLoadMore)
        StockService.getAgentSellList(start, 20, warehouseId, null,
            (leftAdapter as GoodsAgentLeftAdapter).getCurrentItem().container_no, filterId,
            keyWord, hidden_zero_stock)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>?>() {
                override fun showPageView(): IPageView {
                    return this@GoodsAgentListFragment
                }

                override fun onSucceed(t: ListData<Stock>?) {
                    // The start sent in the request is written back into the response so
                    // onLoadSuccess can tell a first page from an appended one.
                    t!!.start = start
                    onLoadSuccess(t)
                }
            })
    }

    /**
     * Unlike loadLeftList, this shows a progress dialog instead of the loading view, and it always
     * reselects the first container.
     */
    override fun setFilterId2(id: String?) {
        filterId = id
        leftSelectIndex = 0
        leftAdapter.removeAllHeaderView()
        leftAdapter.removeAllFooterView()
        val shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        val hidden_zero_stock = if (shopSetEntity?.noBatchCancelStock == "1") "1" else null
        StockService.containerStat(warehouseId, filterId, "0", null, null, hidden_zero_stock)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Container>?>() {
                override fun showProgressDialog(): Context? {
                    return activity
                }

                override fun onFinish() {
                    super.onFinish()
                    // The goods reload is placed in onFinish instead of onSucceed, so it runs
                    // after the container list handling. When no containers came back, onLoad just
                    // clears the goods.
                    onLoad(false)
                }

                override fun onSucceed(t: List<Container>?) {
                    val containers = t!!
                    leftList.clear()
                    leftList.addAll(containers)
                    leftAdapter.notifyDataSetChanged()
                    leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                    if (leftAdapter.data.size > leftSelectIndex) {
                        // The cast is needed because the adapter's data is typed generically. The
                        // bounds check keeps number unchanged when the list is empty.
                        number = (leftAdapter.data[leftSelectIndex] as Container).container_no
                    }
                }
            })
    }
}
