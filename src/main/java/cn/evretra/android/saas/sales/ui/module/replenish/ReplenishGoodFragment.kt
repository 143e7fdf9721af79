/*
 * Shows a pull-to-refresh, paged list of replenishment goods, filtered by a state string, a
 * ReplenishGoodSearch and an optional keyword. newInstance stores state and search in the
 * arguments, and onCreate reads them back. onLoad asks ReplenishService for 20 items from a
 * computed start and passes the page to onLoadSuccess. The host can change the filter and keyword
 * through reLoad, and tapping an item opens its detail screen.
 */
package cn.evretra.android.saas.sales.ui.module.replenish

import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ReplenishGoodItem
import cn.evretra.android.saas.sales.entity.ReplenishGoodSearch
import cn.evretra.android.saas.sales.service.ReplenishService
import cn.evretra.android.saas.sales.ui.widget.ReplenishGoodAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class ReplenishGoodFragment : PullToRefreshFragment<ReplenishGoodAdapter, ReplenishGoodItem>() {

    /**
     * The keyword is only set through reLoad. A null value is passed to the service as it is.
     */
    var word: String? = null
    var state: String? = null
    private var search: ReplenishGoodSearch = ReplenishGoodSearch()

    companion object {
        fun newInstance(state: String?, search: ReplenishGoodSearch): ReplenishGoodFragment {
            val fragment = ReplenishGoodFragment()
            val bundle = Bundle()
            bundle.putString("state", state)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        state = arguments?.getString("state")
        // The arguments must hold a ReplenishGoodSearch under "search", so fragments should be
        // built with newInstance.
        search = arguments?.getSerializable("search") as ReplenishGoodSearch
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onCreateAdapter(): ReplenishGoodAdapter {
        return ReplenishGoodAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The start is kept in a local so the success callback can stamp the same value onto the
        // page it receives.
        val start = listData.getPageStart(isLoadMore)
        ReplenishService.getReplenishGoodList(start, 20, word, state,search)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ReplenishGoodItem>>() {
                    override fun onSucceed(t: ListData<ReplenishGoodItem>?) {
                        // The non-null assertion throws if the observer delivers a null body.
                        t!!.start = start
                        onLoadSuccess(t)
                    }
                })
    }

    /**
     * This always stores the new filter and keyword. Only a manual refresh reloads right away,
     * from the first page because isLoadMore is false; otherwise the values wait for the next
     * onLoad.
     */
    fun reLoad(search: ReplenishGoodSearch, word: String?, isManualRefresh: Boolean) {
        this.search = search
        this.word = word
        if (isManualRefresh) {
            onLoad(false)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val replenishGoodItem = list[position]
        // The activity!! assertion throws if the fragment is detached when an item is tapped.
        ReplenishGoodDetailActivity.start(activity!!, replenishGoodItem.replenishment_id)
    }

}
