/*
 * Shows one customer's account detail as a paged list that switches between owed orders and
 * receipts, with a collapsing header, order-number search, owed-type tabs and a date-range picker.
 * Tab, search, date and radio handlers write into the shared CustomerDocSearch and the filter
 * fields, then call onLoad or refresh to reload from the first page. onLoad chooses the
 * FinanceService call from filterPay and filterOwed, and its success handler fills the summary
 * header for the current mType before passing the result to the base list. onInit must call
 * initHead before it wires the search box, adds the header or sizes the status bar, because those
 * steps use views that initHead looks up.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.CustomerDoc
import cn.evretra.android.saas.sales.entity.CustomerDocData
import cn.evretra.android.saas.sales.entity.CustomerDocSearch
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.CustomerDocAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import com.blankj.utilcode.util.KeyboardUtils
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Flowable

import kotlinx.android.synthetic.main.activity_customer_account_detail.*

import java.util.concurrent.TimeUnit

/**
 * 类说明： 客户账务明细
 */
class CustomerAccountDetailActivity : ListActivity<CustomerDocAdapter, CustomerDoc>() {
    /**
     * Read from the "customer" extra in onInit; null when the first start overload is given null,
     * so every later access is null-safe.
     */
    private var customer: Customer? = null
    /**
     * Shared filter state read by both list requests and passed on to the share, print and
     * receipts screens, so they open with the same order number and dates.
     */
    private var search = CustomerDocSearch()
    private lateinit var viewStatusBar: View
    private lateinit var viewSearch: LinearLayout
    private lateinit var etvSearch: EditText
    private lateinit var mViewSearchType: View
    private val MENU_ITEM_PRINT_ID = Menu.FIRST + 10
    /**
     * filterOwed and filterPay are set as an opposite pair by the two tab handlers; owed starts as
     * "1", so the first load fetches owed orders.
     */
    private var filterOwed: String? = "1"
    private var filterPay: String? = null
    /**
     * Stays as the intent's value, which may be null, and is copied into search.shopId only when
     * it is non-empty.
     */
    var shop_id: String? = ""
    /**
     * Last successful response, used by the receipts button to pass the total amount owed; it is
     * null until the first load succeeds.
     */
    private var data: CustomerDocData? = null
    /**
     * Running sum of every scroll dy, used as the list's scroll offset to fade the header in.
     */
    private var scrollY: Int = 0
    private var view_head_log_custom: View? = null
    private lateinit var mRgType: RadioGroup
    private var mDateList = ArrayList<String>()
    /**
     * 1 is the owed tab and 2 the receipts tab; it decides which summary block onSucceed fills and
     * stops a tab tap from reloading when that tab is already active.
     */
    private var mType = 1
    /**
     * Index into mDateList for the current date choice; 5 is set only after a custom range is
     * confirmed.
     */
    private var mDateIndex: Int = 0
    /**
     * Sent only with the owed-order request; the radio buttons in the header set it to "0", "1" or
     * "2".
     */
    private var owedType: String? = "0" //欠款单类型  0全部

    companion object {
        /**
         * Passes no shopId, so the search stays unscoped to a shop.
         */
        fun start(context: Context, customer: Customer?) {
            val intent = Intent(context, CustomerAccountDetailActivity::class.java).apply {
                putExtra("customer", customer)
            }
            context.startActivity(intent)
        }

        fun start(context: Context, customer: Customer, shop_id: String?) {
            val intent = Intent(context, CustomerAccountDetailActivity::class.java).apply {
                putExtra("customer", customer)
                putExtra("shopId", shop_id)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_customer_account_detail
    }

    override fun onCreateAdapter(): CustomerDocAdapter {
        return CustomerDocAdapter(list)
    }

    override fun showListEmpty() {
        // The empty view is inflated fresh on each call, and its picture and text depend on
        // whether an order-number search is active.
        val view = View.inflate(this, R.layout.layout_account_empty, null)
        //图片显示的id
        val iv_empty_flag = view.findViewById<ImageView>(R.id.iv_empty_flag)
        val tv_empty_name = view.findViewById<TextView>(R.id.tv_empty_name)
        if (search.orderNo.isNullOrEmpty()) {
            iv_empty_flag.setImageResource(R.mipmap.ic_collect_money_empty)
            tv_empty_name.text = "暂无数据"
        } else {
            iv_empty_flag.setImageResource(R.mipmap.ic_common_empty)
            tv_empty_name.text = "暂无搜索结果"
        }
        adapter.setEmptyView(view)
        //改变emptyView的高度
        val layoutParams = adapter.emptyView.layoutParams as RecyclerView.LayoutParams
        // Fixed at 300dp, converted to pixels for this screen's density.
        layoutParams.height = DensityUtil.dip2px(this, 300f)
        adapter.emptyView.layoutParams = layoutParams
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The first start overload accepts a null Customer, so the extra may be null here.
        customer = intent.getSerializableExtra("customer") as Customer?
        shop_id = intent.getStringExtra("shopId")
        mDateList.clear()
        // The order of these labels must match the index cases in the date dialog: 0 clears the
        // range, 1–4 are presets, 5 opens the custom picker.
        mDateList.addAll(listOf("全部", "今天", "昨天", "近7天", "近30天", "自定义"))
        search.beginDate = null
        search.endDate = null
        if (!TextUtils.isEmpty(shop_id)) {
            search.shopId = shop_id
        }
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = customer?.name
        initHead()
        // The header holds the search box and owed-type radios, so it scrolls with the list rather
        // than staying fixed.
        adapter!!.addHeaderView(view_head_log_custom)//header
        //首次进入不调用这里的接口，因为onLoad方法默认会加载第一页的数据，会再次调用，在这里调用请注意一下
        RxTextView.textChanges(etvSearch).skipInitialValue()
            .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
            .compose(RxHelper.ioMainThread())
            .compose(bindUntilDestroy())
            .subscribe {
                // Each keystroke restarts the debounce wait, so only text that stays unchanged for
                // TEXT_CHANGE_TIME_SPAN triggers a reload from the first page.
                search.orderNo = it.toString()
                onLoad(isLoadMore = false)
            }
        etvSearch!!.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // The IME search key reloads at once without waiting for the debounce;
                    // returning false leaves the editor's default handling in place.
                    search.orderNo = etvSearch.text.toString()
                    KeyboardUtils.hideSoftInput(this@CustomerAccountDetailActivity)
                    clearSearchFocus()
                    onLoad(isLoadMore = false)
                }
            }
            false
        }
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollY += dy
                // Between 0 and mMaxScrollHeight the header fades in with the offset; for example,
                // with a maximum of 300 and scrollY 150, alpha is 0.5.
                if (Math.abs(scrollY) > 0 && scrollY <= mMaxScrollHeight) {
                    mCurrentState = BaseActivity.State.SCROLLING
                    val alpha =
                        scrollY * 1.0f / mMaxScrollHeight
                    view_head.setBackgroundColor(Color.WHITE)
                    view_head.alpha = alpha//.alpha [0.0 .. 1.0]
                } else if (scrollY == 0) {
                    mCurrentState = BaseActivity.State.EXPANDED
                    view_head.setBackgroundColor(Color.TRANSPARENT)
                    view_head.alpha = 1F//.alpha [0.0 .. 1.0]
                } else {
                    // Past the maximum, the background and alpha are set only when first entering
                    // COLLAPSED, not on every further scroll event.
                    if (mCurrentState != BaseActivity.State.COLLAPSED) {
                        view_head.setBackgroundColor(Color.WHITE)
                        view_head.alpha = 1F
                    }
                    mCurrentState = BaseActivity.State.COLLAPSED
                }
            }
        })
        initEvent()
        val statuBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val statusLayoutParams = findViewById<View>(R.id.view_status).layoutParams as LinearLayout.LayoutParams
        statusLayoutParams.height = statuBarHeight
        findViewById<View>(R.id.view_status).layoutParams = statusLayoutParams
        (viewStatusBar.layoutParams as LinearLayout.LayoutParams).height = statuBarHeight
        viewStatusBar.requestLayout()
    }

    private fun initHead() {
        val mInflater = LayoutInflater.from(this)
        // Inflated without a parent; it is attached later as the adapter header in onInit.
        view_head_log_custom = mInflater.inflate(R.layout.view_head_log_custom, null)
        viewStatusBar = view_head_log_custom?.findViewById<View>(R.id.view_status2) as View
        viewSearch = view_head_log_custom?.findViewById<LinearLayout>(R.id.view_search) as LinearLayout
        etvSearch = view_head_log_custom?.findViewById<EditText>(R.id.et_search) as EditText
        mViewSearchType = view_head_log_custom?.findViewById<View>(R.id.ll_search_type) as View
        mRgType = view_head_log_custom?.findViewById<RadioGroup>(R.id.rg_type) as RadioGroup
        (view_head_log_custom?.findViewById<RadioButton>(R.id.rb_all) as RadioButton).paint.setFakeBoldText(true)
        etvSearch.hint = "搜索单号"
        // Each radio stores its owed type and reloads from the first page, then bolds only the
        // checked button.
        mRgType.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_all -> {
                    owedType = "0"
                    onLoad(isLoadMore = false)
                    findViewById<RadioButton>(R.id.rb_all).paint.setFakeBoldText(true)
                    findViewById<RadioButton>(R.id.rb_type1).paint.setFakeBoldText(false)
                    findViewById<RadioButton>(R.id.rb_type2).paint.setFakeBoldText(false)
                }
                R.id.rb_type1 -> {
                    owedType = "1"
                    onLoad(isLoadMore = false)
                    findViewById<RadioButton>(R.id.rb_all).paint.setFakeBoldText(false)
                    findViewById<RadioButton>(R.id.rb_type1).paint.setFakeBoldText(true)
                    findViewById<RadioButton>(R.id.rb_type2).paint.setFakeBoldText(false)
                }
                R.id.rb_type2 -> {
                    owedType = "2"
                    onLoad(isLoadMore = false)
                    findViewById<RadioButton>(R.id.rb_all).paint.setFakeBoldText(false)
                    findViewById<RadioButton>(R.id.rb_type1).paint.setFakeBoldText(false)
                    findViewById<RadioButton>(R.id.rb_type2).paint.setFakeBoldText(true)
                }
            }
        }
    }

    private fun clearSearchFocus() {
        // Making the container focusable gives focus somewhere to go when the EditText drops it
        // after a search.
        viewSearch.isFocusable = true
        viewSearch.isFocusableInTouchMode = true
        etvSearch.clearFocus()
    }

    private fun initEvent() {
        this.view_owe.setOnClickListener {
            // Switching to owed clears filterPay and shows the owed-type radios, so onLoad takes
            // the owed-order branch.
            if (mType != 1) {
                mType = 1
                tv_owe.setTextColor(resources.getColor(R.color.colorAccent))
                tv_type_pay.setTextColor(resources.getColor(R.color.color_111928))
                tv_owe.setTypeface(null, Typeface.BOLD)
                tv_type_pay.setTypeface(null, Typeface.NORMAL)
                line_owe.visibility = View.VISIBLE
                line_pay.visibility = View.INVISIBLE
                mViewSearchType.visibility = View.VISIBLE
                filterPay = null
                filterOwed = "1"
                onLoad(isLoadMore = false)
            }
        }
        this.view_pay.setOnClickListener {
            // Switching to receipts sets filterPay and hides the owed-type radios, because
            // owedType is not sent with the receipt request.
            if (mType != 2) {
                mType = 2
                tv_type_pay.setTextColor(resources.getColor(R.color.colorAccent))
                tv_owe.setTextColor(resources.getColor(R.color.color_111928))
                tv_type_pay.setTypeface(null, Typeface.BOLD)
                tv_owe.setTypeface(null, Typeface.NORMAL)
                line_owe.visibility = View.INVISIBLE
                line_pay.visibility = View.VISIBLE
                mViewSearchType.visibility = View.GONE
                filterPay = "1"
                filterOwed = null
                onLoad(isLoadMore = false)
            }
        }
        findViewById<RoundTextView>(R.id.tv_receipts).setOnClickListener {
            // The flag is true only when isShopInitAmount equals "1", and the owed total comes
            // from the last loaded response.
            CustomerLogPayActivity.start(
                this,
                customer?.customId, customer?.name,
                customer?.isShopInitAmount == "1", data?.other?.totalAmountOwed, null
            )
        }
        findViewById<RoundTextView>(R.id.tv_doc_receipts).setOnClickListener {
            DocReceiptsListActivity.start(activity, customer, search)
        }
        //返回按钮
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }
        //分享按钮
        findViewById<ImageView>(R.id.img_share).setOnClickListener {
            // Passes the current date range only; the order number and shop are not forwarded
            // here.
            BillShareActivity.start(this, customer, search.beginDate, search.endDate)
        }
        //打印按钮
        findViewById<ImageView>(R.id.img_print).setOnClickListener {
            CustomerLogPrintSelectActivity.start(
                this,
                customer?.customId, customer?.name,
                search.beginDate, search.endDate,
                search.orderNo, shop_id
            )
        }
        findViewById<TextView>(R.id.tv_date).setOnClickListener {
            CommonSelectDialog.Builder(this)
                .title("选择日期").items(mDateList)
                .itemsCallbackSingleChoice(mDateIndex) { _, _, i, _ ->
                    when (i) {
                        // The custom choice leaves mDateIndex and the label unchanged here; both
                        // are updated only when the picker is confirmed.
                        5 -> {
                            showCustomerDateDialog()
                        }
                        else -> {
                            // Choosing the already selected preset does nothing, so it causes no
                            // reload.
                            if (mDateIndex == i) {
                                return@itemsCallbackSingleChoice
                            }
                            mDateIndex = i
                            findViewById<TextView>(R.id.tv_date).text = mDateList[mDateIndex]
                            if (mDateIndex == 0) {
                                search.beginDate = null
                                search.endDate = null
                            } else if (mDateIndex == 1) {
                                search.beginDate = DateUtils.getToday()
                                search.endDate = DateUtils.getToday()
                            } else if (mDateIndex == 2) {
                                search.beginDate = DateUtils.getYesterday()
                                search.endDate = DateUtils.getYesterday()
                            } else if (mDateIndex == 3) {
                                // Multi-day presets end today and begin on the date DateUtils
                                // returns for the period.
                                search.beginDate = DateUtils.getLast7Days()
                                search.endDate = DateUtils.getToday()
                            } else if (mDateIndex == 4) {
                                search.beginDate = DateUtils.getLast30Days()
                                search.endDate = DateUtils.getToday()
                            }
                            refresh()
                        }
                    }
                }
                .show()
        }
    }


    fun showCustomerDateDialog() {
        // The picker opens with the current range, which is null when "all" is selected.
        DateSelectUtils(this).showDateDialog(
            search.beginDate,
            search.endDate,
            object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    search.beginDate = startDate
                    search.endDate = endDate
                    mDateIndex = 5
                    findViewById<TextView>(R.id.tv_date).text = (search.beginDate + " 至 " + search.endDate)
                    //重新请求接口
                    onLoad(isLoadMore = false)
                }

            })
    }

    override fun onLoad(isLoadMore: Boolean) {
        val apiFlowable = when {
            // filterPay is checked first; if neither filter is "1", no request is made and the
            // list is left as it is.
            filterPay == "1" -> getReceiptApi(isLoadMore)
            filterOwed == "1" -> getArrearsReceiptApi(isLoadMore)
            else -> null
        }
        apiFlowable?.subscribe(object : HttpObserver<CustomerDocData>() {
            override fun showPageView(): IPageView {
                return this@CustomerAccountDetailActivity
            }

            override fun onSucceed(t: CustomerDocData?) {
                // Stored for the receipts button before the header is filled.
                data = t!!
                // This total is updated on every load, whichever tab is active.
                tv_owe_value.text = data?.other?.totalAmountOwed.formatMoneyText()
                when (mType) {
                    1 -> {
                        //欠款信息
                        setOweHeadData(t)
                    }
                    2 -> {
                        setReceiptHeadData(t)
                    }
                }
                // Passes the page to the base list only after the header has been filled.
                onLoadSuccess(t)

            }
        })
    }

    private fun getArrearsReceiptApi(isLoadMore: Boolean): Flowable<CustomerDocData> {
        // The page start is computed once and stamped onto the response, so the result carries the
        // offset it was requested with.
        val pageStart = listData.getPageStart(isLoadMore)
        return FinanceService.getOwedOrder(
            customer?.customId, pageStart, Int.MAX_VALUE,
            search.beginDate, search.endDate,
            search.accountsTypeId, search.orderNo,
            search.employeeId, search.shopId, owedType, search.accountId
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .flatMap { t: CustomerDocData ->
                t.start = pageStart
                Flowable.just(t)
            }
    }

    private fun getReceiptApi(isLoadMore: Boolean): Flowable<CustomerDocData> {
        val pageStart = listData.getPageStart(isLoadMore)
        return FinanceService.getCustomReceiptList(
            customer?.customId, pageStart, 20,
            search.beginDate, search.endDate,
            search.accountsTypeId, search.orderNo,
            search.employeeId, search.shopId, search.stateId, search.accountId
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .flatMap { t: CustomerDocData ->
                t.start = pageStart
                Flowable.just(t)
            }
    }

    private fun setOweHeadData(data: CustomerDocData) {
        // Shows the owed block and hides the receipt block, so only one summary is visible at a
        // time.
        vg_owe.visibility = View.VISIBLE
        vg_receipt.visibility = View.GONE
        //客户本期欠款
        tv_amount_owe.text = data.other?.amountOwed.formatMoneyText()
        tv_count_owe.text = "欠款" + data.other?.totalCount + "笔"
        // The opening-balance owed amount comes from data.init, while the other figures come from
        // data.other.
        tv_init.text = "（含期初¥" + NumberUtils.toStringDecimal(data.init?.owedAmount) + "）"
        tv_total_due_count.text = "到期" + NumberUtils.toInt(data.other?.totalDueCount) + "笔"
        tv_total_over_due_count.text = "逾期" + NumberUtils.toInt(data.other?.totalOverDueCount) + "笔"
        tv_total_due_amount.text = data.other?.totalDueAmount.formatMoneyText()
        tv_total_over_due_amount.text = data.other?.totalOverDueAmount.formatMoneyText()
    }

    private fun setReceiptHeadData(data: CustomerDocData) {
        vg_owe.visibility = View.GONE
        vg_receipt.visibility = View.VISIBLE
        //本期收款
        tv_amount_receipt.text = data.other?.amountReceived.formatMoneyText()
        // Shows the discount amount beside the received total.
        tv_amount_floor.text = "（已优惠¥" + NumberUtils.toStringDecimal(data.other?.discountAmount) + "）"
        tv_count_receipt.text = "收款" + data.other?.totalCount + "笔"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Reloads only when this request code returns RESULT_OK with the paySuccess extra set
            // to true; any other result leaves the list unchanged.
            4368 -> {
                if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra(
                        "paySuccess",
                        false
                    )
                ) {
                    refresh()
                }
            }
        }
    }


}
