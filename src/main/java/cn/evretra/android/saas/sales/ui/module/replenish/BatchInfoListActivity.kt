/*
 * Shows a searchable list of batches that loads in pages and lets the user pick one to return to
 * the caller. Each edit to the search box stores the text as the keyword and calls refresh. The
 * base class then calls onLoad, which asks the service for a page of 20 filtered by that keyword.
 * Tapping a row puts that batch into the result as batchInfo and closes the screen.
 */
package cn.evretra.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.ReplenishService
import cn.evretra.android.saas.sales.ui.widget.BatchInfoAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.layout_search_pull_to_refresh.*

/**
 * @Description: 批次列表
 */
class BatchInfoListActivity : PullToRefreshActivity<BatchInfoAdapter, BatchInfo>() {
    // Stays null until the user first types, so the first load sends no keyword.
    private var keyword: String? = null

    override fun onInit(savedInstanceState: Bundle?) {
        // skipInitialValue keeps the initial empty text from causing an extra refresh. LATEST
        // keeps only the newest text when changes come faster than they are handled. There is no
        // debounce, so every keystroke reloads from the first page.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(object : Consumer<CharSequence?> {
                    override fun accept(charSequence: CharSequence?) {
                        keyword = charSequence.toString()
                        refresh()
                    }
                })
    }

    override fun onCreateAdapter(): BatchInfoAdapter {
        // Relies on the base class having created list before it asks for the adapter.
        return BatchInfoAdapter(this.list!!)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The page offset is worked out before the request and written onto the response, so
        // onLoadSuccess knows which page the data belongs to.
        val start = listData.getPageStart(isLoadMore)
        ReplenishService.getBatchList(start, 20, this.keyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<BatchInfo>>() {
                    override fun onSucceed(t: ListData<BatchInfo>?) {
                        // A null response body throws here.
                        t!!.start = start
                        onLoadSuccess(t)
                    }
                })
    }

    override fun getToolbarTitle(): CharSequence {
        return "批次列表"
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // The position indexes straight into list, the list the adapter was given.
        val batchInfo = list!![position]
        val intent = Intent()
        intent.putExtra("batchInfo", batchInfo)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_search_pull_to_refresh
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, BatchInfoListActivity::class.java)
            // The caller receives the selected batch in onActivityResult under request code 4129.
            activity.startActivityForResult(intent, 4129)
        }
    }
}
