/*
 * Shows agent-sell goods as a left column of containers and a right pane of paged stock for the
 * selected container. loadLeftList fetches containers, replaces leftList and calls refresh only
 * when some exist. onLoad then asks for stock pages of 20 for the current container, filtered by
 * owner, keyword and category. Both requests build the same hide-no-stock flag from stored shop
 * settings and isIn. setFilterId2 changes the category and reloads the first stock page.
 */
package cn.evretra.android.saas.sales.ui.module.adjust.goods

import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsAgentLeftAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

class GoodsAgentListFragment : GoodsListFragment<Container>() {

    override fun getGoodsLeftAdapter(): GoodsAgentLeftAdapter {
        return GoodsAgentLeftAdapter(leftList, leftSelectIndex)
    }

    override fun loadLeftList() {
        val shopSet = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // Stock filtering applies when the shop setting noBatchCancelStock is "1" and isIn is
        // strictly false; a null isIn does not enable it.
        val filterStockReal = shopSet?.noBatchCancelStock == "1" && isIn == false
        // Example: isIn true gives "1"; isIn false with the setting "1" gives "1"; isIn false with
        // any other setting gives null; a null isIn gives null.
        val hiddenNoStock = if (isIn == true || filterStockReal) "1" else null
        StockService
                .containerStat(warehouseId, arguments?.getString("ownerId"), "1",
                        cat_id = filterId, is_show_all = hiddenNoStock)
                .compose(ResponseTransformer.transform<List<Container>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {

                    override fun onBefore() {
                        super.onBefore()
                        // The loading view covers the screen until onSucceed or onFailed swaps it
                        // out.
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<Container>?) {
                        showContentView()
                        leftList.clear()
                        // A successful response with a null body throws here.
                        leftList.addAll(t!!)
                        leftAdapter.notifyDataSetChanged()

                        // With no containers, no request is made and the stock pane is left
                        // unrefreshed.
                        if (leftList.isNotEmpty()) refresh()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Without containers there is no current item to query, so the spinner is stopped and
        // nothing is fetched.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val shopSet = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        val filterStockReal = shopSet?.noBatchCancelStock == "1" && isIn == false
        val hiddenNoStock = if (isIn == true || filterStockReal) "1" else null
        val start = listData.getPageStart(isLoadMore)
        // The cast reaches getCurrentItem, whose container_no selects the container whose stock is
        // listed.
        val leftAdapter = leftAdapter as GoodsAgentLeftAdapter

        StockService
                .getAgentSellList(start, 20, warehouseId, filterId, leftAdapter.getCurrentItem().container_no,
                        arguments?.getString("ownerId"), keyWord, hiddenNoStock, "0")
                .compose(ResponseTransformer.transform<ListData<Stock>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        // Stamps the requested offset on the page so onLoadSuccess receives the
                        // same start that was sent.
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    // The fragment itself serves as the page view for this observer.
                    override fun showPageView() = this@GoodsAgentListFragment
                })
    }

    override fun setFilterId2(id: String?) {
        filterId = id
        // Only the stock list reloads from the first page; the container column keeps the contents
        // it loaded earlier.
        onLoad(false)
    }

    companion object {
        fun newInstance(title: String, warehouseId: String?, ownerId: String?, isIn: Boolean): GoodsAgentListFragment {
            // ownerId and warehouseId may be null; ownerId is read back from arguments on every
            // request.
            return GoodsAgentListFragment().apply {
                arguments = Bundle().apply {
                    putString(FragmentAdapter.KEY_TITLE, title)
                    putString("warehouseId", warehouseId)
                    putString("ownerId", ownerId)
                    putBoolean("isIn", isIn)
                }
            }
        }
    }
}
