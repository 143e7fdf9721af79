/*
 * Shows one supplier's money entries as a paged list with a summary header, filtered by tab,
 * document type, date range and order-number keyword. The header view built by initHeadView holds
 * the search box and type radio group, and it must be attached before any listener touches those
 * views. Every filter change writes into the shared SupplierDetailSearch or the mType/keyword
 * fields and then reloads from the first page through onLoad. onLoad turns that state into one
 * SupplierLogService request, refreshes the summary only for the first page, and hands the result
 * to ListActivity. The same search object is passed on to the share and pay-select screens, so
 * they see the filters currently shown.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.OrderType
import cn.evretra.android.saas.sales.entity.SupplierDetailSearch
import cn.evretra.android.saas.sales.entity.SupplierLogDetail
import cn.evretra.android.saas.sales.entity.SupplierLogDetailEntity
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.SupplierLogService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.SupplierLogDetailAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.OrderJumpUtils
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 供应商资金明细
 */
class SupplierLogDetailNewActivity : ListActivity<SupplierLogDetailAdapter, SupplierLogDetail>() {

    /**
     * These views live in the list header, not the activity layout, and are assigned only in
     * initHeadView, so reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var etvSearch: EditText
    private lateinit var mViewSearchType: View
    private lateinit var mRgType: RadioGroup

    private var supplierId: String? = null
    private var supplierName: String? = null
    /**
     * Payable total parsed from the last first-page response; it stays 0.0 until a first page
     * succeeds and is what the pay button forwards.
     */
    private var totalAmountToPay: Double = 0.0

    /**
     * Running sum of RecyclerView dy values, used as the list's vertical offset to fade the top
     * bar.
     */
    private var scrollY: Int = 0
    /**
     * Current search text; onLoad sends it only on the view_owe tab, while showListEmpty uses it
     * to choose the empty message.
     */
    private var keyword: String? = null

    /**
     * Filter state for shop, document type and date range, shared by reference with the share and
     * pay-select screens.
     */
    internal var search = SupplierDetailSearch()
    /**
     * 1 while the view_owe tab is selected and 2 for view_pay; onLoad maps it to the request's
     * type arguments.
     */
    private var mType = 1

    private lateinit var viewStatusBar: View
    private lateinit var viewSearch: LinearLayout

    internal var mDateList = ArrayList<String>()
    /**
     * Index into mDateList of the active date choice; 0 means no date limit and 5 means a custom
     * range.
     */
    internal var mDateIndex: Int = 0
    private var mTypeList = java.util.ArrayList<OrderType>()
    /**
     * When true, the shop id and name from the intent are copied into search, so every request is
     * limited to that shop.
     */
    private var mShopFlag: Boolean = false

    companion object {
        /**
         * The shop flag travels under the key "shop_flag", and onInit reads the shop extras only
         * when that flag is true.
         */
        fun start(context: Context, supplierId: String?, supplierName: String?, shopId: String?, shopName: String?, shopFlag: Boolean) {
            context.startActivity(Intent(context, SupplierLogDetailNewActivity::class.java)
                    .putExtra("supplierId", supplierId)
                    .putExtra("supplierName", supplierName)
                    .putExtra("shopId", shopId)
                    .putExtra("shopName", shopName)
                    .putExtra("shop_flag", shopFlag)
            )
        }
    }

    override fun onCreateAdapter(): SupplierLogDetailAdapter {
        return SupplierLogDetailAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        supplierId = intent.getStringExtra("supplierId")
        supplierName = intent.getStringExtra("supplierName")
        mShopFlag = intent.getBooleanExtra("shop_flag", false)
        if (mShopFlag) {
            search.shop_id = intent.getStringExtra("shopId")
            search.shop_name = intent.getStringExtra("shopName")
        }
        findViewById<TextView>(R.id.tv_title).text = supplierName
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.img_share).setOnClickListener {
            ShareSelectActivity.start(this, supplierId, search)
        }

        // Clearing first keeps the six choices from being appended twice if onInit runs again on
        // the same instance.
        mDateList.clear()
        mDateList.addAll(listOf("全部", "今天", "昨天", "近7天", "近30天", "自定义"))

        // The header must be built here, before the radio listener, initEvent and the status-bar
        // code below, because all of them use fields that initHeadView assigns.
        adapter.setHeaderView(initHeadView())

        /**
         * 单据类型分类
         */
        mRgType.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                // Each branch sets deal_type_id (rb_all clears it, the others use a fixed string
                // code), bolds only the checked button and reloads from the first page.
                R.id.rb_all -> {
                    search.deal_type_id = null

                    findViewById<RadioButton>(R.id.rb_all).paint.isFakeBoldText = true
                    findViewById<RadioButton>(R.id.rb_type1).paint.isFakeBoldText = false
                    findViewById<RadioButton>(R.id.rb_type2).paint.isFakeBoldText = false
                    findViewById<RadioButton>(R.id.rb_type3).paint.isFakeBoldText = false
                    onLoad(false)
                }
                R.id.rb_type1 -> {
                    search.deal_type_id = "1"

                    findViewById<RadioButton>(R.id.rb_all).paint.isFakeBoldText = false
                    findViewById<RadioButton>(R.id.rb_type1).paint.isFakeBoldText = true
                    findViewById<RadioButton>(R.id.rb_type2).paint.isFakeBoldText = false
                    findViewById<RadioButton>(R.id.rb_type3).paint.isFakeBoldText = false
                    onLoad(false)
                }
                R.id.rb_type3 -> {
                    search.deal_type_id = "21"

                    findViewById<RadioButton>(R.id.rb_all).paint.isFakeBoldText = false
                    findViewById<RadioButton>(R.id.rb_type1).paint.isFakeBoldText = false
                    findViewById<RadioButton>(R.id.rb_type2).paint.isFakeBoldText = false
                    findViewById<RadioButton>(R.id.rb_type3).paint.isFakeBoldText = true
                    onLoad(false)
                }
                R.id.rb_type2 -> {
                    search.deal_type_id = "3"

                    findViewById<RadioButton>(R.id.rb_all).paint.isFakeBoldText = false
                    findViewById<RadioButton>(R.id.rb_type1).paint.isFakeBoldText = false
                    findViewById<RadioButton>(R.id.rb_type2).paint.isFakeBoldText = true
                    findViewById<RadioButton>(R.id.rb_type3).paint.isFakeBoldText = false
                    onLoad(false)
                }
            }
        }

        // Runs after the header exists because it wires etvSearch and viewSearch.
        initEvent()

        // Two spacers, one in the activity layout and one in the header, are set to the status bar
        // height so content starts below the bar.
        val statusBarH = StatusBarUtils.getStatusBarHeight(this)


        // The cast requires the spacer's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        val findViewById = findViewById<View>(R.id.view_status) as View
        val layoutParams = findViewById.layoutParams
        val layoutParams2 = layoutParams as LinearLayout.LayoutParams
        layoutParams2.height = statusBarH
        findViewById.layoutParams = layoutParams2


        // viewStatusBar is the header's spacer, assigned in initHeadView, and its parent must also
        // be a LinearLayout.
        val layoutParams1 = viewStatusBar.layoutParams
        val layoutParams3 = layoutParams1 as LinearLayout.LayoutParams
        layoutParams3.height = statusBarH
        viewStatusBar.layoutParams = layoutParams3
    }

    /**
     * 获取单据类型列表
     */
    private fun getTypeList() {
        // Replaces mTypeList with the server's document types on success; a null body leaves the
        // list empty.
        SupplierLogService.getTypeList()
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OrderType>>() {
                    override fun onSucceed(t: List<OrderType>?) {
                        mTypeList.clear()
                        t?.let { mTypeList.addAll(it) }
                    }
                })

    }

    private fun initEvent() {
        // Fades the top bar from transparent to white as the list scrolls, and tracks the state in
        // the inherited mCurrentState.
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollY += dy
                // Example: with mMaxScrollHeight 200 and scrollY 50, the bar is white at alpha
                // 0.25; past 200 it counts as collapsed and is fully opaque.
                if (Math.abs(scrollY) > 0 && scrollY <= mMaxScrollHeight) {
                    //中间状态
                    mCurrentState = State.SCROLLING
                    val val0 = scrollY * 1.0f / mMaxScrollHeight//%
                    findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.WHITE)
                    findViewById<LinearLayout>(R.id.view_head).alpha = val0
                } else if (scrollY == 0) {
                    //展开状态
                    mCurrentState = State.EXPANDED
                    findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.TRANSPARENT)
                    findViewById<LinearLayout>(R.id.view_head).alpha = 1f
                } else {
                    //折叠状态
                    if (mCurrentState != State.COLLAPSED) {
                        // Repaints only on entering the collapsed state, so the views are not
                        // reset on every scroll event beyond the limit.
                        findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.WHITE)
                        findViewById<LinearLayout>(R.id.view_head).alpha = 1f
                    }
                    mCurrentState = State.COLLAPSED
                }
            }
        })

        // Tapping the tab that is already active does nothing. Switching to it restyles the tabs,
        // shows the document-type bar and reloads from the first page.
        findViewById<RelativeLayout>(R.id.view_owe).setOnClickListener {
            if (mType != 1) {
                mType = 1
                findViewById<TextView>(R.id.tv_owe).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<TextView>(R.id.tv_type_pay).setTextColor(resources.getColor(R.color.color_111928))
                findViewById<TextView>(R.id.tv_owe).setTypeface(null, Typeface.BOLD)
                findViewById<TextView>(R.id.tv_type_pay).setTypeface(null, Typeface.NORMAL)
                findViewById<View>(R.id.line_owe).visibility = View.VISIBLE
                findViewById<View>(R.id.line_pay).visibility = View.INVISIBLE

                mViewSearchType.visibility = View.VISIBLE
                onLoad(false)
            }
        }

        // The pay tab hides the document-type bar, and onLoad drops the keyword while this tab is
        // active.
        findViewById<RelativeLayout>(R.id.view_pay).setOnClickListener {
            if (mType != 2) {
                mType = 2
                findViewById<TextView>(R.id.tv_type_pay).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<TextView>(R.id.tv_owe).setTextColor(resources.getColor(R.color.color_111928))
                findViewById<TextView>(R.id.tv_type_pay).setTypeface(null, Typeface.BOLD)
                findViewById<TextView>(R.id.tv_owe).setTypeface(null, Typeface.NORMAL)
                findViewById<View>(R.id.line_owe).visibility = View.INVISIBLE
                findViewById<View>(R.id.line_pay).visibility = View.VISIBLE

                mViewSearchType.visibility = View.GONE
                onLoad(false)
            }
        }

        // The dialog preselects mDateIndex. The last entry (index 5) always opens the custom range
        // picker, and the other entries set fixed ranges.
        findViewById<TextView>(R.id.tv_date).setOnClickListener {
            CommonSelectDialog.Builder(this as FragmentActivity)
                    .title("选择日期")
                    .items(mDateList)
                    .itemsCallbackSingleChoice(mDateIndex) { _, _, which, _ ->
                        if (which == 5) {
                            // Dates, label and mDateIndex change only after the picker is
                            // confirmed, so cancelling keeps the previous filter.
                            showCustomerDateDialog()
                        } else {
                            // Picking the entry already active skips the reload.
                            if (mDateIndex == which) {
                                return@itemsCallbackSingleChoice
                            }
                            mDateIndex = which
                            findViewById<TextView>(R.id.tv_date).setText(mDateList[mDateIndex])
                            // Example: choosing "近7天" (index 3) sets start to
                            // DateUtils.getLast7Days() and end to today; index 0 clears both, so
                            // the request has no date limit.
                            if (mDateIndex == 0) {
                                search.start_date = null
                                search.end_date = null
                            } else if (mDateIndex == 1) {
                                search.start_date = DateUtils.getToday()
                                search.end_date = DateUtils.getToday()
                            } else if (mDateIndex == 2) {
                                search.start_date = DateUtils.getYesterday()
                                search.end_date = DateUtils.getYesterday()
                            } else if (mDateIndex == 3) {
                                search.start_date = DateUtils.getLast7Days()
                                search.end_date = DateUtils.getToday()
                            } else if (mDateIndex == 4) {
                                search.start_date = DateUtils.getLast30Days()
                                search.end_date = DateUtils.getToday()
                            }
                            // The preset path calls the inherited refresh(), while the custom path
                            // in showCustomerDateDialog calls onLoad(false).
                            refresh()
                        }
                    }
                    .show()
        }

        // skipInitialValue stops a load on subscribe. debounce waits until typing pauses for
        // Constant.TEXT_CHANGE_TIME_SPAN ms, and the result is delivered on the main thread before
        // touching views.
        RxTextView.textChanges(etvSearch)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    keyword = it.toString()
                    onLoad(isLoadMore = false)
                }

        // The search key loads at once, without the debounce delay, and also hides the keyboard
        // and drops focus.
        etvSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { //判断是否是“SEARCH”键
                keyword = etvSearch.text.toString()
                KeyboardUtils.hideSoftInput(this)
                clearSearchFocus()
                onLoad(isLoadMore = false)
            }
            // Returning false leaves the action unconsumed, so the system's default handling still
            // runs.
            return@setOnEditorActionListener false
        }

        findViewById<RoundTextView>(R.id.tv_pay).setOnClickListener {
            // Forwards the payable total from the latest first-page load.
            SupplierLogPayActivity.start(this, supplierId, supplierName, false, totalAmountToPay, null, mShopFlag)
        }

        findViewById<RoundTextView>(R.id.tv_pay_select).setOnClickListener {
            // Passes the live search object, so the next screen sees the current shop, type and
            // date filters.
            SupplierLogPaySelectActivity.start(this, supplierId, supplierName,search)
        }
    }

    /**
     * Making the container focusable gives focus somewhere to go when the EditText clears it, so
     * the cursor leaves the search box.
     */
    private fun clearSearchFocus() {
        viewSearch.isFocusable = true
        viewSearch.isFocusableInTouchMode = true
        etvSearch.clearFocus()
    }

    /**
     * The picker opens prefilled with the current range. On confirm it stores both dates, marks
     * the custom index, shows "start 至 end" and reloads the first page.
     */
    internal fun showCustomerDateDialog() {
        DateSelectUtils(this).showDateDialog(search.start_date, search.end_date, object : DateSelectUtils.Listener {
            override fun onConfirm(startDate: String, endDate: String) {
                search.start_date = startDate
                search.end_date = endDate
                mDateIndex = 5
                findViewById<TextView>(R.id.tv_date).setText(search.start_date + " 至 " + search.end_date)
                onLoad(false)
            }
        })
    }

    /**
     * Inflated without a parent. It assigns every lateinit header field, so it must run before
     * those fields are used.
     */
    private fun initHeadView(): View {
        val headView = layoutInflater.inflate(R.layout.header_supplier_log_detail, null)

        viewStatusBar = headView.findViewById(R.id.view_status2)
        viewSearch = headView.findViewById(R.id.view_search)
        etvSearch = headView.findViewById(R.id.et_search)
        mViewSearchType = headView.findViewById(R.id.view_search_type)
        mRgType = headView.findViewById(R.id.rg_type)
        // Bolds rb_all up front so the styling matches the "all types" filter that search starts
        // with.
        headView.findViewById<RadioButton>(R.id.rb_all).paint.isFakeBoldText = true
        etvSearch.setHint("搜索单号")

        return headView
    }


    override fun onLoad(isLoadMore: Boolean) {
        // Page offset from the inherited listData; a non-load-more call yields the first page,
        // which onSucceed recognises as 0.
        val pageStart = listData.getPageStart(isLoadMore)

        var type: String? = null//类型
        var type_search: String? = null
        var keyword = keyword

        // The owe tab sends type_search "1" with the keyword. The pay tab sends type "1" and no
        // keyword, and any other mType sends neither.
        if (mType == 1) {
            type_search = "1"
        } else if (mType == 2) {
            type = "1"
        }

        if (mType != 1) {
            keyword = null
        }

        // Requests 20 rows per page. supplierId!! throws if the activity was started without a
        // supplierId extra.
        SupplierLogService.getSupplierDetailList(
                pageStart, 20,
                supplierId!!,
                type,
                type_search,
                keyword,
                search
        )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SupplierLogDetailEntity>() {
                    override fun onSucceed(t: SupplierLogDetailEntity?) {
                        t?.let {
                            // The summary header is refreshed only from the first page, so paging
                            // further keeps the totals from that first response.
                            if (pageStart == 0) {
                                it.other?.let {
                                    totalAmountToPay = NumberUtils.toDouble(it.amountTopay)

                                    findViewById<TextView>(R.id.tv_payable_balance).text = it.amountTopay.formatMoneyText()
                                    findViewById<TextView>(R.id.tv_owe_count).text = "应付" + it.totalCount + "笔"
                                    findViewById<TextView>(R.id.tv_init).text = "（含期初¥" + NumberUtils.toString(it.initAmount, 2) + "）"
                                    findViewById<TextView>(R.id.tv_paid_amount).text = it.amountPaid.formatMoneyText()
                                    findViewById<TextView>(R.id.tv_discount_amount).text = it.discountAmount.formatMoneyText()
                                    findViewById<TextView>(R.id.tv_pay_amount).text = NumberUtils.toString(it.totalAmountTopay, 2).formatMoneyText()
                                }
                            }
                            // Stamps the page offset on the entity before onLoadSuccess.
                            it.start = pageStart
                            onLoadSuccess(it)
                        }
                    }

                    // Hands the inherited pageView to HttpObserver.
                    override fun showPageView() = pageView
                })
    }

    /**
     * Opens the document behind the tapped row using its deal type and deal id. The cast fails if
     * the adapter returns another item type.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val logDetail = adapter?.getItem(position) as SupplierLogDetail
        OrderJumpUtils.jump(this, logDetail.dealTypeId, logDetail.dealId)
    }

    override fun onCreateContentResId() = R.layout.activity_supplier_log_detail_new

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK with request code 4375 reloads the first page; every other result is
        // ignored.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 4375) {
            onLoad(false)
        }
    }

    /**
     * With no keyword it shows the no-data icon and text, and with a keyword it shows the
     * no-search-result pair. The view is then fixed at 300dp tall.
     */
    override fun showListEmpty() {
        val emptyView = View.inflate(this, R.layout.layout_account_empty, null)
        val iv = emptyView.findViewById<ImageView>(R.id.iv_empty_flag)
        val tv = emptyView.findViewById<TextView>(R.id.tv_empty_name)
        if (keyword.isNullOrEmpty()) {
            iv.setImageResource(R.mipmap.ic_collect_money_empty)
            tv.text = "暂无数据"
        } else {
            iv.setImageResource(R.mipmap.ic_common_empty)
            tv.text = "暂无搜索结果"
        }
        adapter.emptyView = emptyView
        // The cast assumes the empty view's layout params are RecyclerView.LayoutParams once it is
        // given to the adapter.
        val layoutParams = adapter.emptyView.layoutParams
        val layoutParams1 = layoutParams as RecyclerView.LayoutParams
        layoutParams1.height = DensityUtil.dip2px(this, 300f)
        adapter.emptyView.layoutParams = layoutParams1
    }

    /**
     * Tab entry that carries only a title and returns 0 for both the selected and unselected icon.
     */
    class TabEntity(var title: String) : com.flyco.tablayout.listener.CustomTabEntity {
        override fun getTabSelectedIcon(): Int {
            return 0
        }

        override fun getTabUnselectedIcon(): Int {
            return 0
        }

        override fun getTabTitle(): String {
            return title
        }
    }

}
