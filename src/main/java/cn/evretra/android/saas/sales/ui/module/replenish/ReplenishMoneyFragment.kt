/*
 * Shows a pull-to-refresh list of ReplenishMoneyItem records, loaded page by page from
 * ReplenishService. The results are filtered by a state, a search word and a ReplenishMoneySearch.
 * newInstance stores the state and the filter in the arguments, and onCreate reads them back. The
 * host can swap in a new filter and word through reLoad. Tapping a row opens the detail screen for
 * that record.
 */
package cn.evretra.android.saas.sales.ui.module.replenish

import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ReplenishMoneyItem
import cn.evretra.android.saas.sales.entity.ReplenishMoneySearch
import cn.evretra.android.saas.sales.service.ReplenishService
import cn.evretra.android.saas.sales.ui.widget.ReplenishMoneyAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class ReplenishMoneyFragment : PullToRefreshFragment<ReplenishMoneyAdapter, ReplenishMoneyItem>() {

    var word: String? = null
    var state: String? = null
    /**
     * Set from the arguments in onCreate and replaced later by reLoad; every onLoad sends
     * whichever filter is current.
     */
    private var search = ReplenishMoneySearch()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        state = arguments?.getString("state")
        // The cast throws if the fragment was created without newInstance's "search" argument.
        search = arguments?.getSerializable("search") as ReplenishMoneySearch
    }

    override fun onCreateAdapter(): ReplenishMoneyAdapter {
        return ReplenishMoneyAdapter(list)
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The page offset comes from listData, based on whether this is a load-more or a fresh
        // load, and each request asks for 20 rows.
        val start = listData.getPageStart(isLoadMore)
        ReplenishService.getReplenishMoneyList(start, 20, word, state, search)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ReplenishMoneyItem>>() {
                    override fun onSucceed(t: ListData<ReplenishMoneyItem>?) {
                        // The response is tagged with the offset it was requested at before it is
                        // handed to onLoadSuccess; a null body would throw here.
                        t!!.start = start
                        this@ReplenishMoneyFragment.onLoadSuccess(t)
                    }

                })
    }

    /**
     * Stores the new filter and word; they are fetched from the first page immediately only when
     * isManualRefresh is true, and otherwise wait for the next onLoad.
     */
    fun reLoad(search: ReplenishMoneySearch, word: String?, isManualRefresh: Boolean) {
        this.search = search
        this.word = word
        if (isManualRefresh) {
            onLoad(false)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        // Needs the fragment to be attached to an activity, because of the activity!! assertion.
        ReplenishMoneyDetailActivity.start(activity!!, item.compensation_id)
    }


    companion object {
        /**
         * The state may be null, and the filter is stored as a Serializable so onCreate can
         * restore it.
         */
        fun newInstance(state: String?, search: ReplenishMoneySearch): ReplenishMoneyFragment {
            val fragment = ReplenishMoneyFragment()
            val bundle = Bundle()
            bundle.putString("state", state)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }
    }
}
