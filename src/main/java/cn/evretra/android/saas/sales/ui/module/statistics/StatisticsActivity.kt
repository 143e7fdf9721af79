/*
 * Shows the day report for the business date kept under "sp_tdate", and lets the user print it,
 * pick a shift, check accounts, deposit cash and close the day. onLoad fetches the report for
 * tdate, keeps it in detail and fills the views. The cash deposit and account check buttons read
 * detail, so they do nothing until a load has succeeded. Closing goes through checkAccountChange
 * first, then one or two confirm dialogs, then the close request, which clears the stored date and
 * finishes the screen. Results from the screens this one opens reload the report.
 */
package cn.evretra.android.saas.sales.ui.module.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StatisticsDetail
import cn.evretra.android.saas.sales.service.OpenFileService
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.service.StatisticsService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.StatisticsInOutAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_statistics.*

/**
 * 营业日报: the day's figures per account for a business date, the fund count and the day-end close
 * (结账), the cash deposit (现金缴存), and the cloud print of the day summary for a shift picked.
 */
class StatisticsActivity : ProgressActivity() {

    // Takes no extras, because the business date and ids are read from SpUtils.
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, StatisticsActivity::class.java))
        }
    }

    var detail: StatisticsDetail? = null
    // Read once when the activity is built, so a date stored later is only seen by a new instance;
    // requestClose removes this key after a successful close.
    var tdate: String? = SpUtils.getString("sp_tdate")
    /** "0" for the open business day, "1" for an earlier one; the print sends it. */
    var last = "0"
    // Stays "0" until a shift result arrives in onActivityResult; print and the shift filter both
    // send the current value.
    var shiftId = "0"
    var isCheckTodaySummary = false

    override fun onCreateContentResId(): Int = R.layout.activity_statistics

    override fun getToolbarTitle(): CharSequence = "营业日报"

    // Only wires listeners; the first fetch happens in onLoad.
    override fun onInit(savedInstanceState: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(this)
        tv_date.setOnClickListener(DateClickListener(this))
        btn_print.setOnClickListener { print() }
        // Passes the current shift and date, with an empty date when none is stored, so the filter
        // can preselect them.
        tv_manage_detail.setOnClickListener {
            ShiftFilterActivity.startForResult(this, shiftId, tdate ?: "", SpUtils.getString("sp_open_id"))
        }
        ll_cash_deposit.setOnClickListener {
            // Null ids and amounts are sent as empty strings.
            detail?.cashDeposit?.let { CashDepositActivity.start(this, it.depositId ?: "", it.deposit ?: "", it.amount ?: "") }
        }
        btn_account_check.setOnClickListener {
            detail?.checkInOutTotal?.let { AccountCheckActivity.startForResult(this, it) }
        }
        // Asks whether accounts changed during the business day before any close dialog, and hands
        // the answer to CheckAccountChangeObserver, which holds this activity.
        btn_close.setOnClickListener {
            OpenFileService.checkAccountChange(SpUtils.getString("sp_open_id"))
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(CheckAccountChangeObserver(this))
        }
    }

    // Called again after each shift pick and each accepted result, so the views always show the
    // last response for the current tdate.
    override fun onLoad() {
        StatisticsService.getStatisticsDetailData(tdate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StatisticsDetail>() {
                    // Routes loading, empty and error states to this activity's page view.
                    override fun showPageView() = pageView

                    override fun onSucceed(t: StatisticsDetail?) {
                        // Stored even when null, which clears any earlier report so the deposit
                        // and account check clicks stop acting on stale data.
                        detail = t
                        t?.let { updateView(it) }
                    }
                })
    }

    fun updateView(detail: StatisticsDetail) {
        tv_date.text = tdate
        tv_total.text = detail.total
        tv_deposit_amount.text = detail.cashDeposit?.amount
        tv_deposit_deposit.text = detail.cashDeposit?.deposit
        tv_deposit_left.text = detail.cashDeposit?.leftAmount
        // A null in/out list gives an empty adapter rather than keeping the old rows.
        recycler_view.adapter = StatisticsInOutAdapter(detail.inOutTotal ?: ArrayList())
    }

    // Confirming here leads to the normal close dialog, so a changed account takes two
    // confirmations before the close request goes out.
    fun showAccountChangeDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("营业期间账户有变动，是否继续结账？")
                .onPositive { showCloseDialog() }
                .show()
    }

    fun showCloseDialog() {
        CommonConfirmDialog2.Builder(this)
                .title("是否确定结帐？")
                .content("结账后表示今日营业已结束，所有单据均不可再操作，如需操作今日单据，可进行反结账。")
                .onPositive { requestClose() }
                .show()
    }

    // On success the stored business date is removed before finishing, so the next day report
    // starts without the closed date.
    private fun requestClose() {
        OpenFileService.close()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.showShort("结账成功")
                        SpUtils.remove("sp_tdate")
                        finish()
                    }

                    // Passes this activity as the context for the progress dialog shown while the
                    // close request runs.
                    override fun showProgressDialog(): Context = activity
                })
    }

    private fun print() {
        // Sends the shift and date on screen, so after a shift pick the print matches the filtered
        // report.
        PrintService.daySummaryXpPrint(last, SpUtils.getString("sp_user_id"), tdate, shiftId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.showShort("打印成功")
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result must carry data. A missing "dutyId" falls back to "0", and the reload uses
        // the new shift.
        if (requestCode == 4181 && resultCode == Activity.RESULT_OK && data != null) {
            shiftId = data.getStringExtra("dutyId") ?: "0"
            tv_manage_detail.text = data.getStringExtra("dutyInfo")
            onLoad()
        } else if ((requestCode == 4182 || requestCode == 4184) && resultCode == Activity.RESULT_OK) {
            onLoad()
        }
    }
}
