/*
 * Shows a paged, pull-to-refresh list of owner reconciliation records with summary amounts in a
 * header, and reloads from the first page whenever the search text, sort radio, all/payable tab or
 * filter result changes. The request fields live in keyword, owedAmountSort and the search entity,
 * and each onLoad reads them at call time. A sequence counter lets only the newest response update
 * the header and list. The filter screen is opened for a result, and onActivityResult swaps in the
 * entity it returns before reloading. Tapping a row opens that owner's detail screen.
 */
package cn.evretra.android.saas.sales.ui.module.log.owner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.OwnerLogHomeAmountEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogHomeEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogHomeSearchEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.widget.OwnerLogHomeAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.BackpressureStrategy

class OwnerLogHomeActivity : PullToRefreshActivity<OwnerLogHomeAdapter, OwnerLogHomeEntity>() {

    /**
     * Set by a text change so that the next successful response refreshes the tab counts even when
     * the all tab is not showing; cleared once applied.
     */
    private var isSearch = false
    private var keyword: String? = null
    /**
     * Incremented by every onLoad; each response compares the value it captured so late answers
     * from older requests are dropped. Example: typing two characters starts loads 1 and 2; if
     * load 1 answers afterwards, 1 != 2 and it is ignored.
     */
    private var loadSeq = 0
    private var search = OwnerLogHomeSearchEntity()
    /**
     * Sort direction sent with every request, "asc" or "desc", switched only by the radio group.
     */
    private var owedAmountSort = "asc"

    override fun onCreateContentResId(): Int = R.layout.activity_owner_log_home

    override fun onCreateToolbarTitle(): CharSequence = "货主对账"

    override fun onCreateAdapter(): OwnerLogHomeAdapter = OwnerLogHomeAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ClearEditText>(R.id.et_search).setHint("搜索货主名称")

        findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_filter).setOnClickListener { OwnerLogHomeFilterActivity.start(this, search) }

        // Only changes after the initial text are taken, LATEST keeps just the newest text if
        // delivery falls behind, and bindUntilDestroy ends the stream with the activity; each
        // change reloads with the typed keyword.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe { charSequence ->
                    isSearch = true
                    keyword = charSequence.toString()
                    onLoad(false)
                }

        findViewById<RadioGroup>(R.id.rg_amount_sort).setOnCheckedChangeListener { _, checkedId ->
            if (R.id.rb_amount_sort_up == checkedId) {
                owedAmountSort = "asc"
            } else {
                owedAmountSort = "desc"
            }
            onLoad(false)
        }

        findViewById<RelativeLayout>(R.id.rl_all).setOnClickListener {
            // Tapping the tab that is already selected returns early, so it does not reload again.
            if (findViewById<TextView>(R.id.tv_all_line).visibility == View.VISIBLE) return@setOnClickListener

            findViewById<TextView>(R.id.tv_all).setTextColor(ContextCompat.getColor(this, R.color.color_26))
            findViewById<TextView>(R.id.tv_all_line).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_payable).setTextColor(ContextCompat.getColor(this, R.color.color_2f))
            findViewById<TextView>(R.id.tv_payable_line).visibility = View.INVISIBLE

            // Null leaves the owed filter out of the request; the payable tab below sets it to
            // "1", the same value the filter screen's switch writes.
            search.filterOwed = null
            onLoad(false)
        }

        findViewById<RelativeLayout>(R.id.rl_payable).setOnClickListener {
            if (findViewById<TextView>(R.id.tv_payable_line).visibility == View.VISIBLE) return@setOnClickListener

            findViewById<TextView>(R.id.tv_all).setTextColor(ContextCompat.getColor(this, R.color.color_2f))
            findViewById<TextView>(R.id.tv_all_line).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.tv_payable).setTextColor(ContextCompat.getColor(this, R.color.color_26))
            findViewById<TextView>(R.id.tv_payable_line).visibility = View.VISIBLE

            search.filterOwed = "1"
            onLoad(false)
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Offset comes from the base list helper and depends on whether this is a refresh or a
        // load-more; the code below treats 0 as the first page.
        val pageStart: Int = listData.getPageStart(isLoadMore)
        val seq = ++loadSeq
        // Page size is fixed at 20; the remaining filter values are read from current state, so a
        // change made while a request is in flight only applies to the next load.
        LogService.getOwnerFinancialList(pageStart, 20, "0", keyword, owedAmountSort, search.typeId, search.filterOwed, search.minOwed, search.maxOwed)
                .compose(ResponseTransformer.transform<OwnerLogHomeAmountEntity>())
                .compose<OwnerLogHomeAmountEntity>(bindUntilDestroy<OwnerLogHomeAmountEntity>())
                .subscribe(object : HttpObserver<OwnerLogHomeAmountEntity>() {
                    override fun showPageView(): IPageView = pageView
                    override fun onSucceed(t: OwnerLogHomeAmountEntity?) {
                        if (seq != loadSeq) return
                        if (t != null) {

                            val other = t.other
                            if (other != null) {
                                SpanUtil.setTextSizeSpanContainTag(this@OwnerLogHomeActivity, findViewById<TextView>(R.id.tv_amount_value),
                                        "${NumberUtils.toStringDecimal(other.owedAmount)}元", "元", 12f)
                                SpanUtil.setTextSizeSpanContainTag(this@OwnerLogHomeActivity, findViewById<TextView>(R.id.tv_number_value),
                                        "${other.countTopay}笔", "笔", 12f)

                                // Tab counts are rewritten only for the first page while the all
                                // tab is selected, or after a search; on the payable tab they keep
                                // the values from the last such update.
                                val showAll = pageStart == 0 && findViewById<TextView>(R.id.tv_all_line).visibility == View.VISIBLE
                                if (showAll || isSearch) {
                                    SpanUtil.setTextSizeSpanContainTag(this@OwnerLogHomeActivity, findViewById<TextView>(R.id.tv_all),
                                            "全部（${other.totalCount}）", "（", 12f)
                                    SpanUtil.setTextSizeSpanContainTag(this@OwnerLogHomeActivity, findViewById<TextView>(R.id.tv_payable),
                                            "应付（${other.owedCount}）", "（", 12f)
                                }

                                if (isSearch) {
                                    isSearch = false
                                }
                            }

                            // An empty page turns off the refresh indicator here before the result
                            // is handed to the base class.
                            if (t.list.isNullOrEmpty()) {
                                swipeRefreshLayout.isRefreshing = false
                            }
                            // Stamps the result with the offset it was requested for, for
                            // onLoadSuccess to use.
                            t.start = pageStart
                            onLoadSuccess(t)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter?.getItem(position) as OwnerLogHomeEntity
        // The clicked row's owner id and name are passed to the detail screen.
        OwnerLogDetailActivity.start(this, entity.ownerId, entity.name)
    }

    companion object {
        fun start(context: Context) =
                context.startActivity(Intent(context, OwnerLogHomeActivity::class.java))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled filter screen keeps the current search and does not reload.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == OwnerLogHomeFilterActivity.REQ_CODE && data != null) {
            // The returned entity replaces the current one, so every filter field comes from the
            // filter screen, including filterOwed, which the tabs also set.
            search = data.getSerializableExtra(OwnerLogHomeFilterActivity.INTENT_SEARCH_ENTITY) as OwnerLogHomeSearchEntity
            onLoad(false)
        }
    }
}
