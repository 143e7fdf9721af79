/*
 * Lets the user pick one consignment batch from a searchable, paged list and returns it to the
 * caller as an activity result. start passes three filter strings as extras, onInit reads them
 * back and wires up the search box, and onLoad sends those filters plus the current search text to
 * StockService.getSellAgentList. Choosing a row ends the activity with the batch id and container
 * number.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.SellAgentAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.functions.Consumer

/**
 * @describe 代卖批次列表
 */
class SellAgentListActivity : PullToRefreshActivity<SellAgentAdapter, Container>() {

    /**
     * 需要对接的单据
     */
    var ownIds: String? = null

    /**
     * 不能选择的单据
     */
    var agentSellIds: String? = null

    /**
     * Passed unchanged from the caller to the list request.
     */
    var isFifo: String? = null

    companion object {

        /**
         * The caller gets the picked batch in onActivityResult with request code 4438.
         */
        fun start(activity: Activity, ownIds: String?, agentSellIds: String?, isFifo: String?) {
            val intent = Intent(activity, SellAgentListActivity::class.java)
            intent.putExtra("ownIds", ownIds)
            intent.putExtra("agentSellIds", agentSellIds)
            intent.putExtra("isFifo", isFifo)
            activity.startActivityForResult(intent, 4438)
        }
    }
    override fun onCreateAdapter(): SellAgentAdapter {
        return SellAgentAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("代卖批次列表")
        findViewById<ClearEditText>(R.id.et_search).hint = "请输入批次号"
        ownIds = intent.getStringExtra("ownIds")
        agentSellIds = intent.getStringExtra("agentSellIds")
        isFifo = intent.getStringExtra("isFifo")
        // Only text edits start a search, because skipInitialValue drops the empty starting value.
        // LATEST keeps just the newest text when edits arrive faster than they are handled.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(object : Consumer<CharSequence> {
                    override fun accept(t: CharSequence) {
                        // Each edit reloads from the first page instead of appending.
                        onLoad(false)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // The search text is read at call time and sent as it is, including an empty string.
        StockService.getSellAgentList(start, 20, ownIds, agentSellIds, isFifo, findViewById<ClearEditText>(R.id.et_search).text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Container>>(){
                    override fun onSucceed(t: ListData<Container>) {
                        // Stamping the offset lets onLoadSuccess decide whether to replace or
                        // extend the list.
                        t.start = start
                        onLoadSuccess(t)
                    }


                })
    }

    /**
     * Returns RESULT_OK with the row's agent_sell_id and container_no and closes the screen.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent()
        intent.putExtra("agentSellId", list[position].agent_sell_id)
        intent.putExtra("containerNo", list[position].container_no)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }


    override fun getContentResId(): Int {
        return R.layout.layout_search_pull_to_refresh
    }
}
