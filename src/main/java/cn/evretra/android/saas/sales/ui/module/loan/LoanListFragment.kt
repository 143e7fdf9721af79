/*
 * Loads one tab's pages of loans from LoanService, combining the tab's fixed state with the
 * criteria in a LoanSearchEntity, and passes the results to the PullToRefreshFragment base through
 * onLoadSuccess. newInstance stores the tab state and entity in arguments, onInit reads them back,
 * and onLoad builds each request from them. Two flags steer paging: isResume is raised when
 * isOpenResumeLoad is queried, and isOnResult is raised by reLoad, which the host activity calls
 * after a search or filter change.
 */
package cn.evretra.android.saas.sales.ui.module.loan

import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.LoanListDataEntity
import cn.evretra.android.saas.sales.entity.LoanListEntity
import cn.evretra.android.saas.sales.entity.LoanSearchEntity
import cn.evretra.android.saas.sales.service.LoanService
import cn.evretra.android.saas.sales.ui.widget.LoanListAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class LoanListFragment : PullToRefreshFragment<LoanListAdapter, LoanListEntity>() {

    companion object {

        private const val KEY_SEARCH_ENTITY = "searchEntity"
        private const val KEY_STATE = "state"

        /**
         * orderState is required, because onInit unwraps it with !!, so pass "" rather than null
         * for the all-states tab.
         */
        fun newInstance(orderState: String, searchEntity: LoanSearchEntity): LoanListFragment {
            val fragment = LoanListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_STATE, orderState)
            bundle.putParcelable(KEY_SEARCH_ENTITY, searchEntity)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isOnResult = false
    private var isResume = false
    var searchEntity: LoanSearchEntity?= null
    private var orderState = ""

    override fun onCreateAdapter(): LoanListAdapter = LoanListAdapter(list)

    override fun getContentResId() = R.layout.fragment_loan_list

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        if(arguments != null){
            orderState = arguments!!.getString(KEY_STATE)!!
            searchEntity = arguments!!.getParcelable<LoanSearchEntity>(KEY_SEARCH_ENTITY)
        }
    }

    /**
     * On the resume path the request always starts at 0. Unless a reLoad came first, the value of
     * listData.getPageStart(true) becomes the page size, so the refetch covers what has been paged
     * so far; after a reLoad the size stays 20. Off the resume path, the start comes from
     * getPageStart(isLoadMore), and any pending isOnResult is cleared.
     */
    override fun onLoad(isLoadMore: Boolean) {
        var pageStart = 0
        var pageSize = 20
        if(isResume){
            if(isOnResult){
                isOnResult = false
            }else{
                pageSize = listData.getPageStart(isResume)
            }
            isResume = false
        }else{
            pageStart = listData.getPageStart(isLoadMore)
            isOnResult = false
        }

        val shopId = SpUtils.getString(Constant.SP_SHOP_ID)
        var state = ""
        // A non-blank filter state overrides the tab's own state. For example, tab "" with filter
        // "7" requests "7", while tab "0" with a blank filter requests "0".
        if(searchEntity?.state.isNullOrBlank()){
            state = orderState
        }else{
            state = searchEntity?.state!!
        }
        val orderNo =searchEntity?.orderNo
        val deal_user_type = searchEntity?.deal_user_type
        val start_date = searchEntity?.start_date
        val end_date = searchEntity?.end_date
        val start_amount = searchEntity?.start_amount
        val end_amount = searchEntity?.end_amount
        val borrow_user_id = searchEntity?.borrow_user_id
        val accountId = searchEntity?.accountId
        LoanService.list(pageStart, pageSize, shopId, state
                , orderNo, deal_user_type, start_date, end_date, start_amount, end_amount, borrow_user_id, accountId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<LoanListDataEntity>() {
                    override fun onSucceed(t: LoanListDataEntity?) {
                        if(!searchEntity?.state.isNullOrEmpty()){
                            // A tab whose state contradicts the filtered state shows an empty list
                            if(orderState == "0" && searchEntity?.state == "7"){
                                t!!.apply { list.clear(); onLoadSuccess(this) }
                                return
                            }
                            if(orderState == "7" && searchEntity?.state == "0"){
                                t!!.apply { list.clear(); onLoadSuccess(this) }
                                return
                            }
                        }

                        // start is set to the requested pageStart before the base class gets the
                        // result; the two emptied-list branches above skip this step.
                        t!!.apply { start = pageStart; onLoadSuccess(this) }
                    }

                    override fun showPageView(): IPageView {
                        return this@LoanListFragment
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)

        var pos = position
        // The id of the tapped row's LoanListEntity is what LoanDetailActivity receives.
        val item = adapter?.getItem(pos)
        val entity = item as LoanListEntity
        LoanDetailActivity.start(activity!!, entity.id)
    }

    /**
     * Because onLoad(false) runs at once, the else branch clears isOnResult again when no resume
     * is pending. The flag only takes effect if isResume is already set, and in that case the
     * first 20 rows are fetched from 0.
     */
    fun reLoad(searchEntity: LoanSearchEntity) {
        this.isOnResult = true
        this.searchEntity = searchEntity
        onLoad(false)
    }

    override fun getEmptyType(): Int {
        // Returns 1 when no order number is being searched and 0 while one is set.
        return if(searchEntity?.orderNo.isNullOrEmpty()) 1 else 0
    }

    override fun isOpenResumeLoad(): Boolean {
        // Raised on each query, whatever the base class returns, so the next onLoad takes the
        // resume path.
        isResume = true
        return super.isOpenResumeLoad()
    }
}
