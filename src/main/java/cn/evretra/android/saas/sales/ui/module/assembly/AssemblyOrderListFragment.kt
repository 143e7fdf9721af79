/*
 * Shows a pull-to-refresh list of SplitOrder records from SplitService in pages of 20, filtered by
 * order state, user id, keyword, shop id and a date range. The order state comes from the
 * arguments bundle built by newInstance and is read in onCreate, so it is set before any load
 * runs. The other filters are public fields that callers may change before calling refreshList.
 * Each loaded page goes to the base class through onLoadSuccess, and tapping a row fetches that
 * order's assembly details before opening AssemblyOrderActivity.
 */
package cn.evretra.android.saas.sales.ui.module.assembly

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.split.SplitOrder
import cn.evretra.android.saas.sales.ext.observe
import cn.evretra.android.saas.sales.service.OrderNewService
import cn.evretra.android.saas.sales.service.SplitService
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class AssemblyOrderListFragment : PullToRefreshFragment<AssemblyOrderAdapter, SplitOrder>() {

    var userId: String? = null
    var word: String? = null

    /**
     * The default range ends on the date stored under sp_tdate and starts on the date
     * DateUtils.getBeforeMonthToday derives from it, both in yyyy-MM-dd form.
     */
    var startTime: String? = DateUtils.getBeforeMonthToday("yyyy-MM-dd", SpUtils.getString("sp_tdate"),"yyyy-MM-dd")
    var endTime: String? = SpUtils.getString("sp_tdate")
    var orderState: String? = ""
    override fun onCreateAdapter(): AssemblyOrderAdapter {
        return AssemblyOrderAdapter(context!!, list)
    }


    /**
     * The page offset comes from listData and is written back onto the response before it reaches
     * onLoadSuccess, so each page stays tied to the offset that was requested for it.
     */
    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        SplitService.getList(start, 20,orderState,1,null,userId,startTime,endTime,word, SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<ListData<SplitOrder>>() {
                    override fun onSucceed(t: ListData<SplitOrder>?) {
                        t?.start = start
                        onLoadSuccess(t!!)
                    }

                    override fun showPageView(): IPageView = this@AssemblyOrderListFragment
                })
    }

    /**
     * Sends the same request as onLoad but fixes the offset at 0, so the first page is reloaded
     * with the current filter fields however far the list has been paged.
     */
    fun refreshList() {
        SplitService.getList(0, 20,orderState,1,null,userId,startTime,endTime,word, SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<ListData<SplitOrder>>() {
                    override fun onSucceed(t: ListData<SplitOrder>?) {
                        t?.start = 0
                        onLoadSuccess(t!!)
                    }

                    override fun showPageView(): IPageView = this@AssemblyOrderListFragment
                })
    }

    companion object {
        private var KEY_ORDER_STATE = "orderState"
        /**
         * The state goes into the arguments bundle rather than a field, so it is restored with the
         * fragment when the system re-creates it and is read back in onCreate.
         */
        fun newInstance(orderState: String?): AssemblyOrderListFragment {
            val fragment = AssemblyOrderListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_ORDER_STATE, orderState)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderState = arguments?.getString(KEY_ORDER_STATE)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {}

    /**
     * A row that is not a SplitOrder gives a null assembleId to the detail request. The detail
     * screen opens only after that request delivers, and if the delivered value is null it starts
     * without the id and new extras.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter.getItem(position)
         var order=item as? SplitOrder
        val observable = OrderNewService.assemblyOrderDetails(order?.assembleId)
        observable.observe((context as BaseActivity)) {
            val intent = Intent(getContext(), AssemblyOrderActivity::class.java)
            it?.let {
                intent.putExtra("id", it.assembleId)
                intent.putExtra("new", false)
            }
            startActivity(intent)
        }
    }
}
