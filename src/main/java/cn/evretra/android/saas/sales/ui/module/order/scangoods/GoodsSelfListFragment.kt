/*
 * Shows a two-pane goods picker for one warehouse: the left pane lists batches fetched from
 * StockService, and the right pane pages through stock filtered by the selected batch's number,
 * the current filter id and the keyword. loadLeftList appends only batches whose names are not
 * already listed. When commonList is empty, it also applies leftSelectIndex and calls refresh.
 * setFilterId either restores the default left list (position 0) or replaces the left list with
 * the filtered batches, takes the selected batch's number and reloads the right list from its
 * first page. Check states come from shared DataUtils maps, and the left adapter is a
 * GoodsSelfLeftAdapter.
 */
package cn.evretra.android.saas.sales.ui.module.order.scangoods

import android.content.Context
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
import cn.evretra.android.saas.sales.util.DataUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil

import java.util.LinkedHashMap

class GoodsSelfListFragment : GoodsListFragment<BatchInfo>() {

    companion object {
        /**
         * Packs the title under FragmentAdapter.KEY_TITLE and the possibly null warehouse id under
         * "warehouseId" into the arguments bundle, so both survive fragment recreation.
         */
        fun newInstance(title: String, warehouseId: String?): GoodsSelfListFragment {
            val fragment = GoodsSelfListFragment()
            val args = Bundle()
            args.putString(FragmentAdapter.KEY_TITLE, title)
            args.putString("warehouseId", warehouseId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun loadLeftList() {
        val isUse = true
        // Passes the current warehouse and filter id, true for isUse, and null for every other
        // filter.
        StockService.getBatchList(warehouseId, filterId, null, null, isUse, null, null)
                .compose(ResponseTransformer.transform<List<BatchInfo>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {

                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        val batchList = t!!
                        showContentView()

                        // drop batches whose name is already shown in the left list
                        val content = filterLeftData(batchList as ArrayList<BatchInfo>)
                        leftList.addAll(content)

                        leftAdapter.notifyDataSetChanged()

                        // Only when commonList is empty is the stored selection applied and
                        // refresh() called; otherwise the appended batches appear without touching
                        // the selection.
                        if (commonList.isEmpty()) {
                            leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    /**
     * Removes from t, in place, every batch whose name equals that of any entry already in
     * leftList, and returns t itself. For example, if leftList holds names A and B and t holds A
     * and C, then A is collected and removed, and the result is [C]. Removals are gathered first
     * and applied after the loop because removing from an ArrayList while iterating it throws
     * ConcurrentModificationException.
     */
    private fun filterLeftData(t: ArrayList<BatchInfo>): ArrayList<BatchInfo> {
        val removeList = ArrayList<BatchInfo>()

        for (obj in t) {
            val ls = ArrayList<BatchInfo>()
            for (ln in leftList) {
                if (obj.name == ln.name) {
                    ls.add(ln)
                }
            }
            // obj is added once per matching left entry, so a name repeated in leftList puts the
            // same batch into removeList more than once.
            for (l in ls) {
                removeList.add(obj)
            }
        }

        for (i in removeList) {
            t.remove(i)
        }

        return t
    }

    override fun loadRightList(isLoadMore: Boolean) {
        // listData picks the offset from isLoadMore. The request then asks for 20 rows from there,
        // filtered by warehouse, filter id, the selected batch number and the keyword.
        val start = listData.getPageStart(isLoadMore)
        StockService.getSellList(start, 20, warehouseId, filterId, number, keyWord, null, null, null, null)
                .compose(ResponseTransformer.transform<ListData<Stock>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        val data = t!!
                        // Records the offset this page was requested at on the response before
                        // handing it to onLoadSuccess.
                        data.start = start
                        onLoadSuccess(data)
                    }

                    override fun showPageView(): IPageView {
                        return this@GoodsSelfListFragment
                    }
                })
    }

    /**
     * Counts the batch list stored through SpEntityUtil, not leftList, so the two sizes can differ
     * after filtering.
     */
    override fun getLeftSize(): Int {
        return SpEntityUtil.getBatchInfoList().size
    }

    override fun setFilterId(pos: Int, id: String?) {
        filterId = id
        // Position 0 restores the default list without a request. Any other position selects the
        // first batch, clears the keyword and drops the adapter's header and footer views before
        // loading.
        if (pos == 0) {
            setDefaultLeftList()
        } else {
            leftSelectIndex = 0
            keyWord = ""

            leftAdapter.removeAllHeaderView()
            leftAdapter.removeAllFooterView()

            val isUse = true
            StockService.getBatchList(warehouseId, filterId, null, null, isUse, null, null)
                    .compose(ResponseTransformer.transform<List<BatchInfo>>())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<List<BatchInfo>>() {

                        override fun onSucceed(t: List<BatchInfo>?) {
                            val batchList = t!!
                            // Replaces the left list outright, unlike loadLeftList, which merges.
                            leftList.clear()
                            leftList.addAll(batchList)
                            leftAdapter.notifyDataSetChanged()
                            leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                            // The number is only taken when the filter returns at least one batch.
                            if (leftSelectIndex < leftAdapter.data.size) {
                                number = leftAdapter.data[leftSelectIndex].batchNumber
                            }
                        }

                        override fun onFinish() {
                            // The right-list reload sits in onFinish so it starts after the batch
                            // response has been handled and number updated; false asks for the
                            // first page.
                            super.onFinish()
                            loadRightList(false)
                        }

                        override fun showProgressDialog(): Context? {
                            return activity
                        }
                    })
        }
    }

    override fun getGoodsCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>> {
        return DataUtils.getGoodsSelfTotalCheckStates()
    }

    override fun getGoodsLeftAdapter(): GoodsLeftAdapter<BatchInfo> {
        return GoodsSelfLeftAdapter(leftList, leftSelectIndex)
    }

    override fun getLeftCheckStates(): LinkedHashMap<String, BatchInfo> {
        return DataUtils.getBatchInfoCheckStates()
    }

    override fun getRightListRequestParam(pos: Int): String? {
        // Reads the adapter's current data, so pos must lie within it or the lookup throws.
        return leftAdapter.data[pos].batchNumber
    }

}
