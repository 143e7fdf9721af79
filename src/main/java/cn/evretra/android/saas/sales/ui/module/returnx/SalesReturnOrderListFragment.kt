/*
 * Loads one tab of sales return orders page by page, filtered by the order-state code and sell id
 * from its arguments plus the shared ReturnSearch and keyword. The parent calls reLoad to replace
 * the keyword and filter and restart from the first page. onLoad builds the service request and
 * passes the result to onLoadSuccess of the pull-to-refresh base class. Tapping a row opens either
 * the draft screen or the detail screen, depending on the order's state.
 */
package cn.evretra.android.saas.sales.ui.module.returnx

import android.os.Bundle
import android.view.View

import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.SalesOrderReturn
import cn.evretra.android.saas.sales.entity.returnx.ReturnSearch
import cn.evretra.android.saas.sales.service.SalesReturnOrderService
import cn.evretra.android.saas.sales.ui.widget.SalesReturnOrderAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class SalesReturnOrderListFragment : PullToRefreshFragment<SalesReturnOrderAdapter, SalesOrderReturn>() {
    private var orderState: String? = null
    var search = ReturnSearch()
    var sell_id: String? = null

    companion object {
        private const val ARG_PARAM_STATE = "orderState"
        private const val ARG_PARAM_SELL_ID = "sellId"

        /**
         * Leaves the sell id argument unset, so sell_id stays null and the request carries no sell
         * id.
         */
        fun newInstance(orderState: String): SalesReturnOrderListFragment {
            val fragment = SalesReturnOrderListFragment()
            val args = Bundle()
            args.putString(ARG_PARAM_STATE, orderState)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(orderState: String, sellId: String?): SalesReturnOrderListFragment {
            val fragment = SalesReturnOrderListFragment()
            val args = Bundle()
            args.putString(ARG_PARAM_STATE, orderState)
            args.putString(ARG_PARAM_SELL_ID, sellId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            orderState = it.getString(ARG_PARAM_STATE)
            sell_id = it.getString(ARG_PARAM_SELL_ID)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onCreateAdapter(): SalesReturnOrderAdapter {
        return SalesReturnOrderAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // Blank state codes, such as the first tab's empty string, become null, so the request is
        // sent without a state value.
        orderState = if (StringUtils.isBlank(orderState)) null else orderState
        // Requests 20 rows from start. The filter's accountId is sent as supplierId, and the shop
        // id comes from the stored sp_shop_id preference.
        SalesReturnOrderService.list(start, 20, orderState, sell_id = sell_id,
                shapId = SpUtils.getString("sp_shop_id"), orderNo = search.orderNo, warehouseId = search.warehouseId
                , returnState = search.returnState, customerId = search.customerId, supplierId = search.accountId,
                min = search.min, max = search.max, sell_user_id = search.sell_user_id, beginDate = search.beginDate, endDate = search.endDate, keyWord = keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<SalesOrderReturn>>() {
                    override fun onSucceed(t: ListData<SalesOrderReturn>?) {
                        // Records which page start this result answers before handing it to the
                        // base class.
                        t?.setStart(start)
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView {
                        return this@SalesReturnOrderListFragment
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val salesReturnOrder = list[position]
        // Orders in state "3" open in the draft screen and all others open in the detail screen. A
        // null returnId is passed as an empty string.
        if (salesReturnOrder.state == "3") {
            SalesReturnOrderDraftActivity.start(activity!!, salesReturnOrder.returnId ?: "")
        } else {
            SalesReturnOrderDetailActivity.start(activity!!, salesReturnOrder.returnId
                    ?: "")
        }
    }

    /**
     * Search text from the parent's search box. It stays null until the first reLoad.
     */
    var keyWord: String? = null

    /**
     * Always restarts at the first page, because onLoad(false) asks for a start that is not a
     * load-more.
     */
    fun reLoad(keyWord: String?, search: ReturnSearch) {
        this.keyWord = keyWord
        this.search = search
        onLoad(false)
    }

    override fun getEmptyType(): Int {
        // Returns empty-view type 1 when no keyword is set and 0 when a search is active; for
        // example, keyWord "" gives 1.
        return if (keyWord.isNullOrEmpty()) {
            1
        } else {
            0
        }
    }
}
