/*
 * Lists the stock log of one consigned product, 20 rows a page, using the StockLogSearch passed in
 * under "search". onInit reads the search and sets up the adapter and title before the
 * pull-to-refresh base calls onLoad. Each page start comes from listData and is stored on the
 * response, so later load-more calls continue from there.
 */
package cn.evretra.android.saas.sales.ui.module.stock

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.StockLog
import cn.evretra.android.saas.sales.entity.StockLogSearch
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.ui.widget.StockDetailAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 库存明细: the stock log of one consigned product (its batch and container), of the log type and
 * date range the search holds.
 */
class StockDetailActivity : PullToRefreshActivity<StockDetailAdapter, StockLog>() {

    companion object {
        fun start(context: Context, search: StockLogSearch) {
            context.startActivity(Intent(context, StockDetailActivity::class.java).putExtra("search", search))
        }
    }

    /**
     * Set in onInit from the intent; every later load reads it, so it must be set before onLoad
     * runs.
     */
    private lateinit var search: StockLogSearch

    override fun onCreateAdapter() = StockDetailAdapter(list)

    override fun getToolbarTitle(): CharSequence = "库存明细"

    override fun onInit(savedInstanceState: Bundle?) {
        // The cast needs a StockLogSearch under "search", as start puts it.
        search = intent.getSerializableExtra("search") as StockLogSearch
        adapter.setIs_fixed(search.fixed)
        // Replaces the fixed title only when a product name is present.
        search.productName?.let { setToolbarTitle(it) }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Page 1 when isLoadMore is false, otherwise the next offset after the rows already held.
        val start = listData.getPageStart(isLoadMore)
        // Null product, consignment and container ids are sent as empty strings.
        AgentService.getAgentLogList(start, 20, null, search.productId ?: "", search.sellAgentId ?: "", search.containerNo ?: "",
                search.typeId, null, search.beginDate, search.endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockLog>>() {
                    override fun showPageView() = this@StockDetailActivity

                    override fun onSucceed(t: ListData<StockLog>?) {
                        // A null response leaves the list as it is.
                        t ?: return
                        t.setStart(start)
                        onLoadSuccess(t)
                    }
                })
    }
}
