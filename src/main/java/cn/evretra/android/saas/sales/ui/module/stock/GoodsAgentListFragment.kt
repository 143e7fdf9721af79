/*
 * Shows consignment goods grouped by container number: a left list of containers and a right list
 * of stock paged in 20s for the selected container. loadLeftList fetches every product batch in
 * one request, rebuilds leftList behind a leading "全部" entry, then refreshes. onLoad filters by
 * the selected row's container_no, filterId and keyWord, and stops early when leftList is empty.
 * setFilterId2 resets the selection and keyword, replaces leftList with the containerStat result
 * and reloads the first page from onFinish. leftList, leftSelectIndex, leftAdapter, filterId,
 * keyWord, warehouseId and number are shared with GoodsListFragment.
 */
package cn.evretra.android.saas.sales.ui.module.stock

import android.os.Bundle
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.StockProductBatchEntity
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
         * The title goes under FragmentAdapter.KEY_TITLE and the warehouse id under the
         * "warehouseId" key of the arguments bundle.
         */
        fun newInstance(title: String,warehouseId: String): GoodsAgentListFragment {
            val fragment = GoodsAgentListFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId", warehouseId)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * The adapter is built over the shared leftList and the current leftSelectIndex.
     */
    override fun getGoodsLeftAdapter() = GoodsAgentLeftAdapter(leftList, leftSelectIndex)

    override fun loadLeftList() {
        // Start 0 with size Int.MAX_VALUE requests all batches as a single page.
        StockService.getProductBatchList(0,
                Int.MAX_VALUE, "1", warehouseId, keyWord, null, null, null,"")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockProductBatchEntity>>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: ListData<StockProductBatchEntity>?) {
                        t!!
                        showContentView()
                        leftList.clear()
                        // Because this entry is always added first, leftList is never empty after
                        // a success, so the refresh below always runs.
                        leftList.add(Container("","全部"))
                        for (data in t.list) {
                            var container = Container()
                            // Both fields get containerNo, so each row is labelled with its own
                            // number. Repeated container numbers are not merged.
                            container.container_no = data.containerNo
                            container.name = data.containerNo
                            leftList.add(container)
                        }
                        leftAdapter.notifyDataSetChanged()
                        if (!leftList.isEmpty()) {
                            refresh()
                        }

                    }

                    override fun onFailed(e: Throwable, errMsg: String) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Without any container rows there is nothing to query, so the spinner is stopped and no
        // request is sent.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }

        val start = listData.getPageStart(isLoadMore)
        // The cast gives access to getCurrentItem, and the local shadows the field.
        var leftAdapter = this.leftAdapter as GoodsAgentLeftAdapter
        StockService.getAgentSellList(start, 20, warehouseId, "", leftAdapter.getCurrentItem().container_no, filterId,
                keyWord, "1",null,"")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        onLoadSuccess(t!!.apply { setStart(start) })
                    }

                    override fun showPageView() = this@GoodsAgentListFragment
                })
    }

    /**
     * The selection is reset to the first row and the keyword is cleared before the new container
     * list is fetched.
     */
    override fun setFilterId2(id: String?) {
        filterId = id
        leftSelectIndex = 0
        keyWord = ""
        leftAdapter.removeAllHeaderView()
        leftAdapter.removeAllFooterView()

        StockService.containerStat(
                warehouseId, filterId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun showProgressDialog() = activity

                    override fun onSucceed(t: List<Container>?) {
                        t!!
                        leftList.clear()
                        leftList.addAll(t)
                        leftAdapter.notifyDataSetChanged()
                        // The selection index is reapplied after the data swap.
                        leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                        // This indexes row 0 of the new data when the server returns any rows.
                        if (leftSelectIndex < leftAdapter.getData().size) {
                            // If the server returns no rows, number keeps its previous value.
                            number = leftAdapter.getData()[leftSelectIndex].container_no
                        }

                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Reloads the first page after the container request ends. If leftList
                        // ended up empty, the guard in onLoad only stops the spinner.
                        onLoad(false)
                    }
                })
    }
}
