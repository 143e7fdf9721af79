/*
 * Drives a two-pane goods picker for one warehouse. The left pane lists containers from
 * StockService.containerStat, and the right pane pages agent stock from getAgentSellList for the
 * selected container's number. loadLeftList fills the left pane with loading and error views, then
 * requests the first right page if any container came back. setFilterId resets the selection,
 * keyword and header and footer views, then refetches the containers. Once that request finishes,
 * it reloads the right pane whether the request succeeded or failed.
 */
package cn.evretra.android.saas.sales.ui.module.give.goods

import android.content.Context
import android.os.Bundle
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsAgentLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

class GoodsAgentListFragment : GoodsListFragment<Container>() {

    companion object {
        fun newInstance(title: String, warehouseId: String?): GoodsAgentListFragment {
            val goodsAgentListFragment = GoodsAgentListFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId", warehouseId)
            goodsAgentListFragment.arguments = bundle
            return goodsAgentListFragment
        }
    }

    /**
     * Passes the shared leftList and the current leftSelectIndex so the left adapter renders the
     * same backing list and selection this fragment changes.
     */
    override fun getGoodsLeftAdapter(): GoodsLeftAdapter<Container>
            = GoodsAgentLeftAdapter(leftList, leftSelectIndex)

    override fun getRightListRequestParam(pos: Int)
            = (leftAdapter.data[pos] as Container).container_no

    override fun loadLeftList() {
        StockService.containerStat(warehouseId, filterId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {

                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<Container>?) {
                        showContentView()
                        // Appends to whatever leftList already holds; only setFilterId clears the
                        // list before refilling it.
                        leftList.addAll(t!!)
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

    override fun setFilterId(pos: Int, id: String?) {
        filterId = id
        leftSelectIndex = 0
        keyWord = ""
        leftAdapter.removeAllHeaderView()
        leftAdapter.removeAllFooterView()
        StockService.containerStat(warehouseId, filterId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onSucceed(t: List<Container>?) {
                        leftList.clear()
                        leftList.addAll(t!!)
                        leftAdapter.notifyDataSetChanged()
                        leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                        // The number is only taken when the new container list has at least one
                        // entry.
                        if (leftList.isNotEmpty())
                            number = (leftAdapter.data[leftSelectIndex] as Container).container_no
                    }

                    // onFinish runs on failure as well, so the right list is always reloaded after
                    // a filter change. loadRightList itself stops early when no containers exist.
                    override fun onFinish() {
                        super.onFinish()
                        loadRightList(false)
                    }

                    override fun showProgressDialog(): Context? = activity

                })

    }

    override fun loadRightList(isLoadMore: Boolean) {
        // With no containers there is no number to query by, so the refresh spinner is stopped and
        // no request is sent.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val start = listData.getPageStart(isLoadMore)
        // Sends the selected container number along with the current filterId and keyWord, so a
        // filter change that resets keyWord widens the search again.
        StockService.getAgentSellList(start, 20, warehouseId, "", number, filterId, keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = this@GoodsAgentListFragment
                })
    }


}
