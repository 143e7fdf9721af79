/*
 * Concrete goods picker whose left pane lists stock batches and whose right pane pages through
 * sellable stock, optionally narrowed to the selected batch. loadLeftList fetches batches for the
 * warehouse and filter, puts an all-batches entry first and then refreshes, which runs onLoad for
 * the goods. Both requests send noBatchCancelStock, derived from cached shop settings and the isIn
 * argument.
 */
package cn.evretra.android.saas.sales.ui.module.adjust.goods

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



    companion object {
        /**
         * The base class's onInit and this class's loads read these arguments; isIn drives both
         * the dialog mode and the noBatchCancelStock rule.
         */
        fun newInstance(title: String,warehouseId:String?,isIn:Boolean): GoodsSelfListFragment {
            val category = GoodsSelfListFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId",warehouseId)
            bundle.putBoolean("isIn",isIn)
            category.arguments = bundle
            return category
        }
    }

    override fun getGoodsLeftAdapter(): GoodsSelfLeftAdapter{
        // Shares the base leftList object, so clearing and refilling it later shows up after
        // notifyDataSetChanged.
        return GoodsSelfLeftAdapter(leftList, leftSelectIndex)
    }

    override fun loadLeftList() {
        val isIn=arguments?.getBoolean("isIn", false)
        val settings = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // Yields "1" only when the cached setting is "1" and isIn is exactly false; true or a null
        // isIn (no arguments) gives null, so an inbound screen never sends the flag.
        val noBatchCancelStock = if (settings?.noBatchCancelStock == "1" && isIn==false) "1" else null

        StockService.getBatchList(warehouseId,filterId,null,null,true,null,noBatchCancelStock)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onBefore() {
                        super.onBefore()
                        // The loading view shows before the request; success switches to the
                        // content view and failure shows an error view with the returned message.
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        showContentView()
                        leftList.clear()
                        // The entry at index 0 carries the text "null", which onLoad treats as
                        // meaning no batch filter.
                        leftList.add(0, BatchInfo("null", "全部"))
                        leftList.addAll(t!!)
                        leftAdapter.notifyDataSetChanged()
                        if (leftList.isNotEmpty()) {
                            // The prepended entry keeps the list non-empty, so every successful
                            // batch load refreshes the goods pane.
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Before the batch list arrives there is no selection, so the refresh spinner is stopped
        // and no request is sent.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val isIn=arguments?.getBoolean("isIn", false)
        val settings = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        var noBatchCancelStock = if (settings?.noBatchCancelStock == "1" && isIn==false) "1" else null

        // start comes from the shared listData paging state; pages hold 20 rows, and the same
        // start is set on the result before onLoadSuccess receives it.
        val start = listData.getPageStart(isLoadMore)
        val selectBacth = leftAdapter as GoodsSelfLeftAdapter
        // If the selected batch number equals the text "null", no batch is sent; otherwise that
        // batch number narrows the query. keyWord from the search box is sent in both cases.
        val getSellListDataSource = if (selectBacth.currentItem.batchNumber == "null") {
            StockService.getSellList(start, 20, warehouseId,filterId,
                    null,keyWord, noBatchCancelStock, null,"2",null)
        } else {
            StockService.getSellList(start, 20, warehouseId,filterId,
                    selectBacth.currentItem.batchNumber,keyWord, noBatchCancelStock, null,"2",null)
        }

        getSellListDataSource.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        if (t != null) {
                            t.setStart(start)
                            onLoadSuccess(t)
                        }
                    }

                    override fun showPageView(): IPageView? {
                        return this@GoodsSelfListFragment
                    }
                })
    }

    override fun setFilterId2(id: String?) {
        filterId=id;
        // A filter change reloads the batch list from its first entry (全部), then the goods.
        leftAdapter.setCurrentSelectIndex(0)
        loadLeftList()
    }

}
