/*
 * Shows a pageable list of stock checks. The list is filtered by a status derived from the "title"
 * argument set in newInstance, plus a StockCheckSearch pushed in through reLoad. Each load asks
 * StockCheckService for 20 records starting at the page offset. Tapping a row opens
 * StockCheckDetailNewActivity with that row's checkId.
 */
package cn.evretra.android.saas.sales.ui.module.check

import android.os.Bundle
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.StockCheck
import cn.evretra.android.saas.sales.entity.StockCheckSearch
import cn.evretra.android.saas.sales.service.StockCheckService
import cn.evretra.android.saas.sales.ui.widget.StockCheckAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter

class StockCheckListFragment : PullToRefreshFragment<StockCheckAdapter, StockCheck>() {

    /**
     * Starts with a default StockCheckSearch. Its warehouse, order number and dates are sent on
     * every load until reLoad replaces it.
     */
    private var search = StockCheckSearch()

    companion object {

        // The title stored here is read by onLoad to choose the status filter, so the fragment
        // must be built through this method.
        fun newInstance(title: String): StockCheckListFragment {
            val args = Bundle()
            args.putString("title", title)
            val fragment = StockCheckListFragment()
            fragment.setArguments(args)
            return fragment
        }
    }


    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh

    override fun onInit(view: View, savedInstanceState: Bundle?) {
    }


    override fun onCreateAdapter(): StockCheckAdapter = StockCheckAdapter(list)

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // The status is derived again from the title on every load instead of being stored.
        var state = getState(arguments!!.getString("title")!!)
        StockCheckService.getStockCheckList(start, 20, state, search.warehouseId, search.orderNo, search.beginDate, search.endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockCheck>>() {

                    override fun showPageView() = this@StockCheckListFragment

                    override fun onSucceed(t: ListData<StockCheck>?) {
                        t!!.setStart(start)
                        onLoadSuccess(t)
                    }
                })
    }

    /**
     * Maps "已盘点" to 0 and "草稿" to 3. "全部" and any other title give null, which sends no status
     * filter.
     */
    private fun getState(title: String): Int? {
        var state: Int? = null;
        when (title) {
            "全部" -> state = null;
            "已盘点" -> state = 0;
            "草稿" -> state = 3;
        }
        return state;
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // The row is taken from the fragment's own backing list at the tapped position, not from
        // the adapter argument.
        val data = list.get(position)
        val checkId = list.get(position).checkId
        // Drafts (state "3") and finished counts both open the read-only detail screen.
        if (data.state == "3") {//草稿详情
            StockCheckDetailNewActivity.start(activity!!, checkId ?: "")
        } else {//盘点历史详情
            StockCheckDetailNewActivity.start(activity!!, checkId ?: "")
        }
    }

    /**
     * Replaces the whole search object rather than merging fields, then loads again with
     * isLoadMore false.
     */
    fun reLoad(search: StockCheckSearch) {
        this.search = search
        onLoad(false)
    }

}
