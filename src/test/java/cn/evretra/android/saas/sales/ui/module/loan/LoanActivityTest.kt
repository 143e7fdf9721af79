/*
 * Drives the loan screen under Robolectric; setUp signs in and opens a fresh LoanActivity before
 * each test. The first test picks the borrower type from a dialog, a customer from the customer
 * picker, and two accounts with amounts, then saves and checks the request body and the detail it
 * opens. The second checks the toasts for a save and a customer pick with no borrower type, and
 * that no request was sent. The third opens a preloaded loan's detail and revokes it. Picker
 * results are handed back by hand through shadowOf(...).receiveResult.
 */
package cn.evretra.android.saas.sales.ui.module.loan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A loan to a customer is saved from two accounts and its detail opens; a loan is revoked once confirmed. */
@RunWith(RobolectricTestRunner::class)
class LoanActivityTest {

    private lateinit var screen: LoanActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        screen = StartTestHelper.open(LoanActivity::class.java)
    }

    /**
     * Returns the item view of the account row at position in rcy_account. The list is measured
     * and laid out at 1000 by 1000 first so that a view holder exists; the call throws if that row
     * has none.
     */
    private fun accountRow(position: Int = 0): View {
        val list = screen.findViewById<RecyclerView>(R.id.rcy_account)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aLoanToACustomerIsSavedAndItsDetailOpens() {
        backend.preload("""{"erp-finance/custom": [{"customId": "31", "name": "王五"}, {"customId": "32", "name": "王六"}]}""") // kept without firstChar
        screen.findViewById<View>(R.id.ll_loan_object).performClick()
        // The borrower-type dialog shows only after the main looper runs, so the looper is idled
        // before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val objects = StartTestHelper.dialog(screen, "")!!.view!!.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.rv)
        objects.measure(0, 0)
        objects.layout(0, 0, 1000, 1000)
        // The row at position 1 is chosen; the detail later shows its name as 客户.
        objects.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        screen.findViewById<View>(R.id.ll_loan_user).performClick()
        val customer = StartTestHelper.started(CustomerListActivity::class.java)
        val picker = StartTestHelper.open(CustomerListActivity::class.java, customer)
        val rows = picker.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { StartTestHelper.rows(rows) > 0 }
        // The row is found by customId rather than by position, then scrolled into view and the
        // looper idled so it gets a view holder.
        val row = (rows.adapter as BaseQuickAdapter<Customer, *>).data.indexOfFirst { it.customId == "31" }
        rows.scrollToPosition(row)
        shadowOf(Looper.getMainLooper()).idle()
        // another customer's row swiped open: a first tap on 王五's row closes it, the next picks him
        val swipeRow = { at: Int -> rows.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.easySwipeMenuLayout) }
        // The row swiped open is whichever of the rows just above or below the wanted one has a
        // view holder.
        StartTestHelper.swipeLeft(picker.window, swipeRow(listOf(row - 1, row + 1).first { rows.findViewHolderForAdapterPosition(it) != null }))
        StartTestHelper.tap(picker.window, swipeRow(row))
        // a finger on the row as it is drawn: the customer's line inside its swipe row
        StartTestHelper.tap(picker.window, rows.findViewHolderForAdapterPosition(row)!!.itemView.findViewById(R.id.easySwipeMenuLayout))
        // The picker's own result intent is handed to the loan screen as though the picker had
        // returned it.
        shadowOf(screen).receiveResult(customer, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        screen.findViewById<View>(R.id.tv_add_account).performClick()
        // Each account row is filled from the account picker; its result supplies account 5.
        accountRow().findViewById<View>(R.id.ll_account).performClick()
        val account = StartTestHelper.started(AccountListActivity::class.java)
        shadowOf(screen).receiveResult(account, Activity.RESULT_OK, Intent().putExtra("account", Account().apply { accountId = "5"; name = "现金" }))
        accountRow().findViewById<EditText>(R.id.et_loan_money).setText("200")
        // the second row's amount is tapped and its account picked after the first row's amount is typed, which keeps it
        val secondAmount = accountRow(1).findViewById<View>(R.id.et_loan_money)
        screen.window.decorView.requestLayout() // the list back where the screen draws it
        StartTestHelper.tap(screen.window, secondAmount)
        accountRow(1).findViewById<View>(R.id.ll_account).performClick()
        shadowOf(screen).receiveResult(StartTestHelper.started(AccountListActivity::class.java), Activity.RESULT_OK,
                Intent().putExtra("account", Account().apply { accountId = "6"; name = "银行" }))
        accountRow(1).findViewById<EditText>(R.id.et_loan_money).setText("0.5")
        // Saving opens the detail screen with the new loan's id.
        screen.findViewById<View>(R.id.btn_save).performClick()

        val detail = StartTestHelper.started(LoanDetailActivity::class.java)
        val saved = backend.lastRequest("erp-finance/borrow/add")
        assertEquals("24", saved.param("dealType"))
        assertEquals("31", saved.param("dealUserId"))
        assertEquals("2026-12-14", saved.param("tdate"))
        // The borrows array keeps the order of the account rows: the first line is account 5 with
        // 200, the second holds the 0.5 typed into row 1.
        val line = saved.params.getAsJsonArray("borrows")[0].asJsonObject
        assertEquals("5", line.get("accountId").asString)
        assertEquals("200", line.get("amount").asString)
        assertEquals("0.5", saved.params.getAsJsonArray("borrows")[1].asJsonObject.get("amount").asString)
        // The detail is started with the id of the last stored borrow record, so it shows the loan
        // just saved.
        assertEquals(backend.records("erp-finance/borrow").last().get("id").asString, detail.getStringExtra("object_id"))
        val shown = StartTestHelper.open(LoanDetailActivity::class.java, detail) // the loan read back: its borrower and the sum of its accounts
        StartTestHelper.waitFor { shown.findViewById<TextView>(R.id.tv_loan_user_name).text.toString() == "王五" }
        // The total is the sum of both lines, 200 + 0.5 = 200.50, shown with ¥ and two decimals.
        assertEquals("¥200.50", shown.findViewById<TextView>(R.id.tv_total_amount).text.toString())
        assertEquals("客户", shown.findViewById<TextView>(R.id.tv_loan_object_name).text.toString())
    }

    @Test
    fun aLoanWithoutABorrowerIsRefused() {
        // Neither refused action may send a request: the count before must equal the count after a
        // pause.
        val before = StartTestHelper.requestCount("erp-finance/borrow/add")
        screen.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("请选择借款对象", StartTestHelper.lastToast())
        // With no borrower type chosen, tapping the borrower row shows a different toast asking
        // for the type first.
        screen.findViewById<View>(R.id.ll_loan_user).performClick()
        assertEquals("请先选择借款对象", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-finance/borrow/add"))
    }

    @Test
    fun aLoanIsShownAndRevoked() {
        backend.preload("""{"erp-finance/borrow": [{"id": "61", "orderNo": "JK61", "state": "1", "tdate": "2026-12-13",
            "dealUserName": "王五", "totalAmount": "200", "accounts": [{"accountId": "5", "accountName": "现金", "amount": "200"}]}]}""")
        val intent = Intent(StartTestHelper.context(), LoanDetailActivity::class.java).putExtra("object_id", "61")
        val detail = StartTestHelper.open(LoanDetailActivity::class.java, intent)
        // The detail loads the loan asynchronously; the order number appearing marks it loaded
        // before its state text is read.
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_order_number).text.toString() == "单号：JK61" }
        assertEquals("已借款", detail.findViewById<TextView>(R.id.tv_order_state).text.toString())
        detail.findViewById<View>(R.id.btn_revoke).performClick()
        // The revoke is sent only after the dialog's tv_confirm is tapped; the test waits for
        // exactly one revoke request, carrying id 61.
        ShadowDialog.getLatestDialog().findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-finance/borrow/revoke") == 1 }
        assertEquals("61", backend.lastRequest("erp-finance/borrow/revoke").param("id"))
    }
}
