/*
 * Shows a paged, searchable list of products for one agent sale and lets the user tick several of
 * them, returning their ids and names as an activity result. Typing in the search box sets keyWord
 * after a debounce and reloads from the first page. onLoad requests pages of 20 using that keyword
 * and the AGENT_SELL_ID extra. Item clicks toggle each entity's isChecked flag, and confirm
 * gathers the ticked entities through checkList into two comma-joined strings.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.log.AgentSettledProductEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.widget.AgentSettledProductSelectAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class AgentSettledProductSelectActivity : PullToRefreshActivity<AgentSettledProductSelectAdapter, AgentSettledProductEntity>() {
    /**
     * Stays null until the user first types, so earlier loads are sent without a keyword.
     */
    private var keyWord: String? = null


    override fun getToolbarTitle(): CharSequence? {
        return "选择商品"
    }

    override fun onCreateAdapter(): AgentSettledProductSelectAdapter {
        return AgentSettledProductSelectAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        (findViewById<View>(R.id.et_search) as ClearEditText).hint = "请输入商品名称/编号"
        // skipInitialValue stops a load from firing when the subscription starts. debounce waits
        // Constant.TEXT_CHANGE_TIME_SPAN milliseconds after the last keystroke, so one request is
        // sent per pause in typing.
        RxTextView.textChanges(findViewById<View>(R.id.et_search) as ClearEditText)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN.toLong(), TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe { charSequence ->
                    keyWord = charSequence.toString()
                    // Passing false requests a fresh load rather than another page, so a new
                    // keyword does not append to the old results.
                    onLoad(false)
                }
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            val stringBuilderId = StringBuilder()
            val stringBuilderName = StringBuilder()
            // Ids and names are joined in the same order with commas between them, so position n
            // in one string matches position n in the other. For example, ticked products 7/Apple
            // and 9/Pear give "7,9" and "Apple,Pear", and nothing ticked gives two empty strings.
            for (i in checkList.indices) {
                val entity = checkList[i]
                stringBuilderId.append(entity.product_id)
                stringBuilderName.append(entity.define_name)
                if (i != checkList.size - 1) {
                    stringBuilderId.append(",")
                    stringBuilderName.append(",")
                }
            }
            intent.putExtra("checkProductId", stringBuilderId.toString())
            intent.putExtra("checkProductName", stringBuilderName.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    public override fun onLoad(isLoadMore: Boolean) {
        // The same start value is written onto the response in onSucceed, tying each page to the
        // offset it was requested with.
        val start = listData.getPageStart(isLoadMore)
        LogService.getChooseProductList(start, 20, intent.getStringExtra("AGENT_SELL_ID"), keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentSettledProductEntity>>() {


                    override fun showPageView(): IPageView? {
                        return pageView
                    }

                    override fun onSucceed(t: ListData<AgentSettledProductEntity>?) {
                        // A null body is ignored, leaving the current list as it is.
                        if (t != null) {
                            t.start = start
                            onLoadSuccess(t)
                        }
                    }
                })
    }

    public override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter!!.getItem(position) as AgentSettledProductEntity
        // checkList later reads this flag from the entity itself. notifyItemChanged redraws only
        // the clicked row.
        entity.isChecked = !entity.isChecked
        adapter.notifyItemChanged(position)
    }

    /**
     * Built fresh on each read by scanning the adapter's current data, so it returns only ticked
     * items present in that data.
     */
    private val checkList: List<AgentSettledProductEntity>
        get() {
            val list = ArrayList<AgentSettledProductEntity>()
            for (i in adapter!!.data) {
                if (i.isChecked) {
                    list.add(i)
                }
            }
            return list
        }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_agent_settled_product_select
    }

    companion object {
        /**
         * The picked ids and names reach the caller's onActivityResult under request code 4162, in
         * the checkProductId and checkProductName extras.
         */
        fun start(context: Activity, agentSellId: String?) {
            val intent = Intent(context, AgentSettledProductSelectActivity::class.java)
            intent.putExtra("AGENT_SELL_ID", agentSellId)
            context.startActivityForResult(intent, 4162)
        }
    }
}
