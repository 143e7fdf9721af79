/*
 * Shows a paged list of customers with their account balances for the shop saved under
 * "sp_shop_id", with a statistics header above the list. Four header tabs pick the filterOwed
 * code, a debounced search box sets the keyword, and FilterActivity returns a
 * CustomerAmountsSearch; all three feed onLoad, which calls FinanceService. AmountsObserver hands
 * each response to updateHeaderView and then to onLoadSuccess, which replaces or extends the list.
 * The isResume and isOnResult flags are shared between the event handler, onActivityResult and
 * onLoad, and they decide whether a load starts again from the first row.
 */
package cn.evretra.android.saas.sales.ui.module.finance

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.entity.BaseListData
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.CustomerAmountsData
import cn.evretra.android.saas.sales.entity.CustomerAmountsSearch
import cn.evretra.android.saas.sales.entity.event.CustomerChange
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.module.finance.detail.CustomerAccountDetailActivity
import cn.evretra.android.saas.sales.ui.view.dialog.MessageDialog
import cn.evretra.android.saas.sales.ui.widget.CustomerAmountAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_customer_amount.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 客户帐款
 *
 */

class CustomerAmountsActivity : PullToRefreshActivity<CustomerAmountAdapter, Customer>() {

    var shopId: String? = null
    var shopName: String? = null

    /**
     * Starts empty, so getEmptyType and showListEmpty show the no-data state rather than the
     * no-results state until the user types something.
     */
    private var keyword: String? = ""

    /**
     * Filter code sent to the server. The tabs set "1", "4", "2" or "3", and normalTab highlights
     * the tab that matches. The initial "1" agrees with the bold first tab set up in
     * initHeaderView.
     */
    private var filterOwed: String = "1"

    /**
     * Current filter from FilterActivity. It is passed back to that screen when it opens, and its
     * customerTypeId goes into every request.
     */
    private var search: CustomerAmountsSearch = CustomerAmountsSearch()
    /**
     * Set only by a filter result, and cleared inside onLoad's resume branch on the next load.
     */
    private var isOnResult: Boolean = false

    override fun onCreateAdapter(): CustomerAmountAdapter {
        return CustomerAmountAdapter(list)
    }

    /**
     * Empty type 1 is used when there is no search keyword, and 0 while a search is active.
     */
    override fun getEmptyType(): Int {
        return if (keyword.isNullOrEmpty()) 1 else 0
    }

    override fun onInit(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        setToolbarTitle("客户对账")

        shopId = SpUtils.getString("sp_shop_id")
        shopName = SpUtils.getString("sp_shop_name")

        et_search.hint = "搜索客户名称"

        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener {
            FilterActivity.start(this, search)
        }

        tv_today_owe_count.setOnClickListener {
            TodayCustomLogListActivity.start(this, 1, shopId)
        }
        tv_today_receive_count.setOnClickListener {
            TodayCustomLogListActivity.start(this, 2, shopId)
        }

        initHeaderView()

        // skipInitialValue stops a load when the box is first bound. The debounce waits until
        // typing pauses, so each burst of keystrokes triggers one first-page load with the latest
        // text.
        RxTextView.textChanges(et_search).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(this.bindUntilDestroy())
                .subscribe {
                    keyword = it.toString()
                    onLoad(false)
                }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 客户信息变更后重新加载列表
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CustomerChange) {
        // Setting isResume sends onLoad into its reload branch. Because isOnResult is false here,
        // the request starts at row 0 and its size comes from listData.
        isResume = true
        onLoad(false)
    }

    private var isResume: Boolean = false

    /**
     * Chooses the range to request. A resume load keeps pageStart at 0 so the list is rebuilt from
     * the first row. A normal load takes its offset from listData, using isLoadMore to choose
     * between the next page and the first page.
     */
    override fun onLoad(isLoadMore: Boolean) {
        var pageStart = 0
        var pageSize = 20
        if (isResume) {
            // After a filter change the page size stays at the default 20, because the rows
            // already loaded no longer match the new filter.
            if (isOnResult) {
                isOnResult = false
            } else {
                // 从头重新加载已加载过的全部数据
                pageSize = listData.getPageStart(isResume)
            }
            isResume = false
        } else {
            pageStart = listData.getPageStart(isLoadMore)
            pageSize = 20
        }

        // The flatMap stamps pageStart onto the response, so onLoadSuccess can tell a first page
        // (0, which clears the list) from a later page that is appended.
        FinanceService
                .getCustomerAccountsData(pageStart, pageSize, keyword, filterOwed, search.customerTypeId, shopId)
                .compose(ResponseTransformer.transform())
                .flatMap { it.setStart(pageStart);Flowable.just(it) }
                .compose(this.bindUntilDestroy())
                .subscribe(AmountsObserver())
    }

    private fun initHeaderView() {
        tv_type1_count.paint.isFakeBoldText = true
        tv_type1_content.paint.isFakeBoldText = true

        // Tapping the tab that is already selected does nothing. Any other tab changes filterOwed,
        // restyles all four tabs and refreshes the list.
        view_type1.setOnClickListener {
            if (filterOwed!="1"){
                filterOwed = "1"
                normalTab()
                refresh()
            }
        }

        view_warn.setOnClickListener {
            if (filterOwed!="4"){
                filterOwed = "4"
                normalTab()
                refresh()
            }
        }
        view_type2.setOnClickListener {
            if (filterOwed!="2"){
                filterOwed = "2"
                normalTab()
                refresh()
            }
        }
        view_type3.setOnClickListener {
            if (filterOwed!="3"){
                filterOwed = "3"
                normalTab()
                refresh()
            }
        }
    }

    /**
     * Resets all four tabs to grey, non-bold text with their underline hidden, then restyles only
     * the tab whose code equals filterOwed. A code outside "1" to "4" would leave every tab
     * unselected.
     */
    private fun normalTab(){
        tv_type1_count.setTextColor(Color.parseColor("#6B7280"))
        tv_warn_count.setTextColor(Color.parseColor("#6B7280"))
        tv_type2_count.setTextColor(Color.parseColor("#6B7280"))
        tv_type3_count.setTextColor(Color.parseColor("#6B7280"))
        tv_type1_content.setTextColor(Color.parseColor("#111928"))
        tv_warn_content.setTextColor(Color.parseColor("#111928"))
        tv_type2_content.setTextColor(Color.parseColor("#111928"))
        tv_type3_content.setTextColor(Color.parseColor("#111928"))
        tv_type1_count.paint.isFakeBoldText = false
        tv_warn_count.paint.isFakeBoldText = false
        tv_type2_count.paint.isFakeBoldText = false
        tv_type3_count.paint.isFakeBoldText = false
        tv_type1_content.paint.isFakeBoldText = false
        tv_warn_content.paint.isFakeBoldText = false
        tv_type2_content.paint.isFakeBoldText = false
        tv_type3_content.paint.isFakeBoldText = false
        view_type1_line.visibility = View.GONE
        view_warn_line.visibility = View.GONE
        view_type2_line.visibility = View.GONE
        view_type3_line.visibility = View.GONE

        if (filterOwed == "1"){
            tv_type1_count.setTextColor(Color.parseColor("#003ee5"))
            tv_type1_content.setTextColor(Color.parseColor("#003ee5"))
            tv_type1_count.paint.isFakeBoldText = true
            tv_type1_content.paint.isFakeBoldText = true
            view_type1_line.visibility = View.VISIBLE
        } else if (filterOwed == "4"){
            tv_warn_count.setTextColor(Color.parseColor("#003ee5"))
            tv_warn_content.setTextColor(Color.parseColor("#003ee5"))
            tv_warn_count.paint.isFakeBoldText = true
            tv_warn_content.paint.isFakeBoldText = true
            view_warn_line.visibility = View.VISIBLE
        } else if (filterOwed == "2"){
            tv_type2_count.setTextColor(Color.parseColor("#003ee5"))
            tv_type2_content.setTextColor(Color.parseColor("#003ee5"))
            tv_type2_count.paint.isFakeBoldText = true
            tv_type2_content.paint.isFakeBoldText = true
            view_type2_line.visibility = View.VISIBLE
        } else if (filterOwed == "3"){
            tv_type3_count.setTextColor(Color.parseColor("#003ee5"))
            tv_type3_content.setTextColor(Color.parseColor("#003ee5"))
            tv_type3_count.paint.isFakeBoldText = true
            tv_type3_content.paint.isFakeBoldText = true
            view_type3_line.visibility = View.VISIBLE
        }
    }

    /**
     * Updates the header before the list. A null body is ignored, so neither the header nor the
     * list changes.
     */
    private inner class AmountsObserver : HttpObserver<CustomerAmountsData>() {
        override fun onSucceed(t: CustomerAmountsData?) {
            t?.let {
                updateHeaderView(it.other)
                onLoadSuccess(it)
            }
        }

        override fun showPageView(): IPageView {
            return pageView
        }
    }

    /**
     * listData always becomes the latest response, so later offsets and the totalCount check use
     * it. The list is cleared only when pageStart is missing or 0.
     */
    override fun onLoadSuccess(data: BaseListData<Customer>?) {
        if (data != null) {
            listData = data
            var clearData = true

            if (data.pageStart != null) {
                var pageStart: Int? = data.pageStart;
                if (pageStart != null) {
                    clearData = pageStart == 0
                }
            }
            if (clearData) {
                list.clear()
            }

            if (filterOwed == "0"){
                if (data.list != null) {
                    list.addAll(data.list)
                }
            } else {
                // Each incoming customer is checked against the rows already shown, and any whose
                // customId is already present is dropped. This keeps a page that overlaps earlier
                // rows from adding duplicates.
                val re = mutableListOf<Customer>()
                for (item in data.list) {
                    if (!check(item)) {
                        re.add(item)
                    }
                }
                list.addAll(re)
            }

            adapter.notifyDataSetChanged()
        }
        showListEmpty()
        if (!list.isEmpty()) {
            onPageSuccess()
        }

        // The load-more listener is attached again after every load. Paging continues while the
        // server's totalCount is larger than the number of rows held. Otherwise loadMoreEnd stops
        // further requests.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { this.onLoad(true) }, recyclerView)
        adapter.isEnableLoadMore = true
        if (listData.totalCount.toInt() > list.size) {
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEnd()
        }
        onPageComplete()
    }

    // 从列表末尾向前查找，已存在相同 customId 的客户时返回 true
    private fun check(c: Customer): Boolean {
        // Scans from the last row toward the first. The early return on a smaller id relies on
        // rows being in ascending customId order. For ids [3,5,8]: checking 5 sees 8 and then
        // matches 5, returning true after 2 steps. Checking 6 sees 8, then 5; since 6 > 5, it
        // returns false.
        val start = list.size - 1
        val end = 0
        // A null customId counts as 0, so two customers without ids are treated as duplicates.
        val c_id = if (c.customId != null) c.customId!!.toInt() else 0
        var count = 0
        for (i in start downTo end) {
            count += 1
            val _id = if (list[i].customId != null) list[i].customId!!.toInt() else 0
            if (_id == c_id) {
                LogUtils.d("count:$count")
                return true
            }
            if (c_id > _id) {
                LogUtils.d("count:$count")
                return false
            }
        }
        return false
    }

    /**
     * Fills the summary counts and amounts, then writes each tab's customer count in parentheses:
     * owed, warning, due and overdue, in the same order as codes "1", "4", "2", "3".
     */
    private fun updateHeaderView(statistics: CustomerAmountsData.Statistics?) {
        tv_owed_count.text = "总欠款" + statistics?.totalOwedCount + "笔"
        tv_owed_amount.text = statistics?.totalAmountOwed.formatMoneyText()

        tv_today_owe_count.text = "今日欠款" + statistics?.todayTotalOwedCount + "笔"
        tv_today_owe_amount.text = statistics?.todayTotalAmountOwed.formatMoneyText()

        tv_today_receive_count.text = "今日收款" + statistics?.todayReceiptCount + "笔"
        tv_today_receive_amount.text = statistics?.todayReceiptAmount.formatMoneyText()

        tv_type1_count.text = "(" + NumberUtils.toInt(statistics?.customOwedCount) + ")"
        tv_warn_count.text = "(" + NumberUtils.toInt(statistics?.customWarningCount) + ")"
        tv_type2_count.text = "(" + NumberUtils.toInt(statistics?.customDueCount) + ")"
        tv_type3_count.text = "(" + NumberUtils.toInt(statistics?.customOverdueCount) + ")"
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {// 筛选
            if (data != null) {
                // The filter screen must return its CustomerAmountsSearch under the "search"
                // extra. The cast fails if that extra is missing.
                val search = data.getSerializableExtra("search") as CustomerAmountsSearch
                this.search = search
                // Flags this load as a filter change; the resume branch takes the flag at once and
                // asks for a fresh first page.
                isOnResult = true
                isResume = true
                onLoad(false)
            }
        }

        // A box-return result only shows a confirmation dialog. It does not reload the list.
        if (requestCode == Constant.REQUEST_CODE_BOX_RETURN && resultCode == Activity.RESULT_OK) {
            //退筐成功
            MessageDialog.newInstance("消息", "退筐成功！").show(supportFragmentManager, "dialog")
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Opens the detail screen for the tapped row, using the same position in list that the
        // adapter shows.
        CustomerAccountDetailActivity.start(this, list[position], shopId)
    }

    /**
     * A new empty view is inflated on each call, so its icon and text always match the current
     * keyword.
     */
    override fun showListEmpty() {
        // 空数据视图
        val emptyView = View.inflate(this, R.layout.layout_account_empty, null)
        val iv_flag = emptyView.findViewById<ImageView>(R.id.iv_empty_flag)
        val tv_name = emptyView.findViewById<TextView>(R.id.tv_empty_name)

        if (keyword.isNullOrEmpty()) {
            iv_flag.setImageResource(R.mipmap.ic_collect_money_empty)
            tv_name.text = "暂无数据"
        } else {
            iv_flag.setImageResource(R.mipmap.ic_common_empty)
            tv_name.text = "暂无搜索结果"
        }
        adapter.setEmptyView(emptyView)
        // 添加完设置高度

        val emptyParams = adapter.emptyView.layoutParams as RecyclerView.LayoutParams
        // Sets the empty view to a fixed 300dp height. The cast assumes the adapter has placed it
        // in the RecyclerView.
        emptyParams.height = DensityUtil.dip2px(this, 300f)
        adapter.emptyView.layoutParams = emptyParams
    }

    /**
     * Answers false to the base class's isOpenResumeLoad query. Reloads here come from
     * CustomerChange events and filter results instead.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun getContentResId(): Int {
        return R.layout.activity_customer_amount
    }
}
