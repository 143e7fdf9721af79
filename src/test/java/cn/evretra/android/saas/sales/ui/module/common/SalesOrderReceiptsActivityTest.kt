/*
 * Tests SalesOrderReceiptsActivity, which takes a SalesOrder or a sell id and records a receipt
 * against that sale. setUp signs in, preloads a cash account (id 5) and a POS account (id 8),
 * opens the screen for sale 77 owing 50 and checks the cash radio button, so every test starts
 * from that state. Cash receipts are checked through the sell/charge request. POS receipts go
 * through payOnTerminal, which binds TransServiceStandIn, picks account 8 and the second entry of
 * the type dialog. Those tests then read what the terminal was asked and what sell/updateIcbcPay
 * recorded.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.content.Intent
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog

import com.icbc.smartpos.transservice.TransServiceStandIn

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SalesOrderReceiptsActivityTest {

    private lateinit var screen: SalesOrderReceiptsActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"},
            {"accountId": "8", "name": "POS", "accountTypeId": "6"}]}""")
        val order = SalesOrder().apply { sellId = "77"; owedAmount = "50" }
        val intent = Intent(StartTestHelper.context(), SalesOrderReceiptsActivity::class.java).putExtra("salesOrder", order)
        screen = StartTestHelper.open(SalesOrderReceiptsActivity::class.java, intent)
        // The radio buttons take the account ids as view ids, so a button with id 8 existing means
        // the account list has loaded.
        StartTestHelper.waitFor { screen.findViewById<RadioButton>(8) != null }
        // Cash is chosen up front so the charge tests need no picking; payOnTerminal switches to
        // account 8 itself.
        screen.findViewById<RadioButton>(5).isChecked = true
    }

    @Test
    fun aReceiptToAnAccountIsCharged() {
        screen.findViewById<EditText>(R.id.et_amount).setText("30")
        screen.findViewById<android.view.View>(R.id.btn_confirm).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        val charge = backend.lastRequest("sell/charge")
        assertEquals("77", charge.param("sellId"))
        assertEquals("30", charge.param("amount"))
        assertEquals("5", charge.param("accountId"))
    }

    @Test
    fun moreThanTheDebtIsRefused() {
        // 60 is above the 50 owed in setUp, so the screen must refuse before sending any request.
        screen.findViewById<EditText>(R.id.et_amount).setText("60")
        val before = StartTestHelper.requestCount("sell/charge")
        screen.findViewById<android.view.View>(R.id.btn_confirm).performClick()
        // Runs the main looper 500 ms ahead, so a toast or request posted after the click has
        // happened before the counts are compared.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertEquals("收款金额不能大于应收金额", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCount("sell/charge"))
    }

    /** Picks the POS account and "POS刷卡" in the type dialog; the terminal stand-in answers. */
    private fun payOnTerminal(amount: String = "30") {
        val service = Robolectric.buildService(TransServiceStandIn::class.java).create().get()
        // Registers the service's binder for an intent with this action and package, so a
        // bindService call from the screen for that intent connects to TransServiceStandIn.
        shadowOf(StartTestHelper.context() as android.app.Application).setComponentNameAndServiceForBindServiceForIntent(
                Intent("com.icbc.smartpos.transservice.TransService").setPackage("com.icbc.smartpos.bankpay"),
                android.content.ComponentName(StartTestHelper.context(), TransServiceStandIn::class.java), service.onBind(null))
        screen.findViewById<EditText>(R.id.et_amount).setText(amount)
        screen.findViewById<RadioButton>(8).isChecked = true
        screen.findViewById<android.view.View>(R.id.btn_confirm).performClick()
        StartTestHelper.waitFor { screen.supportFragmentManager.fragments.any { it is CommonSelectDialog } }
        val types = screen.supportFragmentManager.fragments.filterIsInstance<CommonSelectDialog>().single()
        val list = types.view!!.findViewById<android.support.v7.widget.RecyclerView>(com.iyuhu.trade.erp.R.id.rv)
        // The list is measured and laid out by hand so its view holders exist; a RecyclerView that
        // was never laid out returns null from findViewHolderForAdapterPosition.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
    }

    /** A card payment the terminal reports is recorded against the sale. */
    @Test
    fun aPosPaymentIsRecordedWithTheTerminalsAnswer() {
        // Queues the next answer as a result bundle (RESULT 0 with a description) and a data
        // bundle for a CARD payment of 3000 cents with reference R9.
        TransServiceStandIn.answerNext(android.os.Bundle().apply { putLong("RESULT", 0); putString("DESCRIPTION", "交易成功") },
                android.os.Bundle().apply { putString("PAY_TYPE", "CARD"); putLong("AMOUNT", 3000); putString("REF_NO", "R9") }, null)
        payOnTerminal()
        StartTestHelper.waitFor { screen.isFinishing }
        // The third element of the last recorded request holds the bundle sent to the terminal;
        // the 30 typed becomes 3000 cents.
        val entry = TransServiceStandIn.REQUESTS.last()[2] as android.os.Bundle
        assertEquals(3000L, entry.getLong("AMOUNT"))
        assertEquals(arrayListOf("PURCHASE"), entry.getStringArrayList("TRANS_LIST"))
        val pay = backend.lastRequest("sell/updateIcbcPay")
        // The sale id, the POS account and the reference number from the terminal's answer must
        // all reach sell/updateIcbcPay.
        assertEquals("77", pay.param("sell_id"))
        assertEquals("8", pay.param("account_id"))
        assertEquals("R9", pay.param("ref_no"))
    }

    @Test
    fun anUnpaidTerminalAnswerRecordsNothing() {
        // Unlike the test above, this one queues no answer with answerNext before paying.
        val before = StartTestHelper.requestCount("sell/updateIcbcPay")
        payOnTerminal()
        // Compared with the count taken before paying, so any updateIcbcPay request at all fails
        // the test; the screen must also stay open.
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("sell/updateIcbcPay"))
        assertEquals(false, screen.isFinishing)
    }

    /** The terminal is asked for the cents typed: 19.99 is 1999 cents, not 1998. */
    @Test
    fun aPosPaymentAsksTheTerminalForTheTypedCents() {
        payOnTerminal("19.99")
        // Collects the AMOUNT of every recorded request that carries a bundle as its third
        // element.
        val amounts = { TransServiceStandIn.REQUESTS.toList().mapNotNull { (it[2] as? android.os.Bundle)?.getLong("AMOUNT") } }
        // Either cent value ends the wait, so a wrong conversion fails the assertion below instead
        // of timing out. In doubles, 19.99 * 100 is 1998.9999999999998, which truncates to 1998
        // and only rounds to 1999.
        StartTestHelper.waitFor { amounts().any { it == 1998L || it == 1999L } }
        assertEquals(true, 1999L in amounts())
    }

    /** Started with only a sell id, the screen fetches that sale, shows its arrears and charges that sale. */
    @Test
    fun startedWithASellIdTheSaleIsFetchedAndCharged() {
        backend.preload("""{"erp-sell/sell": [{"id": "88140", "sellId": "88140", "orderNo": "XS140", "state": "0",
            "totalAmount": "40", "owedAmount": "40"}]}""")
        // start is called with the screen from setUp as context; StartTestHelper.started then
        // gives the Intent it launched, carrying only the sell id, which is opened as a second
        // screen.
        SalesOrderReceiptsActivity.start(screen, "88140")
        val bySellId = StartTestHelper.open(SalesOrderReceiptsActivity::class.java, StartTestHelper.started(SalesOrderReceiptsActivity::class.java))
        // The 40 owed by the fetched sale is shown with two decimals, which proves the sale was
        // loaded rather than passed in.
        StartTestHelper.waitFor { bySellId.findViewById<TextView>(R.id.tv_arrears).text.toString() == "本单欠款：¥40.00" }
        StartTestHelper.waitFor { bySellId.findViewById<RadioButton>(5) != null }
        bySellId.findViewById<RadioButton>(5).isChecked = true
        bySellId.findViewById<EditText>(R.id.et_amount).setText("25")
        bySellId.findViewById<android.view.View>(R.id.btn_confirm).performClick()
        StartTestHelper.waitFor { bySellId.isFinishing }
        // The charge names the fetched sale, not sale 77 from the screen opened in setUp.
        assertEquals("88140", backend.lastRequest("sell/charge").param("sellId"))
    }
}
