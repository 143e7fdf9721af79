/*
 * Shows consignment sellers in a pull-to-refresh list, one name per row, and reloads the list each
 * time the search text settles. The word is written into one AgentSearchEntity that is sent with
 * every request. onLoad ignores isLoadMore and gives the whole response to onLoadSuccess. A row
 * tap reads the seller from the base class's list at that position.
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
import cn.evretra.android.saas.sales.entity.AgentItem
import cn.evretra.android.saas.sales.entity.AgentSearchEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy

import java.util.concurrent.TimeUnit

/**
 * Consignment seller (代卖商) picker: the chosen seller's "client_id" and "name" go back with RESULT_OK.
 * The seller list comes in one call, so there is no further page.
 */
class ClientSelectActivity : PullToRefreshActivity<BaseQuickAdapter<AgentItem, BaseViewHolder>, AgentItem>() {

    /**
     * A single request object for the screen's lifetime; only its word changes, in the search
     * subscription.
     */
    private val search = AgentSearchEntity()

    /**
     * Builds the adapter over the base class's list, showing each seller's name in item_list_text.
     */
    override fun onCreateAdapter() = object : BaseQuickAdapter<AgentItem, BaseViewHolder>(R.layout.item_list_text, list) {
        override fun convert(helper: BaseViewHolder, item: AgentItem) {
            helper.setText(R.id.name, item.name)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "选择代卖商"
        val editText = findViewById<ClearEditText>(R.id.et_search)
        editText.hint = "搜索代卖商"
        // The text changes are debounced, and then LATEST backpressure keeps only the newest word
        // if the main thread falls behind.
        RxTextView.textChanges(editText)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    search.word = it.toString()
                    // Passes false so the search result replaces the list rather than being
                    // appended to it.
                    onLoad(false)
                }
    }

    override fun onLoad(isLoadMore: Boolean) {
        AgentService.getAgentList(search)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentItem>>() {
                    override fun onSucceed(t: ListData<AgentItem>?) {
                        // A null response, or a null list, becomes an empty list, so onLoadSuccess
                        // always receives a list.
                        onLoadSuccess(t?.list ?: arrayListOf())
                    }

                    override fun showPageView(): IPageView = this@ClientSelectActivity
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Calls the base handling first, then reads the tapped seller from list at the same
        // position.
        super.onItemClick(adapter, view, position)
        val item = list[position]
        setResult(Activity.RESULT_OK, Intent().putExtra("client_id", item.client_id).putExtra("name", item.name))
        finish()
    }

    override fun getContentResId() = R.layout.layout_search_pull_to_refresh
}
