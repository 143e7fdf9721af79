/*
 * Checks the day report, StatisticsActivity, and the screens around it. These cover closing the
 * day, counting funds, picking a shift and depositing cash. They also cover how sales, receipts,
 * incomes and supplier payments saved elsewhere change the report's 现金 figures. Most tests reach
 * the report the way the app does: from a real HomeNewActivity whose statistics entry starts it,
 * then waiting for a fresh daySummary request carrying the stored trading day. The close tests
 * preload the account-change check, so the outcome depends on check_flag, all_check and
 * account_change_flag. The money tests compare 现金 totals before and after, so amounts left by
 * other tests don't matter.
 */
package cn.evretra.android.saas.sales.ui.module.statistics

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.AccountLogAddEntity
import cn.evretra.android.saas.sales.entity.CustomerDoc
import cn.evretra.android.saas.sales.entity.StatisticsDetail
import cn.evretra.android.saas.sales.ui.module.accountlog.AccountLogAddNewActivity
import cn.evretra.android.saas.sales.ui.module.accountlog.AccountLogListActivity
import cn.evretra.android.saas.sales.ui.module.accountlog.AccountLogPaymentAddActivity
import cn.evretra.android.saas.sales.ui.module.finance.detail.CustomerLogPayActivity
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity
import cn.evretra.android.saas.sales.ui.module.log.supplier.SupplierLogPayActivity
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity

import java.math.BigDecimal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StatisticsActivityTest {

    /**
     * Kept as a controller so the close test can pause and resume the home after the day is
     * closed.
     */
    private lateinit var home: ActivityController<HomeNewActivity>

    /** The report as the home's day figures open it, once it has its figures. */
    private fun open(): StatisticsActivity {
        // The stored trading day and open_id "77" are what the report request and the close check
        // are asserted to carry.
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_open_id" to "77")
        home = Robolectric.buildActivity(HomeNewActivity::class.java).setup()
        home.get().findViewById<View>(R.id.ll_statistics).performClick()
        // Counting before the report opens makes the wait below pass only on the report's own
        // summary request.
        val summaries = StartTestHelper.requestCount("erp-finance/daySummary/getList")
        val screen = StartTestHelper.open(StatisticsActivity::class.java, StartTestHelper.started(StatisticsActivity::class.java))
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-finance/daySummary/getList") > summaries }
        assertEquals("2026-12-14", backend.lastRequest("erp-finance/daySummary/getList").param("tdate"))
        return screen
    }

    private fun openWithChecks(checkFlag: Boolean, allCheck: Boolean, accountChange: Boolean): StatisticsActivity {
        // The booleans are written into the JSON as true or false, so each test decides which
        // close checks pass.
        backend.preload("""{"erp-admin/openFile/checkAccountChange": [{"check_flag": $checkFlag, "all_check": $allCheck, "account_change_flag": $accountChange}]}""")
        val screen = open()
        val checks = StartTestHelper.requestCount("erp-admin/openFile/checkAccountChange")
        screen.findViewById<View>(R.id.btn_close).performClick()
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-admin/openFile/checkAccountChange") > checks }
        // The check must be made with the stored open_id "77".
        assertEquals("77", backend.lastRequest("erp-admin/openFile/checkAccountChange").param("openId"))
        return screen
    }

    @Test
    fun dayEndCloseRunsOnceEveryCheckPassesAndTheHomeThenAsksToOpenTheNextDay() {
        // The preloaded open day supplies shopId "1", which the close request is expected to send.
        backend.preload("""{"erp-admin/openFile": [{"id": "day-77", "openId": "77", "shopId": "1", "isWork": true, "openDate": "2026-12-14"}]}""")
        val closes = StartTestHelper.requestCount("erp-admin/openFile/closeShop")
        openWithChecks(checkFlag = true, allCheck = true, accountChange = false)
        // the close dialog, not one the home screen below may show meanwhile
        val close = { ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "是否确定结帐？" } }
        StartTestHelper.waitFor { close() != null }
        close()!!.findViewById<View>(R.id.tv_confirm).performClick()

        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-admin/openFile/closeShop") == closes + 1 }
        assertEquals("1", backend.lastRequest("erp-admin/openFile/closeShop").param("shopId"))
        StartTestHelper.waitFor { StartTestHelper.lastToast() == "结账成功" }
        // A successful close removes the stored trading day.
        assertFalse(StartTestHelper.prefs().contains("sp_tdate"))
        // Resuming the home after the close is expected to bring up the dialog tagged
        // "openFileDialog".
        home.pause().resume()
        StartTestHelper.waitFor { StartTestHelper.dialog(home.get(), "openFileDialog")?.view != null }
    }

    /** The report as it opens, once it has its figures. */
    private fun opened(): StatisticsActivity = open().also { screen -> StartTestHelper.waitFor { screen.detail != null } }

    /** What the report counts under the accounts named 现金 (开单's and the payment screens') in the column given. */
    private fun cash(screen: StatisticsActivity, column: (StatisticsDetail.AccountInOut) -> String?) = screen.detail?.inOutTotal.orEmpty()
            .filter { it.accountName == "现金" }.fold(BigDecimal.ZERO) { sum, row -> sum + (column(row)?.toBigDecimal() ?: BigDecimal.ZERO) }

    /** A sale of 10 saved through the app on 现金 adds 10 to that account's sales in the day's report, a customer's receipt of 120 into it 120 to its 欠款收入. */
    @Test
    fun aSaleAndAReceiptSavedThroughTheAppCountUnderTheirAccount() {
        OrderTestHelper.signedIn()
        val first = opened()
        // Baseline 现金 figures are read before anything is saved, so the asserts below compare
        // differences only.
        val sold = cash(first) { it.sell }
        val received = cash(first) { it.recome }
        OrderTestHelper.signedIn()
        // Saving the order from OrderTestHelper.goods is expected to add 10 to 现金 sales, as
        // asserted below.
        OrderTestHelper.openOrder(OrderTestHelper.goods()).findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(SalesDetailActivity::class.java)
        // The payment screen's account list is preloaded with a single 现金 account, so row 0 is
        // that account.
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}]}""")
        // One checked document owing 120 sets the receipt amount that the report should add to
        // recome.
        val doc = CustomerDoc().apply { id = "D1"; owedAmount = "120" }
        val pay = StartTestHelper.open(CustomerLogPayActivity::class.java, Intent(StartTestHelper.context(), CustomerLogPayActivity::class.java)
                .putExtra("customerId", "931").putExtra("customerName", "王五").putExtra("amountReceivable", "120").putExtra("checkList", arrayListOf(doc)))
        val accounts = pay.findViewById<RecyclerView>(R.id.rcy_account)
        // laidOut is repeated inside the wait because the account rows arrive only after the list
        // request answers.
        StartTestHelper.waitFor { StartTestHelper.laidOut(accounts).findViewHolderForAdapterPosition(0) != null }
        accounts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        pay.findViewById<View>(R.id.btn_pay).performClick()
        StartTestHelper.waitFor { pay.isFinishing }
        val screen = opened()
        // For example, a baseline sell of 30 must now read 40, and a recome of 0 must read 120.
        assertEquals(sold + BigDecimal.TEN, cash(screen) { it.sell })
        assertEquals(received + BigDecimal("120"), cash(screen) { it.recome })
    }

    /** An income of 37.5 recorded through the app and a supplier paid 80 from 现金 count under its 其它收入 and 采购付款. */
    @Test
    fun anIncomeAndASupplierPaymentCountUnderTheirAccount() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}]}""")
        val first = opened()
        val other = cash(first) { it.other }
        val buyPay = cash(first) { it.buyPay }
        // The add button starts the payment-line screen, and its result is handed back by hand
        // with one 37.5 line on account 5.
        val form = StartTestHelper.open(AccountLogAddNewActivity::class.java, Intent(StartTestHelper.context(), AccountLogAddNewActivity::class.java).putExtra("state", "1"))
        form.findViewById<View>(R.id.tv_add).performClick()
        val add = StartTestHelper.started(AccountLogPaymentAddActivity::class.java)
        val line = AccountLogAddEntity().apply { paymentType = "31"; paymentTypeName = "租金"; accountId = "5"; amount = "37.5" }
        shadowOf(form).receiveResult(add, Activity.RESULT_OK, Intent().putExtra("paymentList", arrayListOf(line)))
        form.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(AccountLogListActivity::class.java)
        // TotalAmount is passed as a Double, while the amount paid is typed into et_amount as
        // "80".
        val pay = StartTestHelper.open(SupplierLogPayActivity::class.java, Intent(StartTestHelper.context(), SupplierLogPayActivity::class.java)
                .putExtra("object_id", "12").putExtra("supplierName", "果园").putExtra("TotalAmount", 80.0))
        val accounts = pay.findViewById<RecyclerView>(R.id.rcy_account)
        StartTestHelper.waitFor { StartTestHelper.laidOut(accounts).findViewHolderForAdapterPosition(0) != null }
        accounts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        pay.findViewById<EditText>(R.id.et_amount).setText("80")
        pay.findViewById<View>(R.id.btn_pay).performClick()
        StartTestHelper.waitFor { pay.isFinishing }
        val screen = opened()
        assertEquals(other + BigDecimal("37.5"), cash(screen) { it.other })
        assertEquals(buyPay + BigDecimal("80"), cash(screen) { it.buyPay })
    }

    @Test
    fun closingWithoutAFundCountIsRefused() {
        val closes = StartTestHelper.requestCount("erp-admin/openFile/closeShop")
        // With check_flag false the close is expected to stop at the fund-count toast without
        // calling closeShop.
        openWithChecks(checkFlag = false, allCheck = true, accountChange = false)
        StartTestHelper.waitFor { StartTestHelper.lastToast() == "结账前请资金盘点" }
        // The close count is checked again after a pause, so a late close request would still fail
        // the test.
        assertEquals(closes, StartTestHelper.requestCountAfterAWhile("erp-admin/openFile/closeShop"))
    }

    /** A fund count typed for the first of many accounts is sent for that account after the list is scrolled to its end. */
    @Test
    fun aCountedAmountIsSentForItsAccountAfterTheListIsScrolled() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_open_id" to "77")
        // Thirty accounts with dValue "100" make the list longer than the screen, so scrolling to
        // the last one recycles the first row.
        val accounts = ArrayList((1..30).map { n -> StatisticsDetail.AccountInOut().apply { accountId = "$n"; accountName = "账户$n"; dValue = "100" } })
        val count = StartTestHelper.open(AccountCheckActivity::class.java,
                Intent(StartTestHelper.context(), AccountCheckActivity::class.java).putExtra("list", accounts))
        val rows = count.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { rows.findViewHolderForAdapterPosition(0) != null }
        // 120 is typed into the first account's row before it scrolls out of view.
        StartTestHelper.typeInto(rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.et_amount), "120")
        rows.scrollToPosition(29)
        // Row 0 having no view holder confirms it was recycled, so the typed amount has to be kept
        // apart from the row's views.
        StartTestHelper.waitFor { rows.findViewHolderForAdapterPosition(0) == null }
        val asked = StartTestHelper.requestCount("erp-admin/sellSummary/accountCheck")
        count.findViewById<View>(R.id.btn_confirm).performClick()
        val sent = OrderTestHelper.next("erp-admin/sellSummary/accountCheck", asked).body
        // The body must pair account 1 with beforeAmount "100", taken from dValue, and the typed
        // amount "120".
        assertTrue(sent, sent.contains("{\"accountId\":\"1\",\"beforeAmount\":\"100\",\"amount\":\"120\"}"))
    }

    @Test
    fun aShiftIsPickedAndACashDepositMadeFromTheReport() {
        // The duty list has one shift. The summary carries a cash deposit of 500 with 0 deposited
        // and 500 left.
        backend.preload("""{"erp-admin/DaySummary/getDutyList": [{"dutyId": "5", "createUserName": "李四", "dutyStartTime": "08:00", "dutyEndTime": "16:00"}],
            "erp-finance/daySummary/getList#envelope": [{"cashDeposit": {"depositId": "31", "amount": "500", "deposit": "0", "leftAmount": "500"}}]}""")
        val screen = open()
        screen.findViewById<View>(R.id.tv_manage_detail).performClick()
        val asked = StartTestHelper.started(ShiftFilterActivity::class.java)
        val shifts = StartTestHelper.open(ShiftFilterActivity::class.java, asked)
        StartTestHelper.waitFor { shifts.shiftFilterAdapter.data.isNotEmpty() }
        // Clicking the first shift sets the picker's result, which is then delivered to the report
        // as its activity result.
        shifts.shiftFilterAdapter.onItemClickListener.onItemClick(shifts.shiftFilterAdapter, null, 0)
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(shifts).resultIntent)
        // The shift label joins the name, start and end as "李四 08:00 至 16:00".
        assertEquals("李四 08:00 至 16:00", screen.findViewById<TextView>(R.id.tv_manage_detail).text.toString())
        screen.findViewById<View>(R.id.btn_print).performClick()
        // Printing is expected to send the picked dutyId "5".
        StartTestHelper.waitFor { backend.lastRequest("sellSummary/daySummaryXpPrint")?.param("dutyId") == "5" }

        StartTestHelper.waitFor { screen.findViewById<TextView>(R.id.tv_deposit_amount).text.toString() == "500" }
        screen.findViewById<View>(R.id.ll_cash_deposit).performClick()
        val opened = StartTestHelper.started(CashDepositActivity::class.java)
        val deposit = StartTestHelper.open(CashDepositActivity::class.java, opened)
        deposit.findViewById<EditText>(R.id.et_amount_payed).setText("300")
        deposit.findViewById<View>(R.id.btn_confirm).performClick()
        StartTestHelper.waitFor { deposit.isFinishing }
        assertEquals("31", backend.lastRequest("erp-admin/sellSummary/cashDeposit").param("depositId"))
        // The typed "300" is sent as "300.0", so the amount is turned into a number before it is
        // sent.
        assertEquals("300.0", backend.lastRequest("erp-admin/sellSummary/cashDeposit").param("deposit"))
        val loads = StartTestHelper.requestCount("erp-finance/daySummary/getList")
        // Returning RESULT_OK from the deposit screen is expected to make the report load its
        // summary again.
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, null)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-finance/daySummary/getList") > loads }
    }
}
