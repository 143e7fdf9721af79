/*
 * Lists allot report entries page by page, loading each page through AllotService with the
 * debounced search-box keyword and the fields of an AllotOrderSearch filter. A text change or a
 * filter returned by AllotReportFilterActivity (request 4168) updates keyWord or search and
 * restarts loading with onLoad(false). onLoad takes its page offset from listData, writes that
 * offset back onto the returned ListData and passes it to onLoadSuccess. Tapping a row opens
 * AllotOrderDetailActivity for that entry's allotId.
 */
package cn.evretra.android.saas.sales.ui.module.report.allot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotOrderSearch
import cn.evretra.android.saas.sales.entity.AllotReportEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.AllotService
import cn.evretra.android.saas.sales.ui.module.allot.AllotOrderDetailActivity
import cn.evretra.android.saas.sales.ui.widget.AllotReportAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_allot_report.*

class AllotReportActivity : PullToRefreshActivity<AllotReportAdapter, AllotReportEntity>() {
    // Replaced only when the filter screen returns RESULT_OK with request code 4168 and non-null
    // data, which then triggers a fresh load.
    private var search = AllotOrderSearch()
    // Null until the first debounced text change; afterwards it holds the latest search text,
    // which onLoad sends as the keyword and getEmptyType checks.
    private var keyWord: String? = null

    override fun onCreateToolbarTitle(): CharSequence = "调拨明细"

    override fun onCreateAdapter(): AllotReportAdapter = AllotReportAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        et_search.hint = "搜索商品"
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener { AllotReportFilterActivity.start(this@AllotReportActivity, search) }
        RxTextView.textChanges(et_search).skipInitialValue().debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(object : Consumer<CharSequence> {
                    override fun accept(keyWord: CharSequence) {
                        // The qualified this is needed because the parameter named keyWord shadows
                        // the field.
                        this@AllotReportActivity.keyWord = keyWord.toString()
                        // isLoadMore is false, so the page start comes from getPageStart(false)
                        // and is not the offset of the next page.
                        onLoad(false)
                    }
                })
    }

    override fun getEmptyType(): Int {
        // Null and "" count the same here: for example, clearing the box after a search gives
        // keyWord "" and returns 1, while any typed text returns 0.
        if (keyWord.isNullOrEmpty()) {
            return 1
        }
        return 0
    }

    override fun isOpenResumeLoad(): Boolean = false

    override fun onLoad(isLoadMore: Boolean) {
        // Captured before the request so that onSucceed can stamp the same offset onto the result
        // it passes to onLoadSuccess.
        val start = listData.getPageStart(isLoadMore)
        AllotService.getAllotReportList(start
                , keyWord
                , if (search.outWarehouseId.isNullOrEmpty()) null else search.outWarehouseId
                , if (search.inWarehouseId.isNullOrEmpty()) null else search.inWarehouseId
                , search.supplier_id
                , search.owner_id
                , search.type_id
                , search.batch_number
                , search.batch_number
                , search.board_id
                , search.create_user_id
                , search.startDate
                , search.endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AllotReportEntity>>() {
                    override fun showPageView(): IPageView = this@AllotReportActivity

                    override fun onSucceed(result: ListData<AllotReportEntity>?) {
                        // A null result skips onLoadSuccess entirely, so the list stays as it was.
                        if (result != null) {
                            result.start = start
                            onLoadSuccess(result)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter?.getItem(position) as AllotReportEntity
        AllotOrderDetailActivity.start(this@AllotReportActivity, entity.allotId, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 4168 && data != null) {
            search = data.getSerializableExtra("intent_search_entity") as AllotOrderSearch
            onLoad(false)
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_allot_report
    }

    companion object {
        /**
         * Passes no extras, so the screen opens with an empty AllotOrderSearch and no keyword.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AllotReportActivity::class.java))
        }
    }
}
