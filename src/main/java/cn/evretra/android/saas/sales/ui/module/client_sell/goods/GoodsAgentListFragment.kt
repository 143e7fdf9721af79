/*
 * Fills a two-pane goods screen: the left pane lists the containers of a warehouse under the
 * current filter, and the right pane pages the stock of the selected container. loadLeftList
 * fetches the containers and then refreshes the right pane. onLoad requests stock for the selected
 * container 20 rows at a time. setFilterId2 swaps the filter, reloads the containers and then
 * reloads the stock from the first page. leftList, leftSelectIndex and filterId are shared between
 * the left adapter and these requests.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell.goods

import android.content.Context
import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsAgentLeftAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

class GoodsAgentListFragment : GoodsListFragment<Container>() {

    companion object {

        /**
         * The title goes under FragmentAdapter.KEY_TITLE and the warehouse id under "warehouseId";
         * a null warehouse id is stored as it is.
         */
        fun newInstance(title: String, warehouseId: String?): GoodsAgentListFragment {
            val fragment = GoodsAgentListFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId", warehouseId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getGoodsLeftAdapter(): GoodsAgentLeftAdapter {
        return GoodsAgentLeftAdapter(leftList, leftSelectIndex)
    }

    /**
     * Sends "0" as the third argument, which setFilterId2 leaves out. The loading, content and
     * error views wrap the request.
     */
    override fun loadLeftList() {
        StockService.containerStat(warehouseId, filterId, "0")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Container>>() {
                override fun onBefore() {
                    super.onBefore()
                    showLoadingView()
                }

                override fun onSucceed(data: List<Container>?) {
                    data!!
                    showContentView()
                    leftList.clear()
                    leftList.addAll(data)
                    leftAdapter.notifyDataSetChanged()
                    // When the container list is empty, no stock refresh is started.
                    if (!leftList.isEmpty()) {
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
        // Without containers there is nothing to query, so the spinner is stopped, the
        // goods of an earlier filter are cleared and no request is sent.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            list.clear()
            adapter.notifyDataSetChanged()
            return
        }
        val start = listData.getPageStart(isLoadMore)
        // The cast holds as long as leftAdapter is the one built by getGoodsLeftAdapter. Its
        // getCurrentItem supplies the container_no that the stock query filters on.
        val adapter = leftAdapter as GoodsAgentLeftAdapter
        StockService.getAgentSellList(
            start,
            20,
            warehouseId,
            null,
            adapter.getCurrentItem().container_no,
            filterId,
            keyWord
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>>() {
                override fun showPageView(): IPageView {
                    // The fragment itself serves as the page view for this request.
                    return this@GoodsAgentListFragment
                }

                override fun onSucceed(data: ListData<Stock>?) {
                    data!!.start = start
                    onLoadSuccess(data)
                }
            })
    }

    override fun setFilterId2(id: String?) {
        // The selection goes back to the first container, because the old index may not exist in
        // the new list.
        filterId = id
        leftSelectIndex = 0
        leftAdapter.removeAllHeaderView()
        leftAdapter.removeAllFooterView()
        // Unlike loadLeftList, no "0" argument is passed, and a progress dialog on the host
        // activity takes the place of the loading view.
        StockService.containerStat(warehouseId, filterId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Container>>() {

                override fun showProgressDialog(): Context? {
                    return activity
                }

                override fun onSucceed(data: List<Container>?) {
                    data!!
                    leftList.clear()
                    leftList.addAll(data)
                    leftAdapter.notifyDataSetChanged()
                    leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                    // Index 0 is read only when at least one container came back.
                    if (leftAdapter.data.isNotEmpty()) number = leftAdapter.data[leftSelectIndex].container_no
                }

                // The stock reload sits here rather than in onSucceed, which ties it to the end of
                // the request; it starts again from the first page.
                override fun onFinish() {
                    super.onFinish()
                    onLoad(false)
                }
            })
    }
}
