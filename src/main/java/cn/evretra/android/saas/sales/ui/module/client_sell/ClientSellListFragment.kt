/*
 * Shows one tab of client sell orders as a pull-to-refresh page list, filtered by a search entity,
 * a keyword and a state taken from the tab title. newInstance packs the title and search into the
 * arguments, and onCreate restores the search. onLoad sends the search fields, word and getState()
 * to ClientSellService and feeds the result to onLoadSuccess. reLoad lets a host swap the search
 * and keyword, and tapping a row opens that order's detail screen.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellOrderListEntity
import cn.evretra.android.saas.sales.entity.ClientSellSearchEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.ClientSellService
import cn.evretra.android.saas.sales.ui.widget.ClientSellListAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class ClientSellListFragment :
    PullToRefreshFragment<ClientSellListAdapter, ClientSellOrderListEntity>() {

    companion object {

        fun newInstance(title: String, search: ClientSellSearchEntity): ClientSellListFragment {
            val fragment = ClientSellListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 查询条件
     */
    private var search = ClientSellSearchEntity()

    /**
     * 搜索内容
     */
    var word: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the default empty search with the one passed to newInstance, so onLoad works on
        // the given criteria until reLoad swaps them.
        search = arguments?.getSerializable("search") as ClientSellSearchEntity
    }

    override fun onCreateAdapter(): ClientSellListAdapter {
        return ClientSellListAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset is read once here, so the callback stamps the same value the request was sent
        // with.
        val start = listData.getPageStart(isLoadMore)
        ClientSellService.getClientSellList(
            start,
            null,
            "2",
            word,
            getState(),
            search.warehouse_id,
            search.client_id,
            search.client_type_id,
            search.product_batch_number,
            search.batch_number,
            search.is_settled,
            search.beginDate,
            search.endDate
        ).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<ClientSellOrderListEntity>>() {
                override fun showPageView(): IPageView {
                    return pageView
                }

                override fun onSucceed(data: ListData<ClientSellOrderListEntity>?) {
                    if (data != null) {
                        // The requested offset is written onto the response before it is handed to
                        // onLoadSuccess.
                        data.start = start
                        onLoadSuccess(data)
                    }
                }
            })
    }

    /**
     * Stores the new criteria in every case; when isManualRefresh is false no request is sent, and
     * they only take effect on the next onLoad.
     */
    fun reLoad(search: ClientSellSearchEntity, word: String?, isManualRefresh: Boolean) {
        this.search = search
        this.word = word
        if (isManualRefresh) {
            onLoad(false)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // position indexes list, the same list the adapter was built on in onCreateAdapter.
        val item = list[position]
        ClientSellDetailActivity.start(activity, item?.client_order_id)
    }

    /**
     * Maps the tab title in the arguments to a state code; any title not matched, including a
     * missing one, returns null, the same as the first branch.
     */
    fun getState(): String? {
        var state: String? = null
        when (arguments?.getString("title")) {
            "全部" -> state = null
            "已委外" -> state = "0"
            "已撤销" -> state = "7"
        }
        return state
    }
}
