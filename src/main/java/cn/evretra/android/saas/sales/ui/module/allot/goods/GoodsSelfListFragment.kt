/*
 * Lists goods by batch. The left column holds the batches for the warehouse and filter, after a
 * leading "全部" entry whose batch number "null" means no batch filter. loadLeftList fetches the
 * batches, shows loading or error states, rebuilds the column and then triggers the first right
 * page. onLoad pages stock 20 at a time using the selected batch, keyword and shop setting. The
 * shop setting noBatchCancelStock is read from shared preferences on each call.
 */
package cn.evretra.android.saas.sales.ui.module.allot.goods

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

class GoodsSelfListFragment : GoodsListFragment<BatchInfo>() {
    override fun getGoodsLeftAdapter(): GoodsSelfLeftAdapter = GoodsSelfLeftAdapter(leftList,leftSelectIndex)

    override fun loadLeftList() {
        val shopSetSp = SpUtils.get<ShopSetEntity>("sp_shop_settings", ShopSetEntity::class.java)
        // Sent as "1" only when the stored setting equals "1", otherwise as null.
        val noBatchCancelStock = if (shopSetSp?.noBatchCancelStock == "1") "1" else null
        StockService.getBatchList(warehouseId,filterId,null,null,true,null,noBatchCancelStock)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>(){
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        // A null body leaves the list unchanged.
                        if (t != null) {
                            showContentView()
                            leftList.clear()
                            // Sentinel entry at index 0; onLoad turns its "null" batch number into
                            // a null parameter.
                            leftList.add(0, BatchInfo("null", "全部"))
                            leftList.addAll(t)
                            leftAdapter.notifyDataSetChanged()
                            // Fetches the first right page once the left list has been replaced.
                            onLoad(false)
                        }
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        val noBatchCancelStock =
                SpUtils.get<ShopSetEntity>("sp_shop_settings", ShopSetEntity::class.java)?.noBatchCancelStock == "1"
        val noBatchCancelStockStr = if (noBatchCancelStock) "1" else null

        // The computed start is written back into the result so that onLoadSuccess receives the
        // page offset that was requested.
        val pageStart = listData.getPageStart(isLoadMore)

        // The cast holds because getGoodsLeftAdapter returns a GoodsSelfLeftAdapter; when "全部" is
        // selected its "null" batch number is sent as null.
        StockService.getSellListAllot(pageStart, 20, warehouseId, filterId, if ((leftAdapter as GoodsSelfLeftAdapter).currentItem.batchNumber.equals("null")) null else (leftAdapter as GoodsSelfLeftAdapter).currentItem.batchNumber, keyWord, noBatchCancelStockStr, "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        if (t != null) {
                            t.start = pageStart
                            onLoadSuccess(t)
                        }
                    }

                    // Hands this fragment to the observer as its page view.
                    override fun showPageView(): IPageView = this@GoodsSelfListFragment
                })
    }

    override fun setFilterId2(id: String?) {
        filterId = id
        // Resets to index 0, the "全部" entry, before reloading for the new filter.
        leftAdapter.setCurrentSelectIndex(0)
        loadLeftList()
    }

    companion object {
        /**
         * 实例化
         */
        fun newInstance(title: String, warehouseId: String?): GoodsSelfListFragment = GoodsSelfListFragment().apply {
            arguments = Bundle().apply {
                putString(FragmentAdapter.KEY_TITLE, title)
                putString("warehouseId", warehouseId)
            }
        }
    }

}
