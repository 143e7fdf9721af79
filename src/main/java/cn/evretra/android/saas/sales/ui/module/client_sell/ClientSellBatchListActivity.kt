/*
 * Pages through outsourced delivery batches 20 at a time, with the adapter's isShowClient flag
 * set. It reloads from the first page each time the debounced search text changes. onLoad asks
 * listData for the page start, writes that same start onto the returned ListData, and then hands
 * it to onLoadSuccess. A row tap returns the row's batch_number and closes the screen.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellBatchEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.ClientSellService
import cn.evretra.android.saas.sales.ui.widget.ClientSellBatchListAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

/**
 * Outsourced delivery batch (出货批次) picker: the chosen batch goes back under "BatchNumber" with
 * request Constant.REQUEST_CODE_GOODS_LIST_SELF_BATCH.
 */
class ClientSellBatchListActivity : PullToRefreshActivity<ClientSellBatchListAdapter, ClientSellBatchEntity>() {

    companion object {
        /**
         * The caller receives the result under Constant.REQUEST_CODE_GOODS_LIST_SELF_BATCH.
         */
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, ClientSellBatchListActivity::class.java), Constant.REQUEST_CODE_GOODS_LIST_SELF_BATCH)
        }
    }

    /**
     * Search keyword, null until the first text change; it is sent with every page request.
     */
    private var keyword: String? = null

    override fun onCreateAdapter() = ClientSellBatchListAdapter(list).apply { isShowClient = true }

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "选择出货批次"
        // Text changes are debounced, and LATEST backpressure keeps only the newest keyword if
        // handling falls behind. Each change then loads with isLoadMore false.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    keyword = it.toString()
                    onLoad(false)
                }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The start offset is taken from listData before the request, so the same value can be
        // written back onto the response.
        val start = listData.getPageStart(isLoadMore)
        ClientSellService.getClientSellBatchList(start, 20, keyword)
                .compose(ResponseTransformer.transform())
                .flatMap { Flowable.just(it.apply { this.start = start }) }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ClientSellBatchEntity>>() {
                    override fun onSucceed(t: ListData<ClientSellBatchEntity>?) {
                        // A null response is not passed on to onLoadSuccess.
                        t?.let { onLoadSuccess(it) }
                    }

                    override fun showPageView(): IPageView = this@ClientSellBatchListActivity
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // Only the batch_number of the tapped row goes back, under "BatchNumber".
        setResult(Activity.RESULT_OK, Intent().putExtra("BatchNumber", list[position].batch_number))
        finish()
    }

    override fun getContentResId() = R.layout.layout_search_pull_to_refresh
}
