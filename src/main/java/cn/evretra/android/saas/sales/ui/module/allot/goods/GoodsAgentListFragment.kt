/*
 * Shows agent goods in two parts: a left column of containers and a right, paged list of stock in
 * the selected container. loadLeftList fetches container stats for the warehouse and filter,
 * refills leftList, and then starts a first-page onLoad, so each successful left load also reloads
 * the right list. onLoad requests 20 stock rows for the selected container, filtered by filterId
 * and keyWord. Both requests read the shop settings to decide the noCancelStock argument. Changing
 * the filter resets the selection to the first container and reloads both lists.
 */
package cn.evretra.android.saas.sales.ui.module.allot.goods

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

class GoodsAgentListFragment : GoodsListFragment<Container>() {

    override fun getGoodsLeftAdapter(): GoodsAgentLeftAdapter = GoodsAgentLeftAdapter(leftList, leftSelectIndex)

    override fun loadLeftList() {
        val shopSet: ShopSetEntity? = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // Only the exact setting "1" sends "1". A missing settings object or any other value sends
        // null.
        val noCancelStock: String? = if ("1" == shopSet?.noBatchCancelStock) "1" else null
        StockService.containerStat(warehouseId, filterId, null, null, null, noCancelStock)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Container>>() {

                // The whole fragment shows a loading state, because the stock list cannot be
                // requested until the containers are known.
                override fun onBefore() {
                    super.onBefore()
                    showLoadingView()
                }

                // A null result leaves the old containers and the current view untouched.
                // Otherwise the left column is replaced and the right list reloads from its first
                // page.
                override fun onSucceed(t: List<Container>?) {
                    t?.also {
                        showContentView()
                        leftList.clear()
                        leftList.addAll(it)
                        leftAdapter.notifyDataSetChanged()
                        onLoad(false)
                    }
                }

                // The error view replaces the content, and no stock load is attempted.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    showErrorView(errMsg)
                }
            })
    }

    override fun onLoad(isLoadMore: Boolean) {
        val shopSet: ShopSetEntity? = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        val noCancelStock: String? = if ("1" == shopSet?.noBatchCancelStock) "1" else null
        // Captured before the request so that the same offset can be written back onto the
        // response.
        val start: Int = listData.getPageStart(isLoadMore)
        // The page size is fixed at 20. The container number is read from the left adapter's
        // current item, so the left list must be loaded before this runs.
        StockService.getAgentSellList(
                start,
                20,
                warehouseId,
                null,
                (leftAdapter as GoodsAgentLeftAdapter).getCurrentItem().container_no,
                filterId,
                keyWord,
                noCancelStock,
                null,
                null,
                "1"
            )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>>() {

                override fun onSucceed(t: ListData<Stock>?) {
                    t?.also {
                        // Overwrites the response's start with the offset this page was requested
                        // with, before the list state takes it.
                        it.start = start
                        onLoadSuccess(it)
                    }
                }

                // Loading and error states for the stock list are shown on the fragment itself.
                override fun showPageView(): IPageView? {
                    return this@GoodsAgentListFragment
                }
            })
    }

    override fun setFilterId2(id: String?) {
        this.filterId = id
        // The selection returns to index 0 because the old index may not fit the newly filtered
        // containers. Headers and footers are dropped before the left list is reloaded.
        leftSelectIndex = 0
        leftAdapter!!.removeAllHeaderView()
        leftAdapter!!.removeAllFooterView()
        loadLeftList()
    }

    companion object {
        fun newInstance(
            title: String,
            warehouseId: String?
        ): GoodsAgentListFragment {
            // The title is stored under FragmentAdapter.KEY_TITLE and the warehouse id under
            // "warehouseId". A null warehouseId is stored as given.
            val fragment = GoodsAgentListFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId", warehouseId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
