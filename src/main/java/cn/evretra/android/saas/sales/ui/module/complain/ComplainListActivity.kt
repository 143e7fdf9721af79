/*
 * Shows the paged complaint history, narrowed by two inputs: filter conditions edited on
 * ComplainListFilterActivity and a supplier keyword typed into the search box. Each input reloads
 * the list through onLoad(false). Typing sets word after a debounce. The filter screen's result,
 * under request code 4403, replaces search. onLoad sends the offset, a page size of 20, a fixed
 * "0", search and word to ComplainService, then passes the page, stamped with its offset, to the
 * PullToRefreshActivity base. Tapping a row opens its detail by complain_id.
 */
package cn.evretra.android.saas.sales.ui.module.complain

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ComplainListEntity
import cn.evretra.android.saas.sales.entity.ComplainSearchEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.ComplainService
import cn.evretra.android.saas.sales.ui.widget.ComplainListAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlinx.android.synthetic.main.activity_complain_list.*
import java.util.concurrent.TimeUnit

/**
 * 投诉单列表
 */
class ComplainListActivity : PullToRefreshActivity<ComplainListAdapter, ComplainListEntity>() {

    //搜索条件
    private var search = ComplainSearchEntity()

    /**
     * Search keyword; it stays null until the first text change and is sent to getComplainList as
     * is.
     */
    private var word: String? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ComplainListActivity::class.java))
        }
    }

    override fun onCreateContentResId() = R.layout.activity_complain_list

    override fun onCreateAdapter() = ComplainListAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("投诉单历史")

        tv_filter.visibility = View.VISIBLE
        // The current conditions go to the filter screen, and the edited copy comes back through
        // onActivityResult.
        tv_filter.setOnClickListener { _ ->
            ComplainListFilterActivity.start(this, search)
        }
        // Text passes through EmojiInputFilter before it reaches the text-change stream below.
        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())
        et_search.hint = "搜索供应商"
        // skipInitialValue drops the value emitted on subscribe, so opening the screen does not
        // start an extra load. debounce waits until typing pauses for
        // Constant.TEXT_CHANGE_TIME_SPAN ms, so only the last text of a burst triggers a request.
        // bindUntilDestroy ends the stream when the activity is destroyed.
        RxTextView.textChanges(et_search)
            .skipInitialValue()
            .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
            .compose(RxHelper.ioMainThread())
            .compose(bindUntilDestroy())
            .subscribe {
                // Clearing the box sets word to an empty string, not back to null.
                word = it.toString()
                // Passing false asks getPageStart for a first-page offset, so a new keyword
                // reloads from the first page.
                onLoad(false)
            }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // The third argument is always "0" here, and search and word travel together, so both
        // filters apply to every page.
        ComplainService.getComplainList(start, 20, "0", search,word)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<ComplainListEntity>>() {
                override fun onSucceed(t: ListData<ComplainListEntity>?) {
                    t?.apply {
                        this.start = start
                        onLoadSuccess(this)
                    }
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // The cast is to a nullable type, so a missing item sends a null complain_id to the detail
        // screen.
        val entity = adapter?.getItem(position) as ComplainListEntity?
        ComplainDetailActivity.start(this, entity?.complain_id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and non-null data are checked, and any such result replaces search
        // and reloads from the first page.
        if (requestCode == 4403 && data != null) {
            search = data.getSerializableExtra("intent_search_entity") as ComplainSearchEntity
            onLoad(false)
        }
    }
}
