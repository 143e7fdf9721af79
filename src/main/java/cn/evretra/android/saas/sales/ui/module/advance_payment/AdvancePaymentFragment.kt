/*
 * Shows one tab of advance payment orders as a pull-to-refresh list, fetching pages through
 * FinanceService. onInit reads the tab's state, filter entity, type and module flag from the
 * arguments that newInstance writes. onLoad sends them, with the current keyword and the stored
 * shop id, to the advance-charge or the advance-payment list endpoint. The hosting activity pushes
 * new filters through reLoad, and the isResume and isOnResult flags decide the offset and page
 * size of the next onLoad.
 */
package cn.evretra.android.saas.sales.ui.module.advance_payment

import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdvancePaymentListEntity
import cn.evretra.android.saas.sales.entity.AdvancePaymentSearchEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.widget.AdvancePaymentListAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class AdvancePaymentFragment : PullToRefreshFragment<AdvancePaymentListAdapter, AdvancePaymentListEntity>() {

    /**
     * Order state for this tab; the list activity creates tabs with "", "0" and "7", and onLoad
     * drops the type filter for "7".
     */
    private var orderState: String? = null
    /**
     * Set by reLoad so that the next return refresh fetches 20 rows; every onLoad clears it.
     */
    private var isOnResult = false
    private var isResume = false
    var searchEntity: AdvancePaymentSearchEntity? = null
    var type: String? = null
    var keyWord: String? = null

    private var isAdvanceCharge: Boolean = false   //是否为预付款模块

    override fun onCreateAdapter(): AdvancePaymentListAdapter {
        return AdvancePaymentListAdapter(list)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        if (arguments != null) {
            orderState = arguments?.getString(KEY_STATE)
            searchEntity = arguments?.getSerializable("intent_search_entity") as AdvancePaymentSearchEntity
            type = arguments?.getString("type")
            isAdvanceCharge = arguments?.getBoolean("isAdvanceCharge", false) ?: false
            adapter.isAdvanceCharge = isAdvanceCharge
        }
    }

    /**
     * A return refresh always starts at 0 and asks for 20 rows if isOnResult is set, otherwise for
     * listData.getPageStart(true) rows. A normal load or load-more takes its offset from
     * listData.getPageStart(isLoadMore) and always asks for 20.
     */
    override fun onLoad(isLoadMore: Boolean) {
        val start: Int
        val limit: Int
        if (isResume) {    //回退刷新
            start = 0
            limit = if (isOnResult) 20 else listData.getPageStart(isResume)
            isResume = false
            isOnResult = false
        } else {
            start = listData.getPageStart(isLoadMore)
            limit = 20
            isOnResult = false
        }
        // Both endpoints get identical arguments. For state "7" the type is sent as null, so that
        // tab ignores the write-off radio buttons.
        val orderList = if (isAdvanceCharge) {
            FinanceService.getAdvanceChargeOrderList(
                    start,
                    limit,
                    searchEntity?.startDate,
                    searchEntity?.endDate,
                    searchEntity?.dealUserId,
                    searchEntity?.dealUserType,
                    searchEntity?.accountId,
                    orderState,
                    SpUtils.getString("sp_shop_id"),
                    searchEntity?.operatorId,
                    if (orderState == ("7")) null else type,
                    keyWord
            )
        } else {
            FinanceService.getAdvancePaymentOrderList(
                    start,
                    limit,
                    searchEntity?.startDate,
                    searchEntity?.endDate,
                    searchEntity?.dealUserId,
                    searchEntity?.dealUserType,
                    searchEntity?.accountId,
                    orderState,
                    SpUtils.getString("sp_shop_id"),
                    searchEntity?.operatorId,
                    if (orderState == ("7")) null else type,
                    keyWord
            )
        }
        // Unwraps the response and binds the subscription to the fragment's destroy, so no
        // callback runs after it. Page state goes through HttpObserver with this fragment as the
        // IPageView.
        orderList.compose(ResponseTransformer.transform<ListData<AdvancePaymentListEntity>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AdvancePaymentListEntity>>() {
                    override fun onSucceed(t: ListData<AdvancePaymentListEntity>?) {
                        if (t != null) {
                            // Stamps the page with the offset it was requested at before passing
                            // it to onLoadSuccess; a null body is dropped.
                            t.start = start
                            onLoadSuccess(t)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return this@AdvancePaymentFragment
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val data = adapter?.getItem(position) as AdvancePaymentListEntity
        AdvancePaymentDetailActivity.start(activity, data.id, isAdvanceCharge)
    }

    /**
     * 搜索重载方法
     */
    fun reLoad(searchEntity: AdvancePaymentSearchEntity, keyWord: String?, type: String?, isRefresh: Boolean) {
        // isOnResult is set even when isRefresh is false, so a deferred reload still fetches 20
        // rows from the start. With isRefresh true, onLoad(false) runs at once as a non-load-more
        // request.
        isOnResult = true
        this.searchEntity = searchEntity
        this.keyWord = keyWord
        this.type = type
        if (isRefresh) {
            onLoad(false)
        }
    }

    /**
     * Each call arms isResume, so the next onLoad is treated as a return refresh.
     */
    override fun isOpenResumeLoad(): Boolean {
        this.isResume = true
        return super.isOpenResumeLoad()
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_advance_payment
    }

    companion object {

        private const val KEY_STATE = "state"

        fun newInstance(
                orderState: String,
                searchEntity: AdvancePaymentSearchEntity,
                type: String?,
                isAdvanceCharge: Boolean
        ): AdvancePaymentFragment {
            val fragment = AdvancePaymentFragment()
            val bundle = Bundle()
            bundle.putString(KEY_STATE, orderState)
            bundle.putSerializable("intent_search_entity", searchEntity)
            bundle.putSerializable("type", type)
            bundle.putSerializable("isAdvanceCharge", isAdvanceCharge)
            fragment.arguments = bundle
            return fragment
        }
    }
}
