/*
 * Fills a two-pane picker where the left pane lists containers and the right pane pages agent-sell
 * stock for the selected container. It plugs into GoodsListFragment by overriding its hooks: the
 * left adapter, the check-state maps from DataUtils, and the request parameter taken from a row's
 * container_no. The container list from containerStat feeds leftList and its adapter. The fields
 * number, filterId and keyWord, shared with the base class, then drive getAgentSellList when
 * loadRightList runs. Changing the filter either restores the default left list or refetches the
 * containers and then reloads the right list from its first page.
 */
package cn.evretra.android.saas.sales.ui.module.order.scangoods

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
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.evretra.android.saas.sales.util.DataUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil

class GoodsAgentListFragment : GoodsListFragment<Container>() {

    companion object {

        /**
         * The title goes under FragmentAdapter.KEY_TITLE and the warehouse id under the plain key
         * "warehouseId".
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

    override fun loadRightList(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // Requests pages of 20 rows for the current container number, filter and search word.
        StockService.getAgentSellList(start, 20, warehouseId, "", number, filterId, keyWord)
                .compose(ResponseTransformer.transform<ListData<Stock>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        if (t == null) {
                            throw NullPointerException()
                        } else {
                            // The offset is stamped onto the page before onLoadSuccess receives
                            // it.
                            t.start = start
                            onLoadSuccess(t)
                        }
                    }

                    // Passes this fragment to the observer as the IPageView for this request.
                    override fun showPageView(): IPageView {
                        return this@GoodsAgentListFragment
                    }
                })
    }

    override fun getGoodsLeftAdapter(): GoodsLeftAdapter<Container> {
        return GoodsAgentLeftAdapter(leftList, leftSelectIndex)
    }

    override fun getLeftCheckStates(): LinkedHashMap<String, Container> {
        return DataUtils.getContainerCheckStates()
    }

    override fun getGoodsCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>> {
        return DataUtils.getGoodsAgentTotalCheckStates()
    }

    override fun getRightListRequestParam(pos: Int): String? {
        // Returns the container number of the adapter row at pos. A pos outside the adapter's data
        // throws.
        return leftAdapter.data[pos].container_no
    }

    override fun loadLeftList() {
        StockService.containerStat(warehouseId, filterId)
                .compose(ResponseTransformer.transform<List<Container>>())
                .compose(bindUntilDestroy<List<Container>>())
                .subscribe(object : HttpObserver<List<Container>>() {

                    // The loading view is shown before the container request runs. onSucceed swaps
                    // it for the content view, and onFailed swaps it for the error view.
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<Container>?) {
                        if (t == null) {
                            throw NullPointerException()
                        } else {
                            showContentView()
                            // New containers are appended after filterLeftData removes names
                            // already present, so repeated loads do not duplicate rows.
                            leftList.addAll(filterLeftData(t as java.util.ArrayList<Container>))
                            leftAdapter.notifyDataSetChanged()
                            // The selection is applied and the right list refreshed only when
                            // commonList is empty.
                            if (commonList.isEmpty()) {
                                leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                                refresh()
                            }
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    /**
     * Mutates and returns the same list t. Every entry whose name matches any current leftList
     * entry is removed. For example, leftList names [A, B] and reply names [B, C] leave [C].
     */
    private fun filterLeftData(t: java.util.ArrayList<Container>): java.util.ArrayList<Container> {

        val tempList: java.util.ArrayList<Container> = arrayListOf()
        t.forEach {
            leftList.filter { left -> it.name == left.name }.forEach { _ ->
                tempList.add(it)
            }
        }

        tempList.forEach {
            t.remove(it)
        }

        return t
    }

    /**
     * The size comes from the stored container list in SpEntityUtil, not from leftList.
     */
    override fun getLeftSize(): Int {
        return SpEntityUtil.getContainerList().size
    }

    override fun setFilterId(pos: Int, id: String?) {
        this.filterId = id
        // Position 0 restores the default left list without a request. Any other position resets
        // the selection to the first row, clears the search word and header/footer views, and
        // refetches.
        if (pos == 0) {
            setDefaultLeftList()
        } else {
            leftSelectIndex = 0
            keyWord = ""
            leftAdapter.removeAllHeaderView()
            leftAdapter.removeAllFooterView()
            StockService.containerStat(warehouseId, filterId)
                    .compose(ResponseTransformer.transform<List<Container>>())
                    .compose(bindUntilDestroy<List<Container>>())
                    .subscribe(object : HttpObserver<List<Container>>() {

                        override fun showProgressDialog(): Context? {
                            return activity
                        }

                        override fun onSucceed(t: List<Container>?) {
                            if (t == null) {
                                throw NullPointerException()
                            } else {
                                // Here leftList is replaced wholesale with the reply, unlike
                                // loadLeftList, which filters and appends.
                                leftList.clear()
                                leftList.addAll(t)
                                leftAdapter.notifyDataSetChanged()
                                leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                                // This needs at least one container; with an empty reply number
                                // keeps its earlier value.
                                if (leftSelectIndex < leftAdapter.data.size) {
                                    number = leftAdapter.data[leftSelectIndex].container_no
                                }
                            }
                        }

                        // The right list reloads from the first page only after this request
                        // finishes. Because of that, it sees the number chosen in onSucceed.
                        override fun onFinish() {
                            super.onFinish()
                            loadRightList(false)
                        }
                    })
        }
    }
}
