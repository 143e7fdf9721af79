/*
 * Lists a customer's owed orders for a date range and lets the user tick orders and an
 * opening-balance row while a running count and total are shown. onLoad asks FinanceService for
 * one page. On success it keeps the opening-balance document in customerDocDetail, passes the data
 * to the list base class, fills the opening-balance labels and recomputes the totals. Item clicks,
 * the select-all label and the opening-balance checkbox each change selection state and then call
 * refreshTotalUi, which rebuilds checkList through getCheckList. The select-all icon and
 * mIsAllSelect are kept in step by setCheckedAll and refreshCheckedAllUi.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.CustomerDoc
import cn.evretra.android.saas.sales.entity.CustomerDocData
import cn.evretra.android.saas.sales.entity.CustomerDocSearch
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.BillShareAdapter
import cn.evretra.android.saas.sales.util.DateUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 分享欠款单
 */
class BillShareActivity : ListActivity<BillShareAdapter, CustomerDoc>() {


    /**
     * Its customId is the customer id sent with every load, so it is null when the extra is
     * absent.
     */
    private var customer: Customer? = null
    private var shopId: String? = null
    /**
     * Filter values passed to getOwedOrder. Only the dates and shopId are set here; the other
     * fields keep whatever CustomerDocSearch() gives them.
     */
    private var search: CustomerDocSearch = CustomerDocSearch()

    /**
     * The three select-all icons are assigned in onInit, so the select-all code must not run
     * before onInit.
     */
    lateinit var drawableUnSelect: Drawable
    lateinit var drawableHalfSelect: Drawable
    lateinit var drawableSelect: Drawable


    companion object {
        /**
         * onInit reads the extras back under these keys; either date may be null.
         */
        fun start(context: Context, customer: Customer?, beginDate: String?, endDate: String?) {
            val intent = Intent(context, BillShareActivity::class.java)
            intent.putExtra("customer", customer)
            intent.putExtra("beginDate", beginDate)
            intent.putExtra("endDate", endDate)
            context.startActivity(intent)
        }
    }

    override fun onCreateToolbarTitle(): CharSequence {
        return "分享欠款单"
    }

    override fun onCreateAdapter(): BillShareAdapter {
        return BillShareAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The Customer extra may be missing, since start() accepts null.
        this.customer = intent.getSerializableExtra("customer") as Customer?
        this.search.beginDate = intent.getStringExtra("beginDate")
        // A missing end date falls back to DateUtil.getDate(), while a missing begin date stays
        // null.
        this.search.endDate = intent.getStringExtra("endDate") ?: DateUtil.getDate()
        // The stored shop id replaces the search default only when it is non-empty.
        if (!TextUtils.isEmpty(SpUtils.getString("sp_shop_id"))) {
            this.search.shopId = SpUtils.getString("sp_shop_id")
        }

        // 设定btn的图片的大小
        drawableUnSelect = resources.getDrawable(R.mipmap.icon_radio_button_unchecked)
        // setCompoundDrawables draws with the drawable's current bounds, so each icon is sized to
        // its intrinsic minimum here, or it would not show.
        drawableUnSelect.setBounds(0, 0, drawableUnSelect.minimumWidth, drawableUnSelect.minimumHeight)
        drawableHalfSelect = resources.getDrawable(R.mipmap.icon_radio_button_half_checked)
        drawableHalfSelect.setBounds(0, 0, drawableHalfSelect.minimumWidth, drawableHalfSelect.minimumHeight)
        drawableSelect = resources.getDrawable(R.mipmap.icon_radio_button_checked)
        drawableSelect.setBounds(0, 0, drawableSelect.minimumWidth, drawableSelect.minimumHeight)

        //=============================期初数据 begin==============================
        findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener { buttonView, isChecked ->
            getCheckList()
            // The count and sum now include or leave out customerDocDetail. The select-all icon is
            // not touched, because it reflects only the list rows.
            refreshTotalUi()
        }
        //=============================期初数据 end==============================
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener {
            // This toggles from the flag, not from the rows. With one of three rows ticked the
            // flag is false, so a tap ticks all three.
            mIsAllSelect = !mIsAllSelect
            setCheckedAll(mIsAllSelect)
            refreshTotalUi()
        }
        findViewById<RoundTextView>(R.id.btn_share).setOnClickListener {
            val isInitDataSelect = findViewById<CheckBox>(R.id.cb_select).isChecked
            // Sharing needs the opening balance checked or at least one ticked row, because
            // getCheckIds is empty only when nothing is selected.
            if (!isInitDataSelect && TextUtils.isEmpty(getCheckIds())) {
                ToastUtils.showShort("请选择期初或者欠款单")
                return@setOnClickListener
            }
            ToastUtils.show("暂不支持分享功能")
        }
    }

    /**
     * True only when every loaded row is ticked, as set by refreshCheckedAllUi or setCheckedAll;
     * the opening balance is not part of it.
     */
    private var mIsAllSelect: Boolean = false
    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // Each request asks for a page of 500 starting at the offset from listData, filtered by
        // the search fields.
        FinanceService.getOwedOrder(customer?.customId, start, 500, search.beginDate,
                search.endDate, search.accountsTypeId, search.orderNo, search.employeeId,
                search.shopId, "0", search.accountId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerDocData>() {

                    override fun showPageView(): IPageView {
                        return this@BillShareActivity
                    }

                    override fun onSucceed(t: CustomerDocData?) {
                        // The request's start offset is written into the response before
                        // onLoadSuccess receives it.
                        t!!.start = start

                        // This is set before onLoadSuccess and refreshTotalUi so getCheckList can
                        // append it. A response without init leaves it null, and the opening
                        // balance then adds nothing to the totals.
                        customerDocDetail = t.init
                        onLoadSuccess(t)

                        // 期初初始化
                        findViewById<TextView>(R.id.tv_name).text = t.init?.dealTypeName
                        findViewById<TextView>(R.id.tv_initial_balance).text = t.init?.owedAmount
                        refreshTotalUi()
                    }
                })
    }

    /**
     * Needs every row and the checkbox checked, so an empty list with the checkbox on gives true.
     */
    private fun isCheckedAll(): Boolean {
        list.forEach {
            if (!it.isChecked)
                return false
        }
        if (!findViewById<CheckBox>(R.id.cb_select).isChecked) {
            return false
        }
        return true
    }

    /**
     * Every id is followed by a comma, so ids 7 and 9 give "7,9,". It includes customerDocDetail's
     * id when the checkbox is on.
     */
    private fun getCheckIds(): String {
        var checkIds = ""
        getCheckList().forEach {
            checkIds += "${it.id},"
        }
        return checkIds
    }

    /**
     * This changes adapter.data and then redraws every row. The icon ends fully checked or
     * unchecked, never half.
     */
    private fun setCheckedAll(isChecked: Boolean) {
        adapter.data.forEach {
            it.isChecked = isChecked
        }
        adapter.notifyDataSetChanged()
        if (isChecked) {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableSelect, null, null)
        } else {
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableUnSelect, null, null)
        }
    }

    /**
     * Example: three rows with one ticked set both flags, giving the half icon and mIsAllSelect
     * false. An empty list sets neither flag, giving the unchecked icon.
     */
    private fun refreshCheckedAllUi() {
        var hasCheck = false
        var hasUnCheck = false
        list.forEach {
            if (it.isChecked)
                hasCheck = true
            else
                hasUnCheck = true
        }
        if (hasCheck && !hasUnCheck)
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableSelect, null, null)
        else if (hasCheck && hasUnCheck)
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableHalfSelect, null, null)
        else
            findViewById<TextView>(R.id.tv_select_all).setCompoundDrawables(null, drawableUnSelect, null, null)
        mIsAllSelect = hasCheck && !hasUnCheck
    }

    private fun refreshTotalUi() {
        getCheckList()
        // The count includes the opening-balance document, so two ticked rows plus the checkbox
        // show 3.
        findViewById<TextView>(R.id.tv_total_count).text = String.format(
                "已选 %s 单，合计金额：", checkList.size)
        findViewById<TextView>(R.id.tv_total_amount).text = calcTotalAmount(checkList).formatMoneyText()
    }

    private fun calcTotalAmount(checkList: List<CustomerDoc>): Double {
        var amount = 0.0
        checkList.forEach {
            amount += NumberUtils.toDouble(it.owedAmount)
        }
        return amount
    }

    private fun shareBill() {
    }

    private var customerDocDetail: CustomerDoc? = null
    /**
     * One buffer is shared by every caller. getCheckList clears and refills it, so a reference
     * kept by a caller changes on the next call.
     */
    private val checkList = arrayListOf<CustomerDoc>()
    private fun getCheckList(): ArrayList<CustomerDoc> {
        checkList.clear()
        list.forEach {
            if (it != null && it.isChecked) {
                checkList.add(it)
            }
        }
        // The opening balance is appended last, and only once a load has supplied it.
        if (findViewById<CheckBox>(R.id.cb_select).isChecked && customerDocDetail != null) {
            checkList.add(customerDocDetail!!)
        }
        return checkList
    }


    override fun getContentResId(): Int {
        return R.layout.activity_bill_share
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Flips the row in the backing list, then redraws only that row with the "select" payload
        // before the icon and totals are recomputed.
        list[position].isChecked = !list[position].isChecked
        adapter?.notifyItemChanged(position, "select")
        refreshCheckedAllUi()
        refreshTotalUi()
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

}
