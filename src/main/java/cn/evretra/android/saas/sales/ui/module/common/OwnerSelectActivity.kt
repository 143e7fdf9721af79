/*
 * Lets the user choose an owner from a searchable, paged list and returns it to the caller. Search
 * text is debounced and stored in keyword, and onLoad then fetches pages of 20 matching owners. On
 * the first page of a startForAll launch, a "全部" entry with an empty ownerId is put in front.
 * Tapping any row, that entry included, returns it under "owner" with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.service.CargoManagerService
import cn.evretra.android.saas.sales.ui.widget.OwnerSelectAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

/**
 * Owner (货主) picker; the chosen Owner is returned under "owner" with RESULT_OK (request 4132).
 */
class OwnerSelectActivity : PullToRefreshActivity<OwnerSelectAdapter, Owner>() {

    companion object {
        /**
         * Plain picker launch with request code 4132; startForAll uses the same code, so the
         * caller cannot tell the two launches apart by it.
         */
        fun start(context: Context) {
            (context as Activity).startActivityForResult(Intent(context, OwnerSelectActivity::class.java), 4132)
        }

        /** Same as start, with a leading "全部" entry whose id is empty. */
        fun startForAll(context: Context) {
            val intent = Intent(context, OwnerSelectActivity::class.java).putExtra("isShowAll", true)
            (context as Activity).startActivityForResult(intent, 4132)
        }
    }

    /**
     * Current search text; it is null until the first change and is sent as it is, so an emptied
     * box sends an empty string.
     */
    private var keyword: String? = null

    override fun onCreateAdapter() = OwnerSelectAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "选择货主"
        val editText = findViewById<ClearEditText>(R.id.et_search)
        editText.hint = "搜索货主"
        // skipInitialValue leaves out the box's starting text, and debounce waits
        // Constant.TEXT_CHANGE_TIME_SPAN ms after the last keystroke. LATEST keeps only the newest
        // text under backpressure, and each emission reloads from the first page.
        RxTextView.textChanges(editText)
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
        // The next page follows the one last loaded, as the "全部" row on the first page is not
        // one of the server's rows.
        val start = if (isLoadMore) listData.pageStart + 20 else 0
        // Requests 20 owners from offset start; the reply's start is then set to that same offset
        // before it reaches onLoadSuccess.
        CargoManagerService.list(start, 20, keyword, null)
                .compose(ResponseTransformer.transform())
                .flatMap { Flowable.just(it.apply { this.start = start }) }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Owner>>() {
                    override fun onSucceed(t: ListData<Owner>?) {
                        t ?: return
                        // The "全部" row is added only when the reply's pageStart is 0 and the
                        // screen was opened with isShowAll; later pages get no extra row.
                        if (t.pageStart == 0 && intent.getBooleanExtra("isShowAll", false)) {
                            t.list.add(0, Owner().apply { ownerId = ""; name = "全部" })
                        }
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView = this@OwnerSelectActivity
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // list[position] is the tapped row, so position 0 on a startForAll screen returns the "全部"
        // Owner with an empty ownerId.
        setResult(Activity.RESULT_OK, Intent().putExtra("owner", list[position]))
        finish()
    }

    override fun getContentResId() = R.layout.layout_search_pull_to_refresh
}
