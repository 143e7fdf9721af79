/*
 * Shows one paged list of sales orders for a single order state, filtered by a SearchEntity,
 * inside the pull-to-refresh base fragment. newInstance packs the state and the filter into the
 * fragment arguments, onCreate unpacks them, and onLoad sends them all to SalesOrderService.list.
 * Each successful page goes to onLoadSuccess and also fills the three totals in the bottom bar.
 * isOpenResumeLoad and reLoad only set the flags isResume and isOnResult, which the next onLoad
 * reads to choose its offset and page size. Tapping a row opens SalesDetailActivity for that
 * order.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.SearchEntity
import cn.evretra.android.saas.sales.entity.sales.SalesOrderListData
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.ui.widget.SalesOrderAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 销售单列表
 */
class SalesOrderListFragment : PullToRefreshFragment<SalesOrderAdapter, SalesOrder>() {

    companion object {
        private const val KEY_ORDER_STATE = "orderState"
        private const val KEY_SEARCH_ENTITY = "searchEntity"

        /**
         * The filter goes in as Serializable, so onCreate reads it back with a cast to
         * SearchEntity.
         */
        fun newInstance(orderState: String, searchEntity: SearchEntity): SalesOrderListFragment {
            val fragment = SalesOrderListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_ORDER_STATE, orderState)
            bundle.putSerializable(KEY_SEARCH_ENTITY, searchEntity)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**销售单状态*/
    private var orderState: String? = null

    /**筛选实体*/
    private var searchEntity: SearchEntity = SearchEntity()

    /**是否从Activity中重载*/
    private var isOnResult: Boolean = false

    /**
     * Set by isOpenResumeLoad and cleared by the next onLoad, so only one load after it takes the
     * resume path.
     */
    private var isResume: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            orderState = getString(KEY_ORDER_STATE)
            searchEntity = getSerializable(KEY_SEARCH_ENTITY) as SearchEntity
        }
    }

    /*1.设置适配器*/
    override fun onCreateAdapter(): SalesOrderAdapter = SalesOrderAdapter(list)

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // The left view of each row is shown only for state "0" or when no state was passed.
        adapter.showLeftView = "0" == orderState || orderState.isNullOrEmpty()

        // For state "7" the shadow and the bottom totals bar are hidden. For any other state they
        // are shown again, because the same view may have been hidden before.
        if ("7" == orderState) {
            requireView().findViewById<View>(R.id.view_shadow).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.vg_bottom).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.view_shadow).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.vg_bottom).visibility = View.VISIBLE
        }
    }

    /*4.加载数据*/
    override fun onLoad(isLoadMore: Boolean) {
        val start: Int
        var pageSize = 20
        // A resume load always restarts at offset 0 so the list is replaced rather than appended.
        if (isResume) {
            start = 0
            // After reLoad the filter has changed, so only the first page of 20 is fetched and the
            // flag is consumed.
            if (isOnResult) isOnResult = false
            else {
                // On a plain resume, the page size becomes listData.getPageStart(true), so one
                // request from 0 refetches as many rows as that offset reports.
                pageSize = listData.getPageStart(isResume)
            }
            isResume = false
        } else {
            start = listData.getPageStart(isLoadMore)
        }
        // A blank warehouse id or keyword is sent as null, not as an empty string.
        val warehouseId = searchEntity.warehouseId.takeUnless { it.isNullOrEmpty() }
        val word = searchEntity.word.takeUnless { it.isNullOrEmpty() }
        SalesOrderService.list(start, pageSize, orderState, searchEntity.customId,
                searchEntity.shopId, warehouseId, searchEntity.createUserId, searchEntity.orderNo,
                searchEntity.deliveryState, searchEntity.beginDate, searchEntity.endDate, searchEntity.accountId, searchEntity.minAmount, searchEntity.maxAmount,
                searchEntity.receivedState, searchEntity.orderType, searchEntity.sellerId, searchEntity.trace_no, searchEntity.note, searchEntity.goods, word)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrderListData>() {
                    override fun onSucceed(t: SalesOrderListData) {
                        // The request offset is stamped on the result so onLoadSuccess can tell a
                        // first page from a later one.
                        t.start = start
                        onLoadSuccess(t)
                        // If the response has no other block, null reaches formatMoneyText and
                        // NumberUtils.toString uses its default of 0.
                        requireView().findViewById<TextView>(R.id.tv_total_amount).text = t.other?.totalAmount.formatMoneyText(true, 0.8f)
                        requireView().findViewById<TextView>(R.id.tv_total_amount_received).text = t.other?.totalReceivedAmount.formatMoneyText(true, 0.8f)
                        requireView().findViewById<TextView>(R.id.tv_total_count).text = NumberUtils.toString(t.other?.count, 0)
                    }

                    // Lets HttpObserver drive this fragment's page states.
                    override fun showPageView(): IPageView = this@SalesOrderListFragment
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // A missing sellId is passed on as an empty string.
        SalesDetailActivity.startActivity(activity, list[position].sellId
                ?: "", true)
    }

    /**
     * Does not load by itself. It only stores the new filter and flags the next resume load to
     * restart from the first page.
     */
    fun reLoad(searchEntity: SearchEntity) {
        isOnResult = true
        this.searchEntity = searchEntity
    }

    /**
     * Called for its side effect: each call arms the resume path in onLoad.
     */
    override fun isOpenResumeLoad(): Boolean {
        isResume = true
        return super.isOpenResumeLoad()
    }

    /**
     * Returns empty-view type 1 when there is no search keyword and 0 while a keyword is active.
     */
    override fun getEmptyType(): Int {
        return if (searchEntity.word.isNullOrEmpty()) 1 else 0
    }

    override fun getContentResId(): Int = R.layout.fragment_sales_order_list
}
