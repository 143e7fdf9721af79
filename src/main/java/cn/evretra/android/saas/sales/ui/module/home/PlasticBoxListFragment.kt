/*
 * Shows one tab of plastic box return records and opens a record's detail on tap. Each instance is
 * built by newInstance with a title argument, which getState turns into a state filter. onLoad
 * sends that state with the date range and custom_ids of the current PlasticBoxSearch. The hosting
 * activity calls reLoad to swap in a new search and request a fresh load.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.os.Bundle
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PlasticBoxReturnSales
import cn.evretra.android.saas.sales.entity.PlasticBoxSearch
import cn.evretra.android.saas.sales.service.PlasticBoxService
import cn.evretra.android.saas.sales.ui.widget.PlasticBoxReturnSalesAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter

class PlasticBoxListFragment : PullToRefreshFragment<PlasticBoxReturnSalesAdapter, PlasticBoxReturnSales>() {

    /**
     * Starts empty and is replaced only by reLoad.
     */
    private var search: PlasticBoxSearch = PlasticBoxSearch()

    override fun onCreateAdapter(): PlasticBoxReturnSalesAdapter {
        return PlasticBoxReturnSalesAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // Requires creation through newInstance, since missing arguments or a missing title throw.
        val state = getState(arguments!!.getString("title")!!)
        val beginDate = search.beginDate
        val endDate = search.endDate
        // The page size is Integer.MAX_VALUE rather than a fixed count, and null dates are sent as
        // empty strings.
        PlasticBoxService.returnList(start, Integer.MAX_VALUE, state, beginDate.orEmpty(), endDate.orEmpty(), search.custom_ids)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBoxReturnSales>>() {
                    override fun showPageView(): IPageView = this@PlasticBoxListFragment

                    override fun onSucceed(t: ListData<PlasticBoxReturnSales>?) {
                        t!!.start = start
                        onLoadSuccess(t)
                    }
                })
    }

    fun reLoad(search: PlasticBoxSearch) {
        this.search = search
        // Passing false requests a refresh rather than a load-more page.
        onLoad(false)
    }

    private fun getState(title: String): String {
        // An unrecognised title falls back to the same empty state as the first title.
        return when (title) {
            "全部" -> ""
            "已退笼" -> "0"
            "撤销" -> "7"
            else -> ""
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // Opens the detail screen using the tapped record's return_id.
        PlasticBoxReturnDetailActivity.start(activity, list[position].return_id)
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {

    }

    companion object {
        fun newInstance(title: String): PlasticBoxListFragment {
            val fragment = PlasticBoxListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
