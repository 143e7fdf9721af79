/*
 * Drives the customer payment screen under Robolectric and checks the receipt requests it sends to
 * the preloaded backend. setUp signs in, preloads one settlement account and the business day,
 * opens the screen for one owed document and waits for the account list. Each test then picks an
 * account or leaves it unpicked, sets options, taps pay and reads the request back from the
 * backend. pickFirstAccount lays the list out itself before tapping, since the tests need a view
 * holder at position 0.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.entity.AdvancePaymentListEntity
import cn.evretra.android.saas.sales.entity.CustomerDoc

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A customer's owed order is settled into an account; a receipt needs an account. */
@RunWith(RobolectricTestRunner::class)
class CustomerLogPayActivityTest {

    private lateinit var screen: CustomerLogPayActivity

    @Before
    fun setUp() {
        // The two preloaded dates differ by one day, so the tdate check in the first test shows
        // which of them the receipt uses.
        StartTestHelper.signedIn("sp_tdate" to "2026-12-13", "sp_shop_settings" to "{}")
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}],
            "erp-admin/openFile/checkWork": [{"openDate": "2026-12-14"}]}""")
        // The one checked document owes 120, the same figure passed as amountReceivable, so the
        // amount field and the chosen account's price both come out as 120.
        val doc = CustomerDoc().apply { id = "D1"; owedAmount = "120" }
        val intent = Intent(StartTestHelper.context(), CustomerLogPayActivity::class.java).putExtra("customerId", "931")
                .putExtra("customerName", "王五").putExtra("amountReceivable", "120").putExtra("checkList", arrayListOf(doc))
        screen = StartTestHelper.open(CustomerLogPayActivity::class.java, intent)
        // Only one account is preloaded, yet the wait asks for at least two rows, so the tests
        // read the first row's account back instead of assuming account 5 sits there.
        StartTestHelper.waitFor { StartTestHelper.rows(screen.findViewById<RecyclerView>(R.id.rcy_account)) >= 2 }
    }

    private fun pickFirstAccount(): Account {
        val accounts = screen.findViewById<RecyclerView>(R.id.rcy_account)
        // Without a measure and layout pass the RecyclerView creates no view holders,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        accounts.measure(0, 0)
        accounts.layout(0, 0, 1000, 1000)
        accounts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Returned so callers compare the request against whichever account actually sits first.
        return (accounts.adapter as BaseQuickAdapter<*, *>).data[0] as Account
    }

    @Test
    fun anOwedOrderIsSettledIntoAnAccount() {
        val picked = pickFirstAccount()
        // The field may show 120.00; stripping .00 lets the check accept either form of the
        // prefilled owed amount.
        assertEquals("120", screen.findViewById<EditText>(R.id.et_amount).text.toString().replace(".00", ""))
        screen.findViewById<View>(R.id.btn_pay).performClick()

        // The screen finishing shows the receipt call has gone out, so the request is read only
        // after that.
        StartTestHelper.waitFor { screen.isFinishing }
        val receipt = backend.lastRequest("erp-finance/receipt/add")
        assertEquals("931", receipt.param("customId"))
        // This is the checkWork openDate, not sp_tdate.
        assertEquals("2026-12-14", receipt.param("tdate"))
        assertEquals("1", receipt.param("receiptType"))
        // D1 comes from the checkList extra, so the receipt names the owed document it settles.
        assertEquals("D1", receipt.params.getAsJsonArray("orders")[0].asJsonObject.get("id").asString)
        val choice = receipt.params.getAsJsonArray("choose")[0].asJsonObject
        assertEquals(picked.accountId, choice.get("accountId").asString)
        assertEquals(120.0, choice.get("price").asDouble, 0.0)
    }

    @Test
    fun aReceiptWithoutAnAccountIsRefused() {
        // The count taken before the tap lets the test show that no receipt request follows the
        // refusal.
        val before = StartTestHelper.requestCount("erp-finance/receipt/add")
        screen.findViewById<View>(R.id.btn_pay).performClick()
        assertEquals("请选择结算账户", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-finance/receipt/add"))
    }

    /** With online pay on, a receipt into a WeChat account (type 7) asks that account for the payment. */
    @Test
    fun aReceiptIntoAnOnlinePayAccountStartsThePayment() {
        StartTestHelper.prefs().edit().putString("system_settings", """{"isOnlinePay": "1"}""").commit()
        // This preload replaces the account list for the screen opened below, giving it a single
        // account of type 7.
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "57", "name": "微信", "accountTypeId": "7"}]}""")
        // A second screen is opened with fresh extras and no checkList; the screen from setUp
        // stays open but is no longer used.
        screen = StartTestHelper.open(CustomerLogPayActivity::class.java, Intent(StartTestHelper.context(), CustomerLogPayActivity::class.java)
                .putExtra("customerId", "957").putExtra("customerName", "赵六").putExtra("amountReceivable", "80"))
        val accounts = screen.findViewById<RecyclerView>(R.id.rcy_account)
        val rows = accounts.adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { rows.data.any { (it as Account).accountId == "57" } }
        // The row is found by account id rather than by position, because other rows may come
        // before it.
        StartTestHelper.laidOut(accounts).findViewHolderForAdapterPosition(rows.data.indexOfFirst { (it as Account).accountId == "57" })!!.itemView.performClick()
        screen.findViewById<EditText>(R.id.et_amount).setText("80")
        val before = StartTestHelper.requestCount("receipt/pay")
        screen.findViewById<View>(R.id.btn_pay).performClick()

        // next looks for the first receipt/pay request after the count taken before the tap; a
        // type-7 account is expected to send payType 3.
        assertEquals("3", OrderTestHelper.next("receipt/pay", before).param("payType"))
    }

    /** Offsetting by advance receipts needs one picked; the picked receipt goes with the payment. */
    @Test
    fun anAdvanceReceiptIsOffsetAgainstTheDebt() {
        // The advance receipt belongs to customer 931 and has 50 unused, which is less than the
        // 120 owed.
        backend.preload("""{"prepareReceipt": [{"id": "A1", "dealUserId": "931", "orderNo": "YS1", "unUsedAmount": "50"}]}""")
        pickFirstAccount()
        screen.findViewById<CompoundButton>(R.id.sv_advance_payment).isChecked = true
        screen.findViewById<RadioButton>(R.id.rb_order).isChecked = true
        screen.findViewById<View>(R.id.btn_pay).performClick()
        // With advance offsetting on and no advance receipt picked, pay is refused with a toast.
        assertEquals("请选择预收款单", StartTestHelper.lastToast())

        screen.findViewById<View>(R.id.ll_select_order).performClick()
        val pick = StartTestHelper.started(AdvancePaymentOrderSelectActivity::class.java)
        val select = StartTestHelper.open(AdvancePaymentOrderSelectActivity::class.java, pick)
        val orders = select.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { orders.data.any { (it as AdvancePaymentListEntity).id == "A1" } }
        // The child-click handler is called directly with a null view, so the selection rests on
        // the position alone.
        select.onItemChildClick(orders, null, orders.data.indexOfFirst { (it as AdvancePaymentListEntity).id == "A1" })
        select.findViewById<View>(R.id.tv_confirm).performClick()
        // Robolectric does not pass results between these activities by itself, so the picker's
        // result code and intent are handed to the pay screen by hand.
        shadowOf(screen).receiveResult(pick, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        screen.findViewById<View>(R.id.btn_pay).performClick()

        StartTestHelper.waitFor { screen.isFinishing }
        val receipt = backend.lastRequest("erp-finance/receipt/add")
        assertEquals("1", receipt.param("prepareType"))
        val used = receipt.params.getAsJsonArray("prepareOrders")[0].asJsonObject
        assertEquals("A1", used.get("id").asString)
        // The whole 50 unused is spent because it is below the 120 owed, and the total usedAmount
        // is the same 50.
        assertEquals(50.0, used.get("thisUsedAmount").asDouble, 0.0)
        assertEquals(50.0, receipt.params.get("usedAmount").asDouble, 0.0)
    }
}
