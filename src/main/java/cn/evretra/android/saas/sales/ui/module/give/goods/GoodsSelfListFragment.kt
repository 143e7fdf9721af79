/*
 * Fills the gift picker with stock grouped by batch. The left list holds the warehouse's batches
 * behind a leading "全部" entry, and the right list pages through sellable stock for the selected
 * batch, filter and keyword. A successful left load triggers the first right-page load, while a
 * new filter reloads only the right list.
 */
package cn.evretra.android.saas.sales.ui.module.give.goods

import android.os.Bundle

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
 * 赠品列表
 */
class GoodsSelfListFragment : GoodsListFragment<BatchInfo>() {
    /**
     * Stores the filter and reloads the first page of the right list; the left batches are not
     * refetched.
     */
    override fun setFilterId(pos: Int, id: String?) {
        filterId = id
        onLoad(false)
    }

    override fun getGoodsLeftAdapter(): GoodsLeftAdapter<BatchInfo> {
        // Called from the base constructor, so it can use only base fields such as leftList and
        // leftSelectIndex.
        return GoodsSelfLeftAdapter(leftList,leftSelectIndex)
    }

    override fun getRightListRequestParam(pos: Int): String {
        // Returns the batch number at that position, or an empty string when it is null; for the
        // leading entry it is the text "null".
        return (leftAdapter.data[pos] as BatchInfo).batchNumber?:""
    }

    /**
     * Requests the warehouse's batches with the current filter, showing the loading view while the
     * request runs and the error view on failure.
     */
    override fun loadLeftList() {
        StockService.getBatchList(warehouseId, filterId,  null,  null, true)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {

                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        val batchList = t!!
                        showContentView()
                        leftList.clear()
                        // A synthetic first entry whose batch number is the string "null" stands
                        // for all batches; loadRightList checks for that string and then sends no
                        // batch number.
                        leftList.add(0, BatchInfo("null","全部"))
                        leftList.addAll(batchList)
                        leftAdapter.notifyDataSetChanged()
                        if (leftList.isNotEmpty())
                            loadRightList(false)
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun loadRightList(isLoadMore: Boolean) {
        // Without left entries there is nothing selected, so the refresh spinner is stopped and no
        // request is made.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // The page start is kept so the response can be tagged with it below.
        val start = listData.getPageStart(isLoadMore)
        val adapter = leftAdapter as GoodsSelfLeftAdapter
        // Pages hold 20 rows; the selected left entry decides the batch, and the leading entry
        // sends null instead.
        val serviceCall = if (adapter.currentItem.batchNumber=="null"){
            StockService.getSellList(start, 20, warehouseId, filterId, null, keyWord)
        }else{
            StockService.getSellList(start, 20, warehouseId, filterId, adapter.currentItem.batchNumber, keyWord)
        }
        serviceCall
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {

                    override fun showPageView(): IPageView {
                        return this@GoodsSelfListFragment
                    }

                    override fun onSucceed(t: ListData<Stock>?) {
                        // Tags the response with the offset this request asked for before
                        // onLoadSuccess receives it.
                        t!!.start = start
                        onLoadSuccess(t)
                    }
                })
    }

    companion object {
        /**
         * Stores the title under FragmentAdapter.KEY_TITLE and the warehouse id under the key that
         * the base onCreate reads.
         */
        fun newInstance(title: String, warehouseId: String?): GoodsSelfListFragment {
            val goodsListFragment = GoodsSelfListFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId",warehouseId)
            goodsListFragment.arguments = bundle
            return goodsListFragment
        }
    }
}
