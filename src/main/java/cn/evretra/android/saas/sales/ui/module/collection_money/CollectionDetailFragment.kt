/*
 * Shows a paged, pull-to-refresh list of payment detail records, filtered by a date range, an
 * optional account and a receive/refund type, and opens a detail screen when a record is tapped.
 * The filter state is held in mutable fields (mStartDate, mEndDate, mAccount, mType). Each control
 * that changes one of them updates its label and calls onLoad(false) to reload from the first
 * page. onLoad sends all filters with a page size of 20, writes the two counts from the response
 * into the tab labels, and passes the page to onLoadSuccess. onInit builds the drawables,
 * listeners and account list the handlers rely on, and setData needs the fragment's view to exist
 * already.
 */
package cn.evretra.android.saas.sales.ui.module.collection_money

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.PaymentDetail
import cn.evretra.android.saas.sales.entity.PaymentDetailEntity
import cn.evretra.android.saas.sales.service.PaymentTypeService
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.evretra.android.saas.sales.ui.widget.AccountSelectAdpter
import cn.evretra.android.saas.sales.ui.widget.PaymentDetailAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.TimeUtil
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter

class CollectionDetailFragment : PullToRefreshFragment<PaymentDetailAdapter, PaymentDetail>() {

    /**
     * Arrow icons swapped onto the account label while its popup is open; onInit gives them bounds
     * because setCompoundDrawables draws nothing for a drawable without bounds.
     */
    lateinit var drawableDown: Drawable
    lateinit var drawableUp: Drawable

    private var mTvStart: TextView? = null
    private var mTvEnd: TextView? = null

    /**
     * Both dates start at the same TimeUtil.getDate() value, so the first load covers one day
     * until the user or setData changes the range.
     */
    private var mStartDate: String? = TimeUtil.getDate()
    private var mEndDate: String? = TimeUtil.getDate()
    private var mCustomerDateIndex: Int = 0
    private var mPickView: TimePickerView? = null
    private var mStartLine: View? = null
    private var mEndLine: View? = null
    private var mDateCancelView: View? = null
    private var mDateConfirmView: View? = null

    /**
     * Fixed account choices built by getAccountList; their order matters because the popup's click
     * position indexes this list directly.
     */
    private var mAccountList = ArrayList<Account>()
    /**
     * A null account, or the entry with a null accountId, sends a null accountId to the service,
     * meaning no account filter.
     */
    private var mAccount: Account? = null

    /**
     * Type filter sent with every request: "1" while the receive tab is selected, "2" while the
     * refund tab is selected.
     */
    private var mType: String? = "1"

    override fun onCreateAdapter(): PaymentDetailAdapter {
        return PaymentDetailAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {

        // The offset comes from listData based on isLoadMore and is written back onto the response
        // before onLoadSuccess.
        val start = listData.getPageStart(isLoadMore)

        // Every request asks for 20 rows and also carries the shop id stored under "sp_shop_id".
        PaymentTypeService.getPaymentDetailList(start, 20, mStartDate,
                mEndDate, mAccount?.accountId,
                SpUtils.getString("sp_shop_id"), mType)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PaymentDetailEntity>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(t: PaymentDetailEntity?) {
                        // Throws if the response body is null.
                        t!!.start = start

                        // 顶部
                        t.other?.let {
                            view!!.findViewById<TextView>(R.id.tv_receive).text = "收款(${it.collectCount})"
                            view!!.findViewById<TextView>(R.id.tv_refund).text = "退款(${it.refundCount})"
                        }

                        onLoadSuccess(t)
                    }

                })
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {

        drawableDown = resources.getDrawable(R.mipmap.icon_arrow_down_blue_8)
        drawableDown.setBounds(0, 0, drawableDown.minimumWidth, drawableDown.minimumHeight)

        drawableUp = resources.getDrawable(R.mipmap.icon_arrow_up_blue_8)
        drawableUp.setBounds(0, 0, drawableUp.minimumWidth, drawableUp.minimumHeight)

        this.view!!.findViewById<TextView>(R.id.tv_account).setOnClickListener {
            showAccountDialog()
        }

        this.view!!.findViewById<LinearLayout>(R.id.ll_date).setOnClickListener { showCustomerDateDialog() }
        // The range label uses the format "start 至 end", and the confirm handler and setData
        // repeat the same format.
        this.view!!.findViewById<TextView>(R.id.tv_date_select).text = "$mStartDate 至 $mEndDate"

        this.view!!.findViewById<RelativeLayout>(R.id.view_receive).setOnClickListener {
            // Tapping the tab that is already selected does nothing, so no duplicate reload
            // happens; otherwise the highlight colour and underline move to this tab.
            if (mType != "1") {
                mType = "1"

                this.view!!.findViewById<TextView>(R.id.tv_receive).setTextColor(Color.parseColor("#003ee5"))
                this.view!!.findViewById<View>(R.id.line_receive).visibility = View.VISIBLE

                this.view!!.findViewById<TextView>(R.id.tv_refund).setTextColor(Color.parseColor("#999999"))
                this.view!!.findViewById<View>(R.id.line_refund).visibility = View.GONE

                onLoad(false)
            }
        }

        this.view!!.findViewById<RelativeLayout>(R.id.view_refund).setOnClickListener {
            // Mirrors the receive tab: it selects type "2", moves the highlight to itself and
            // reloads the first page.
            if (mType != "2") {
                mType = "2"

                this.view!!.findViewById<TextView>(R.id.tv_refund).setTextColor(Color.parseColor("#003ee5"))
                this.view!!.findViewById<View>(R.id.line_refund).visibility = View.VISIBLE

                this.view!!.findViewById<TextView>(R.id.tv_receive).setTextColor(Color.parseColor("#999999"))
                this.view!!.findViewById<View>(R.id.line_receive).visibility = View.GONE

                onLoad(false)
            }
        }

        // Runs at the end of onInit, so the list is filled before any tap can reach
        // showAccountDialog.
        getAccountList()
    }

    private fun getAccountList() {
        // Clearing first keeps the list at exactly five entries if this is called again.
        mAccountList.clear()

        // First entry with a null id, which the request treats as no account filter.
        val allAccount = Account()
        allAccount.accountId = null
        allAccount.name = "全部账户"
        mAccountList.add(allAccount)

        val wechatAccount = Account()
        wechatAccount.accountId = "2"
        wechatAccount.name = "微信"
        mAccountList.add(wechatAccount)

        val alipayAccount = Account()
        alipayAccount.accountId = "1"
        alipayAccount.name = "支付宝"
        mAccountList.add(alipayAccount)

        val account12 = Account()
        account12.accountId = "12"
        account12.name = "芝富通"
        mAccountList.add(account12)

        val account14 = Account()
        account14.accountId = "14"
        account14.name = "微企付"
        mAccountList.add(account14)
    }

    private fun showAccountDialog() {

        // Nothing is shown while the account list is empty.
        if (mAccountList.isEmpty()) return

        val pop = SpinnerPop_Common(activity)

        // 设置adapter
        val adapter = AccountSelectAdpter(mAccountList)
        // The adapter receives the current account id, which is null when no account is chosen.
        adapter.selectId = mAccount?.accountId
        pop.setAdapter(adapter)

        // The popup is anchored under the tab bar, and the arrow is flipped up only after it is
        // shown.
        pop.show(view!!.findViewById<RelativeLayout>(R.id.ll_tab))

        // 改变三角形方向
        view!!.findViewById<TextView>(R.id.tv_account).setCompoundDrawables(null, null,
                drawableUp, null)

        // 点击监听
        adapter.setOnItemClickListener { _, _, position ->
            pop.dismiss()

            // The position maps straight into mAccountList because the adapter was built on that
            // same list.
            mAccount = mAccountList[position]

            view!!.findViewById<TextView>(R.id.tv_account).text = mAccount?.name

            // Reloads from the first page with the new account while keeping the current dates and
            // type.
            onLoad(false)

        }

        // 弹框消失监听
        pop.setOnDismissListener {
            // 还原三角形方向
            view!!.findViewById<TextView>(R.id.tv_account).setCompoundDrawables(null, null,
                    drawableDown, null)
        }
    }

    // 选择时间
    private fun showCustomerDateDialog() {

        // Throws if the fragment is not attached to a context.
        val dateDialog = DateSelectUtils(context!!)


        // The current range is the dialog's initial value; only onConfirm changes the fields and
        // reloads, so cancelling leaves everything as it was.
        dateDialog.showDateDialog(mStartDate, mEndDate, object : DateSelectUtils.Listener {
            override fun onConfirm(startDate: String, endDate: String) {

                mStartDate = startDate
                mEndDate = endDate
                view!!.findViewById<TextView>(R.id.tv_date_select).text = "$mStartDate 至 $mEndDate"
                onLoad(false)

            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val data = adapter?.getItem(position) as PaymentDetail

        val intent = Intent(context, CollectionMoneyDetailActivity::class.java)
        // The detail screen receives the record's payId under the "object_id" extra.
        intent.putExtra("object_id", data.payId)
        startActivity(intent)

    }

    /**
     * Dates are replaced unconditionally, even with nulls. A payType of "1", "2", "12" or "14"
     * replaces mAccount with a new Account having that id, so for example "12" gives accountId
     * "12". Any other payType, including null, keeps the previous account, and the current type
     * filter is never changed.
     */
    fun setData(startDate: String?, endDate: String?, payType: String?) {
        mStartDate = startDate
        mEndDate = endDate

        view!!.findViewById<TextView>(R.id.tv_date_select).text = "$mStartDate 至 $mEndDate"

        if (payType == "1") {
            mAccount = Account()
            mAccount?.name = "支付宝"
            mAccount?.accountId = "1"
        } else if (payType == "2") {
            mAccount = Account()
            mAccount?.name = "微信"
            mAccount?.accountId = "2"
        } else if (payType == "12") {
            mAccount = Account()
            mAccount?.name = "芝富通"
            mAccount?.accountId = "12"
        } else if (payType == "14") {
            mAccount = Account()
            mAccount?.name = "微企付"
            mAccount?.accountId = "14"
        }

        // With an unmatched payType, the label keeps the previous account's name, or shows null
        // text if no account was ever chosen.
        view!!.findViewById<TextView>(R.id.tv_account).text = mAccount?.name

        onLoad(false)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_collection_detail
    }

}
