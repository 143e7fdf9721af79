/*
 * Shows a pull-to-refresh list of batch entries from LogService.getConvertBatchList, filtered by
 * the search box, and returns the tapped entry's batch_number to the caller. Each text change
 * stores the keyword and calls refresh(), and onLoad stamps every request with a sequence number
 * so only the newest response reaches the list. It is opened through start with
 * startActivityForResult, and finishes with RESULT_OK and a "BatchNumber" extra.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellBatchEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.widget.ClientSellBatchListAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_convert_batch_select.*

class ConvertBatchSelectActivity : PullToRefreshActivity<ClientSellBatchListAdapter, ClientSellBatchEntity>() {

    private var keyword: String? = null
    // Incremented once per request in onLoad. A response whose captured seq no longer equals it is
    // dropped, so typing "a" then "ab" gives requests 1 and 2, and a late reply to 1 cannot
    // overwrite the "ab" results.
    private var loadSeq = 0

    override fun onCreateAdapter(): ClientSellBatchListAdapter {
        return ClientSellBatchListAdapter(list)
    }

    override fun onCreateToolbarTitle(): CharSequence {
        return "选择转换批次号"
    }

    override fun onInit(savedInstanceState: Bundle?) {
        et_search.hint = "搜索转换批次号"
        // skipInitialValue avoids a load on subscription, LATEST keeps only the newest text if the
        // consumer falls behind, and bindUntilDestroy ends the subscription with the activity.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(this.bindUntilDestroy())
                .subscribe(Consumer {
                    keyword = it.toString()
                    refresh()
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        val seq = ++loadSeq
        // Page size Int.MAX_VALUE asks for every match in one page; "1" is passed through
        // unchanged.
        LogService.getConvertBatchList(start, Int.MAX_VALUE, "1", keyword)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy<ListData<ClientSellBatchEntity>>())
                .subscribe(object : HttpObserver<ListData<ClientSellBatchEntity>>() {
                    override fun showPageView(): IPageView {
                        return this@ConvertBatchSelectActivity.pageView
                    }

                    override fun onSucceed(data: ListData<ClientSellBatchEntity>?) {
                        if (seq != loadSeq) return
                        data?.also {
                            // The offset this request was made with is written back onto the
                            // result before onLoadSuccess receives it.
                            it.start = start
                            onLoadSuccess(it)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // position indexes the activity's backing list, the same list handed to the adapter in
        // onCreateAdapter.
        val entity = list[position] as ClientSellBatchEntity
        val intent = Intent()
        intent.putExtra("BatchNumber", entity.batch_number)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * The caller must match request code 4129 in its onActivityResult and read the
         * "BatchNumber" extra.
         */
        fun start(context: Activity) {
            context.startActivityForResult(Intent(context, ConvertBatchSelectActivity::class.java),
                    4129)
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_convert_batch_select
    }
}
