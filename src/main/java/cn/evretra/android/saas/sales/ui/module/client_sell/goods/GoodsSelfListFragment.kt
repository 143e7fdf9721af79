/*
 * Fills the left pane with the BatchInfo batches for the warehouse and filter, headed by an entry
 * for all batches, and loads pages of Stock for the selected batch. loadLeftList fetches the
 * batches, rebuilds leftList and then calls refresh. That leads to onLoad, which queries
 * StockService.getSellList with the selected batch, the search keyword and the current filter.
 * newInstance stores the title and the warehouseId argument that the base class reads in onInit.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell.goods

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsSelfLeftAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 选择商品 -- 自家商品选品
 */
class GoodsSelfListFragment : GoodsListFragment<BatchInfo>()
{
    companion object
    {

        fun newInstance(title: String, warehouseId: String?): GoodsSelfListFragment
        {
            val listFragment = GoodsSelfListFragment()
            val bundle = Bundle().apply {
                putString(FragmentAdapter.KEY_TITLE, title)
                putString("warehouseId", warehouseId)
            }
            listFragment.arguments = bundle
            return listFragment
        }
    }

    /**
     * Called while the base class is being constructed, so it sees the empty leftList and the
     * starting index 0.
     */
    override fun getGoodsLeftAdapter() = GoodsSelfLeftAdapter(leftList, leftSelectIndex)

    override fun loadLeftList()
    {
        // Shows the loading view before the request and the error view on failure;
        // bindUntilDestroy drops the result once the fragment is destroyed.
        StockService.getBatchList(warehouseId, filterId, null, null, true, null, null)
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>()
                {
                    override fun onBefore()
                    {
                        super.onBefore()
                        this@GoodsSelfListFragment.showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?)
                    {
                        t!!
                        this@GoodsSelfListFragment.showContentView()

                        leftList.clear()
                        // Index 0 is an entry built with the string "null" and 全部. onLoad treats a
                        // current item whose batchNumber is "null" as all batches and sends no
                        // batch number.
                        leftList.add(0, BatchInfo("null", "全部"))
                        leftList.addAll(t)

                        leftAdapter.notifyDataSetChanged()

                        // 左侧列表不为空时才去加载商品列表
                        if (leftList.isNotEmpty())
                        {
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable, errMsg: String?)
                    {
                        super.onFailed(e, errMsg)
                        this@GoodsSelfListFragment.showErrorView(errMsg)
                    }
                })
    }

    /**
     * With an empty left list there is nothing to query, so the refresh indicator is stopped and
     * no request is made. Otherwise start comes from listData for the first or the next page, and
     * each page holds 20 rows. The returned data gets start set on it before onLoadSuccess takes
     * it.
     */
    override fun onLoad(isLoadMore: Boolean)
    {
        // 无批次情况
        if (leftList.isEmpty())
        {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val start = listData.getPageStart(isLoadMore)

        (if ((this.leftAdapter as GoodsSelfLeftAdapter).currentItem.batchNumber == "null")
        // 全部
            StockService.getSellList(start, 20, warehouseId, filterId, null, keyWord, null, null, "2", null)
        else
            StockService.getSellList(start, 20, warehouseId, filterId, (leftAdapter as GoodsSelfLeftAdapter).currentItem.batchNumber, keyWord, null, null, "2", null))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>()
                {
                    // Lets HttpObserver drive this fragment's page views.
                    override fun showPageView(): IPageView  = this@GoodsSelfListFragment

                    override fun onSucceed(data: ListData<Stock>?)
                    {
                        data!!.start = start
                        this@GoodsSelfListFragment.onLoadSuccess(data)
                    }
                })
    }

    override fun setFilterId2(id: String?)
    {
        // Both getBatchList and getSellList read filterId.
        filterId = id
        // The batch list is reloaded for the new filter, from its first entry (全部), as the
        // batch picked before may not be in it; it then reloads the goods page.
        leftAdapter.setCurrentSelectIndex(0)
        loadLeftList()
    }
}
