/*
 * Lets the user search for an owner in a paged list and pick one, handing the chosen OwnerInfo
 * back to the calling activity. Typing in the search box starts a fresh first-page query, while
 * pull-to-refresh and load-more page through results using the last keyword. Both paths send
 * results to OwnerListObserver, which passes each non-null page to onLoadSuccess. Tapping a row
 * returns RESULT_OK with the owner under "owner" and closes the screen.
 */
package cn.evretra.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.service.AgentSellAdjustService
import cn.evretra.android.saas.sales.ui.widget.OwnerAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.io.Serializable
import java.util.concurrent.TimeUnit

class OwnerListActivity : PullToRefreshActivity<OwnerAdapter, OwnerInfo>() {

    /**
     * Shared by the search stream and onLoad, so later pages keep the current filter; it stays
     * empty until the first edit.
     */
    private var keyword = ""

    override fun onInit(savedInstanceState: Bundle?) {
        // The initial text is skipped to avoid a request at setup, and debounce waits for a pause
        // in typing. switchMap drops any older search still in flight, and onErrorResumeNext turns
        // a failed search into no emission so the stream survives for the next keyword.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .switchMap {
                    keyword = it.toString()
                    AgentSellAdjustService
                            .getOwnerList(0, 20, keyword)
                            .compose(ResponseTransformer.transform<ListData<OwnerInfo>>())
                            .onErrorResumeNext(Flowable.empty<ListData<OwnerInfo>>())
                }
                .flatMap { Flowable.just(it.apply { start = 0 }) }
                .compose(bindUntilDestroy())
                .subscribe(OwnerListObserver())
    }

    override fun onCreateAdapter() = OwnerAdapter(list)

    override fun onLoad(isLoadMore: Boolean) {
        // Records the offset so the same value can be stamped on the returned page for
        // onLoadSuccess.
        val start = listData.getPageStart(isLoadMore)
        AgentSellAdjustService
                .getOwnerList(start, 20, keyword)
                .compose(ResponseTransformer.transform<ListData<OwnerInfo>>())
                .flatMap { Flowable.just(it.apply { this.start = start }) }
                .compose(bindUntilDestroy())
                .subscribe(OwnerListObserver())
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // The position indexes list directly, so the adapter must show list in the same order.
        val item = list[position]
        val intent = Intent().apply { putExtra("owner", item as Serializable) }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getToolbarTitle() = "货主列表"

    override fun getContentResId() = R.layout.layout_search_pull_to_refresh

    private inner class OwnerListObserver : HttpObserver<ListData<OwnerInfo>>() {
        override fun showPageView() = pageView
        override fun onSucceed(t: ListData<OwnerInfo>?) {
            t ?: return
            onLoadSuccess(t)
        }
    }

    companion object {
        fun start(context: Context, warehouseId: String? = null) {
            val intent = Intent(context, OwnerListActivity::class.java)
                    .putExtra("warehouseId", warehouseId)
            (context as Activity).startActivityForResult(intent, 4132)
        }
    }
}
