/*
 * Shows a pull-to-refresh list of give orders for one order state, loaded from SalesOrderService
 * in pages of 20. newInstance stores the state in the fragment arguments, and onCreate reads it
 * back. onLoad builds each request from that state and the current GiveOrderSearch, and reLoad
 * replaces the search and starts again from the first page. Each response is stamped with its page
 * start and passed to onLoadSuccess, and tapping a row opens GiveOrderDetailActivity for that
 * order's sellGiveId.
 */
package cn.evretra.android.saas.sales.ui.module.give

import android.os.Bundle
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GiveOrderSearch
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.ui.widget.SalesGiveOrderAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter

class SalesGiveOrderListFragment : PullToRefreshFragment<SalesGiveOrderAdapter, SalesOrder>() {

    companion object {

        private const val KEY_SEARCH_ENTITY = "searchEntity"
        private const val KEY_ORDER_STATE = "orderState"

        fun newInstance(orderState:String): SalesGiveOrderListFragment {
            val salesGiveOrderListFragment = SalesGiveOrderListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_ORDER_STATE, orderState)
            salesGiveOrderListFragment.arguments = bundle
            return salesGiveOrderListFragment
        }
    }

    override fun onCreateAdapter()=SalesGiveOrderAdapter(list)

    override fun getContentResId()= R.layout.layout_pull_to_refresh

    /**
     * Supplies the customer, warehouse, date range and order number for every request. Only reLoad
     * replaces it.
     */
    private var search = GiveOrderSearch()

    private var orderState = ""

    override fun onLoad(isLoadMore: Boolean) {
        // The start index comes from listData, based on whether this is a fresh load or a
        // continuation. It is written back onto the response so the result carries the start it
        // was requested with.
        val s = listData.getPageStart(isLoadMore)
        SalesOrderService.listGiveOrder(s, 20, orderState, search.customId,
                search.warehouseId, search.beginDate, search.endDate, search.orderNo)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<SalesOrder>>() {
                    override fun onSucceed(t: ListData<SalesOrder>?) {
                        t!!.start = s
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = this@SalesGiveOrderListFragment

                })
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! means the fragment's arguments, when present, must contain KEY_ORDER_STATE, as
        // newInstance guarantees; a bundle without it would throw here.
        arguments?.let {
            orderState=it.getString(KEY_ORDER_STATE)!!
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val salesOrder = adapter.data[position] as SalesOrder
        // The row's SalesOrder is read from the adapter's data at the clicked position, so the
        // position must index into that list.
        GiveOrderDetailActivity.start(context, salesOrder.sellGiveId)
    }


    fun reLoad(search: GiveOrderSearch) {
        this.search=search
        // Passing false asks listData for a first-page start, so a new search reloads from the top
        // instead of continuing the old paging.
        onLoad(false)
    }

    // A search by order number gets a different empty view than a plain empty list
    override fun getEmptyType(): Int {
        // For example, a null or empty orderNo returns type 1, and any non-empty orderNo returns
        // 0.
        if (search.orderNo.isNullOrEmpty())
            return 1
        return 0
    }

}
