/*
 * Shows a pull-to-refresh list of account log entries grouped under date header rows, with income
 * and expense totals above it. Filters come from the launching intent, the date dialog
 * (mBeginDate, mEndDate), the three type tabs and the FilterActivity result (both write into
 * search), and the account popup (accountId). onLoad requests 20 rows from the running offset held
 * in start. onLoadSuccess flattens the returned date groups into list as header and item sections.
 * Row buttons start revoke or void requests, which either finish the screen with RESULT_OK or
 * refresh it.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AccountLog
import cn.evretra.android.saas.sales.entity.AccountLogGroup
import cn.evretra.android.saas.sales.entity.AccountLogListData
import cn.evretra.android.saas.sales.entity.AccountLogSearch
import cn.evretra.android.saas.sales.entity.AccountLogSection
import cn.evretra.android.saas.sales.entity.TabEntity2
import cn.evretra.android.saas.sales.entity.event.SaleOrderChangeEvent
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.AccountLogService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.evretra.android.saas.sales.ui.widget.AccountLogAdapter
import cn.evretra.android.saas.sales.ui.widget.AccountSelectAdpter
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.OrderJumpUtils
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.iyuhu.trade.erp.R.id as ViewId

import kotlinx.android.synthetic.main.activity_account_log_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 流水列表
 */
class AccountLogListActivity : PullToRefreshActivity<AccountLogAdapter, AccountLogSection>() {
    /**
     * Returns false; onInit starts the first load itself with onLoad(false), after the intent
     * extras have been copied into search.
     */
    override fun isAutoLoad() = false
    lateinit var mTitleView: TextView
    lateinit var drawableDown: Drawable//向下的箭头
    lateinit var drawableUp: Drawable//向上的箭头
    /**
     * Set from the account popup and sent as the account filter on every list request.
     */
    private var accountId: String? = null//全部账户、账户id
    private var tdate: String? = null//日期
    /**
     * The date range sent with every request; both ends start as today, matching mDateTypeIndex 0
     * and the initial tv_date text.
     */
    var mBeginDate = DateUtils.getToday()
    var mEndDate = DateUtils.getToday()
    /**
     * Also the preselected row of the date dialog; it becomes 4 only when a custom range is
     * confirmed.
     */
    var mDateTypeIndex = 0//0今日 1昨日 2本周 3本月 4自定义
    /**
     * Holds the filters shared with FilterActivity: it is passed there from the search icon and
     * replaced as a whole by the result in onActivityResult.
     */
    private var search: AccountLogSearch = AccountLogSearch()
    /**
     * Mirrors search.accountLogTypeIndex and decides which tab normalTab highlights; tab clicks
     * compare against it so an already selected tab does not reload.
     */
    private var accountLogTypeDialogSelectIndex = 0 // 所有流水分类中 选中的下标
    /**
     * Tab labels; index i pairs with the accountLogTypeId string "i" set in initEvent.
     */
    private var titleList = arrayListOf("全部", "收入", "支出")
    private val customTabEntities = ArrayList<CustomTabEntity>()
    override fun getContentResId() = R.layout.activity_account_log_list

    /**
     * The adapter is built over the base class list, so groupListSectionList changes the rows it
     * shows and must be followed by notifyDataSetChanged.
     */
    override fun onCreateAdapter(): AccountLogAdapter {
        return AccountLogAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Registration here is paired with unregister in onDestroy, so a SaleOrderChangeEvent can
        // reload the list while the screen exists.
        EventBus.getDefault().register(this)
        //设置下向下的箭头
        drawableDown = resources.getDrawable(R.mipmap.icon_arrow_down_black_12)
        // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws a drawable only at the bounds it already has.
        drawableDown.setBounds(
            0,
            0,
            drawableDown.minimumWidth,
            drawableDown.minimumHeight
        )//设置下向下的箭头的长宽
        //设置下向上的箭头
        drawableUp = resources.getDrawable(R.mipmap.icon_arrow_up_black_12)
        drawableUp.setBounds(
            0,
            0,
            drawableUp.minimumWidth,
            drawableUp.minimumHeight
        )//设置下向上的箭头的长宽
        // When launched with a paymentType extra, the screen opens filtered by that account type
        // with the counterpart set to "3"; without it, search keeps its defaults and the other
        // extras are not read.
        search.accountsTypeId = intent.getStringExtra("paymentType")//进入方式：账户类型
        if (!search.accountsTypeId.isNullOrEmpty()) {
            search.accountsTypeName = intent.getStringExtra("paymentTypeName")//进入方式：账户类型名称
            search.dealObjId = "3"//进入方式：来往对象 默认 货主
            search.dealObjName = "货主"//进入方式：来往对象名称
            tdate = intent.getStringExtra("tdate")//进入方式：单据日期
        }
        setToolbarView()
        tv_date.paint.isFakeBoldText = true
        tv_date.text = mBeginDate
        tv_date.setOnClickListener {
            //筛选日期
            CommonSelectDialog.Builder(this)
                .title("选择日期")
                .items("今日", "昨日", "本周", "本月", "自定义")
                .itemsCallbackSingleChoice(mDateTypeIndex) { _, _, index, _ ->
                    if (index == 4) {
                        // The custom range opens its own picker; mDateTypeIndex stays unchanged
                        // until that picker is confirmed.
                        showCustomerDateDialog()
                    } else {
                        // Picking the preset already in effect returns early and skips a reload.
                        if (mDateTypeIndex == index)
                            return@itemsCallbackSingleChoice
                        mDateTypeIndex = index
                        // Each preset sets both ends of the range; for example, index 2 gives the
                        // week's first day through today, and index 4 never reaches this branch.
                        when {
                            mDateTypeIndex == 0 -> {
                                mEndDate = DateUtils.getToday()
                                mBeginDate = DateUtils.getToday()
                            }
                            mDateTypeIndex == 1 -> {
                                mEndDate = DateUtils.getYesterday()
                                mBeginDate = DateUtils.getYesterday()
                            }
                            mDateTypeIndex == 2 -> {
                                mEndDate = DateUtils.getToday()
                                mBeginDate = DateUtils.getWeekFirstDay()
                            }
                            mDateTypeIndex == 3 -> {
                                mEndDate = DateUtils.getToday()
                                mBeginDate = DateUtils.getMonthFirstDay()
                            }
                        }
                        // A single-day range shows one date, otherwise "begin ~ end".
                        if (mBeginDate == mEndDate) {
                            tv_date.text = mBeginDate
                        } else {
                            tv_date.text = "$mBeginDate ~ $mEndDate"
                        }
                        refresh()
                    }
                }
                .show()
        }
        onLoad(false)//一进入当前页面，就调用流水列表
        customTabEntities.clear()
        for (s in titleList) {
            customTabEntities.add(TabEntity2(s, 0, 0))
        }
        // Bold text on the all tab matches the initial selection index 0 until normalTab restyles
        // the tabs.
        tv_all_content.paint.isFakeBoldText = true
        tv_all_count.paint.isFakeBoldText = true
        initEvent()
    }

    /**
     * Each tab writes its index into accountLogTypeDialogSelectIndex and
     * search.accountLogTypeIndex, and the index as a string into accountLogTypeId, then restyles
     * the tabs and refreshes; a click on the selected tab does nothing.
     */
    private fun initEvent() {
        view_all.setOnClickListener {
            if (accountLogTypeDialogSelectIndex != 0) {
                accountLogTypeDialogSelectIndex = 0
                search.accountLogTypeId = "0"
                search.accountLogTypeName = titleList[0]
                search.accountLogTypeIndex = 0
                normalTab()
                refresh()
            }
        }
        view_income.setOnClickListener {
            if (accountLogTypeDialogSelectIndex != 1) {
                accountLogTypeDialogSelectIndex = 1
                search.accountLogTypeId = "1"
                search.accountLogTypeName = titleList[1]
                search.accountLogTypeIndex = 1
                normalTab()
                refresh()
            }
        }
        view_outcome.setOnClickListener {
            if (accountLogTypeDialogSelectIndex != 2) {
                accountLogTypeDialogSelectIndex = 2
                search.accountLogTypeId = "2"
                search.accountLogTypeName = titleList[2]
                search.accountLogTypeIndex = 2
                normalTab()
                refresh()
            }
        }
    }

    /**
     * Resets all three tabs to grey counts, dark labels, plain weight and a hidden underline, then
     * gives only the tab at accountLogTypeDialogSelectIndex blue bold text and a visible
     * underline; an index outside 0..2 leaves every tab plain.
     */
    private fun normalTab() {
        tv_all_count.setTextColor(Color.parseColor("#6B7280"))
        tv_income_count.setTextColor(Color.parseColor("#6B7280"))
        tv_outcome_count.setTextColor(Color.parseColor("#6B7280"))
        tv_all_content.setTextColor(Color.parseColor("#111928"))
        tv_income_content.setTextColor(Color.parseColor("#111928"))
        tv_outcome_content.setTextColor(Color.parseColor("#111928"))
        tv_all_count.paint.isFakeBoldText = false
        tv_income_count.paint.isFakeBoldText = false
        tv_outcome_count.paint.isFakeBoldText = false
        tv_all_content.paint.isFakeBoldText = false
        tv_income_content.paint.isFakeBoldText = false
        tv_outcome_content.paint.isFakeBoldText = false
        view_all_line.setVisibility(View.GONE)
        view_income_line.setVisibility(View.GONE)
        view_outcome_line.setVisibility(View.GONE)
        when (accountLogTypeDialogSelectIndex) {
            0 -> {
                tv_all_count.setTextColor(Color.parseColor("#003ee5"))
                tv_all_content.setTextColor(Color.parseColor("#003ee5"))
                tv_all_count.paint.isFakeBoldText = true
                tv_all_content.paint.isFakeBoldText = true
                view_all_line.setVisibility(View.VISIBLE)
            }
            1 -> {
                tv_income_count.setTextColor(Color.parseColor("#003ee5"))
                tv_income_content.setTextColor(Color.parseColor("#003ee5"))
                tv_income_count.paint.isFakeBoldText = true
                tv_income_content.paint.isFakeBoldText = true
                view_income_line.setVisibility(View.VISIBLE)
            }
            2 -> {
                tv_outcome_count.setTextColor(Color.parseColor("#003ee5"))
                tv_outcome_content.setTextColor(Color.parseColor("#003ee5"))
                tv_outcome_count.paint.isFakeBoldText = true
                tv_outcome_content.paint.isFakeBoldText = true
                view_outcome_line.setVisibility(View.VISIBLE)
            }
        }

    }


    /**
     * Inflates the shared toolbar layout and wires up the back button, the search icon and the
     * title, which doubles as the account picker.
     */
    private fun setToolbarView() {
        val view = layoutInflater.inflate(R.layout.layout_toolbar_common2, null)
        setToolbarContainer(view)

        mTitleView = view.findViewById(ViewId.tv_title)
        mTitleView.setText("全部账户")
        //搜索
        val mRightTitleView = view.findViewById<TextView>(ViewId.toolbar_more)
        mRightTitleView.visibility = View.VISIBLE
        //设置右侧的搜索图标
        val drawable: Drawable = resources.getDrawable(R.mipmap.icon_search_black_24)
            .apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
        mRightTitleView.setCompoundDrawables(null, null, drawable, null)
        // Hands the current search to FilterActivity; the edited filters come back through
        // onActivityResult.
        mRightTitleView.setOnClickListener {
            //搜索
            FilterActivity.start(this, search)
        }

        //工具按钮
        view.findViewById<TextView>(ViewId.toolbar_save).visibility = View.GONE
        // The down arrow marks the title as a dropdown; showAccountListDialog turns it up while
        // the popup is open.
        mTitleView.compoundDrawablePadding = DensityUtil.dip2px(this, 4f)//TextView 图片和文字间距
        mTitleView.setCompoundDrawables(null, null, drawableDown, null)
        view.findViewById<View>(ViewId.iv_back)
            .setOnClickListener { finish() }
        //中间账户名
        mTitleView?.setOnClickListener {
            //选择其他对方信息弹窗
            goToAccountListDialog()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Any sales-order change reloads the first page, delivered on the main thread so views can be
     * touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SaleOrderChangeEvent) {
        onLoad(false)
    }

    /**
     * Requests one page of 20 rows from the offset given by getPageStart, combining the dates,
     * accountId and the fields of search; bindUntilDestroy ties the request to this activity's
     * lifetime.
     */
    override fun onLoad(isLoadMore: Boolean) {
        AccountLogService.getAccountLogList(
            getPageStart(isLoadMore),
            20,
            mBeginDate,
            mEndDate,
            search.accountLogTypeId,
            search.dealObjId,
            search.dealObjTypeId,
            search.shopId,
            accountId,
            search.userId,
            search.accountsTypeId,
            search.accountTypeId
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AccountLogListData>() {
                override fun onSucceed(t: AccountLogListData?) {
                    // Inside run, list is this response's group list, not the adapter rows; each
                    // group's row count is added to the offset, so groups of 12 and 8 rows move
                    // start from 0 to 20.
                    t?.run {
                        list.forEach {
                            this@AccountLogListActivity.start += it.list.size
                        }
                        setStart(this@AccountLogListActivity.start)
                        updateHeaderView(this)//更新流水头布局
                        // Loading ends when the offset equals totalCount: with totalCount 45 and
                        // pages of 20, 20 and 5 rows, start goes 20, 40, 45 and the third page
                        // ends it. A null totalCount never matches.
                        val isLoadEnd = this@AccountLogListActivity.start == totalCount?.toInt()//判断是否加载完成
                        onLoadSuccess(list, isLoadMore, isLoadEnd)
                    }
                }

                override fun showPageView(): IPageView {
                    return this@AccountLogListActivity
                }
            })
    }


    /**
     * Running count of rows received since the last first-page load; it is the offset for the next
     * load-more request.
     */
    private var start = 0
    /**
     * A first-page load resets the offset to 0, while load-more sends the accumulated count.
     */
    private fun getPageStart(isLoadMore: Boolean): Int {
        if (!isLoadMore) start = 0
        return if (isLoadMore) start else 0
    }

    /**
     * Registers the load-more listener again on each success, clears the rows only for a
     * first-page load, then merges the groups, redraws and tells the adapter whether more pages
     * remain.
     */
    private fun onLoadSuccess(groupList: MutableList<AccountLogGroup>, isLoadMore: Boolean, isLoadEnd: Boolean) {
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener({
            onLoad(true)
        }, recyclerView)
        if (!isLoadMore) {
            list.clear()
        }
        groupListSectionList(groupList)
        // groupListSectionList edits list in place without notifying the adapter, so the full
        // redraw is needed here.
        adapter.notifyDataSetChanged()
        showListEmpty()
        onPageSuccess()
        if (isLoadEnd) {
            adapter.loadMoreEnd()
        } else {
            adapter.loadMoreComplete()
        }
    }

    /**
     * Fills the summary header from other: the income and expense totals, their sum as the
     * balance, and the three tab counts in parentheses, such as "(12)".
     */
    @SuppressLint("SetTextI18n")
    private fun updateHeaderView(t: AccountLogListData) {
        tv_amount_income.text = t.other?.totalAmountReceived.formatMoneyText()
        tv_amount_outcome.text = t.other?.totalAmountPaid.formatMoneyText()
        // The balance is the numeric sum of both totals, converted to strings for NumberUtils.add
        // and then formatted as money.
        tv_balance.text = NumberUtils.add(NumberUtils.toString(t.other!!.totalAmountReceived), NumberUtils.toString(t.other!!.totalAmountPaid)).formatMoneyText()

        tv_all_count.text = "(" + NumberUtils.toInt(t.other!!.totalCount) + ")"
        tv_income_count.text = "(" + NumberUtils.toInt(t.other!!.totalReceivedCount) + ")"
        tv_outcome_count.text = "(" + NumberUtils.toInt(t.other!!.totalPaidCount) + ")"

    }

    /**
     * Appends each response group to list as a header row followed by its item rows, and reuses
     * the open date section instead of adding a second header for the same date.
     */
    private fun groupListSectionList(groupList: MutableList<AccountLogGroup>) {
        groupList.forEach {
            // An empty list always gets a header first, so later passes find a header at index 0.
            if (list.isEmpty() && list.size <= 0) {
                list.add(AccountLogSection(true, it.date))
                it.list.forEach { aLoglist ->
                    list.add(AccountLogSection(aLoglist))
                }
            } else {
                for (i in 0 until list.size) {
                    if (list[i].isHeader) {
                        // With a header at index 0 the loop stops on its first pass. If the last
                        // row's tdate equals this group's date, as when a load-more page continues
                        // the day the previous page ended on, the rows extend that section.
                        // Otherwise a new header starts the group's day.
                        if (list[list.size - 1].t.tdate == it.date) {
                            it.list.forEach { aLoglist ->
                                list.add(AccountLogSection(aLoglist))
                            }
                            break
                        } else {
                            list.add(AccountLogSection(true, it.date))
                            it.list.forEach { aLoglist ->
                                list.add(AccountLogSection(aLoglist))
                            }
                            break
                        }
                    } else if (list[i].t.tdate == it.date) {
                        it.list.forEach { aLoglist ->
                            list.add(AccountLogSection(aLoglist))
                        }
                    } else {
                        list.add(AccountLogSection(true, it.date))
                        it.list.forEach { aLoglist ->
                            list.add(AccountLogSection(aLoglist))
                        }
                        break
                    }
                }
            }
        }
    }

    private fun groupList2sectionList(groupList: MutableList<AccountLogGroup>): ArrayList<AccountLogSection> {
        val list = ArrayList<AccountLogSection>()
        groupList.forEach {
            list.add(AccountLogSection(true, it.date))
            it.list.forEach { aLoglist ->
                list.add(AccountLogSection(aLoglist))
            }
        }
        return list
    }

    /**
     * 获取账户列表
     */
    private fun goToAccountListDialog() {
        // Fetches the account list on each title tap, then adds at the front an entry with only
        // its name set, shown as the popup's first row.
        SalesOrderService.getAccountList(null, null, "1")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ArrayList<Account>>() {
                override fun onSucceed(t: ArrayList<Account>?) {
                    t?.let {
                        t.add(
                            0,
                            Account().apply {
                                name = "全部账户"
                            }
                        )
                        showAccountListDialog(t)
                    }
                }
            })
    }

    /**
     * 展示 账户列表 弹窗
     */
    private fun showAccountListDialog(accounts: ArrayList<Account>) {
        // The arrow points up while the popup is open and is set back down in the dismiss
        // listener.
        mTitleView.setCompoundDrawables(null, null, drawableUp, null)
        val pop = SpinnerPop_Common(this)
        val adpter = AccountSelectAdpter(accounts)
        // selectId lets the adapter mark the account currently used as the filter.
        adpter.selectId = accountId
        pop.setAdapter(adpter)
        // Caps the popup at six 48dp rows so longer lists scroll; ten accounts give a height of
        // 288dp in pixels, and six or fewer wrap their content.
        if (accounts.size > 6) {
            pop.layoutParams.height = UiUtils.dp2px(48f) * 6
        } else {
            pop.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        pop.show(toolbar)
        adpter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            pop.dismiss()
            // Choosing an entry updates the title and accountId, then reloads the first page
            // directly.
            val account = accounts[position]
            mTitleView.text = account.name
            this.accountId = account.accountId
            onLoad(false)
        }
        pop.setOnDismissListener {
            mTitleView.setCompoundDrawables(null, null, drawableDown, null)
        }
    }

    /**
     * Row buttons: delete opens the void confirmation, and revoke opens the revoke confirmation
     * for that row's log.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        super.onItemChildClick(adapter, view, position)
        if (view?.id == ViewId.tv_delete) {
            showDeleteDialog(position)
        } else if (view?.id == ViewId.tv_revoke) {
            showRevokeDialog(list[position].t)
        }
    }

    private fun showRevokeDialog(item: AccountLog) {
        CommonConfirmDialog2
            .Builder(this)
            .content("是否撤销本条流水？")
            .onPositive {
                // Only the receive and payment deal types have a revoke call; for any other
                // dealTypeId, confirming does nothing.
                if (item.dealTypeId == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE)
                    revokeAccountLogIn(item.dealId)
                else if (item.dealTypeId == OrderJumpUtils.DEAL_TYPE_DEFINE_PAYMENT)
                    revokeAccountLogOut(item.dealId)
            }
            .show()
    }


    /**
     * 撤销 收款
     */
    private fun revokeAccountLogIn(id: String?) {
        AccountLogService.revokeAccountLogIn(id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    // A successful revoke of a receipt returns RESULT_OK to the caller and closes
                    // this screen instead of reloading it.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            }
            )
    }

    /**
     * 撤销 付款
     */
    private fun revokeAccountLogOut(id: String?) {
        AccountLogService.revokeAccountLogOut(id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    // A successful revoke of a payment also returns RESULT_OK and closes the
                    // screen.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            }
            )
    }

    /**
     * 作废
     */
    private fun showDeleteDialog(pos: Int) {
        CommonConfirmDialog2
            .Builder(this)
            .content("是否作废该流水？")
            .onPositive {
                // dealTypeId 为 6 时走 requestDeleteForReceive,其余走正常作废流程
                if (list[pos].t.dealTypeId == "6") {
                    requestDeleteForReceive(pos)
                } else {
                    requestDelete(pos)
                }
            }
            .show()
    }

    private fun requestDelete(pos: Int) {
        // A null id is sent as an empty string; on success the list is refreshed so it shows the
        // change.
        val id = list[pos].t.id
        AccountLogService.delete(id ?: "")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    refresh()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            }
            )
    }
    /**
     * 作废 dealTypeId 为 6 的流水
     * **/
    private fun requestDeleteForReceive(pos: Int) {
        // Same flow as requestDelete, but through deleteForReceive for the dealTypeId "6" rows.
        val id = list[pos].t.id
        AccountLogService.deleteForReceive(id ?: "")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    refresh()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            }
            )

    }

    /**
     *  账户列表-item-点击事件
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Opens the document behind the tapped row from its deal type and id; missing values are
        // passed as empty strings.
        super.onItemClick(adapter, view, position)
        val t = list[position].t
        OrderJumpUtils.jump(activity, t?.dealTypeId ?: "", t?.dealId ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 with data brings the edited search back from the filter screen and
        // replaces all filters before reloading; code 4402 with RESULT_OK only reloads with the
        // current filters.
        if (requestCode == 0x0 && data != null) {
            search = data.getSerializableExtra("search") as AccountLogSearch
            onLoad(false)
        } else if (requestCode == 4402 && resultCode == Activity.RESULT_OK) {
            onLoad(false)
        }
    }

    fun showCustomerDateDialog() {
        // The picker opens on the current range; only onConfirm changes the range, so leaving the
        // picker another way keeps the range and mDateTypeIndex as they were.
        DateSelectUtils(this).showDateDialog(mBeginDate, mEndDate, object : DateSelectUtils.Listener {
            override fun onConfirm(startDate: String, endDate: String) {
                // Confirming marks the selection as custom, so reopening the date dialog
                // preselects "自定义".
                mDateTypeIndex = 4
                mBeginDate = startDate
                mEndDate = endDate
                if (mBeginDate == mEndDate) {
                    tv_date.text = mBeginDate
                } else {
                    tv_date.text = "$mBeginDate ~ $mEndDate"
                }
                refresh()
            }
        })
    }
}
