/*
 * Shows containers in the left pane and the agent stock of the selected container in the right
 * pane, for the warehouse and filter held by the base class. loadLeftList fetches the containers
 * into the shared leftList and notifies the adapter. It calls refresh() only when at least one
 * container came back. onLoad asks for pages of 20 stock rows for the adapter's current container
 * and hands each page to onLoadSuccess. setFilterId2 stores a new filter and reloads the right
 * pane from its first page. newInstance stores the title and warehouseId in the arguments, and
 * onInit in the base class reads warehouseId from there.
 */
package cn.evretra.android.saas.sales.ui.module.check.goods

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


    /**
     * The adapter is given the same leftList object that loadLeftList clears and refills, so
     * notifying it is enough to show new containers.
     */
    override fun getGoodsLeftAdapter() = GoodsAgentLeftAdapter(leftList, leftSelectIndex)

    override fun loadLeftList() {
        StockService.containerStat(warehouseId, filterId, "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onBefore() {
                        super.onBefore()
                        // The whole fragment shows its loading state while the containers are
                        // fetched, because the right pane cannot load without them.
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<Container>?) {
                        showContentView()
                        leftList.clear()
                        leftList.addAll(t!!)
                        leftAdapter.notifyDataSetChanged()
                        // With no containers there is no container_no to query, so the right pane
                        // is left alone.
                        if (leftList.isNotEmpty()) refresh()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }


    override fun onLoad(isLoadMore: Boolean) {
        // An empty left list only stops the refresh spinner, because the request below needs a
        // current container.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
        } else {
            // The page offset comes from listData and depends on whether this is a load-more; the
            // page size sent below is fixed at 20.
            val start = listData.getPageStart(isLoadMore)
            val adapter = leftAdapter as GoodsAgentLeftAdapter
            StockService.getAgentSellList(start, 20, warehouseId, null, adapter.getCurrentItem().container_no, filterId, keyWord, "1")
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ListData<Stock>>() {
                        override fun onSucceed(t: ListData<Stock>?) {
                            // The page is stamped with the offset that was requested before it is
                            // passed to onLoadSuccess.
                            t!!.start = start
                            onLoadSuccess(t)
                        }

                        // Page states for this request, such as loading, empty and error, are
                        // shown on this fragment.
                        override fun showPageView(): IPageView {
                            return this@GoodsAgentListFragment
                        }
                    })
        }
    }

    override fun setFilterId2(id: String?) {
        this.filterId = id
        // The stock list restarts from the first page for the current container, and the container
        // list is not fetched again.
        onLoad(false)
    }


    companion object {
        fun newInstance(title: String, warehouseId: String?): GoodsAgentListFragment {
            val fragment = GoodsAgentListFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId", warehouseId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
