/*
 * Drives the advance-payment order screen under Robolectric, feeding it picker results and
 * checking what it sends to the recorded backend. setUp signs in with a stored trade date and
 * opens the order screen with isAdvanceCharge false, so each test starts there. pick and
 * accountRow replay what a picker result or a laid-out list would give, so the screen's own click
 * and result handlers run. The tests follow one order through save, detail, revoke and history.
 * Saved parameters are read back from backend.lastRequest, and detail screens are opened from the
 * intents the previous screen started.
 */
package cn.evretra.android.saas.sales.ui.module.advance_payment

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdvancePaymentOrderActivityTest {

    private lateinit var screen: AdvancePaymentOrderActivity

    @Before
    fun setUp() {
        // The stored trade date is the value that the saved request's tdate and the detail's
        // tv_date are later compared against.
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        // Every test in this class starts from the order screen opened with isAdvanceCharge set to
        // false.
        val intent = Intent(StartTestHelper.context(), AdvancePaymentOrderActivity::class.java).putExtra("isAdvanceCharge", false)
        screen = StartTestHelper.open(AdvancePaymentOrderActivity::class.java, intent)
    }

    /** The picker screens answer as they do when a row is tapped. */
    private fun pick(picker: Class<out Activity>, clicked: Int, extra: String, value: java.io.Serializable) {
        // The click has to come first, because receiveResult routes the result back by matching
        // the request intent that the click started and that started returns.
        screen.findViewById<android.view.View>(clicked).performClick()
        val request = StartTestHelper.started(picker)
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(extra, value))
    }

    /** The first account row, laid out as a screen would show it. */
    private fun accountRow(): android.view.View {
        val list = screen.findViewById<RecyclerView>(R.id.rcy_account)
        // A RecyclerView in a unit test has no child views until it is measured and laid out. A
        // fixed 1000 by 1000 EXACTLY spec gives the first row room to exist, so getChildAt(0) is
        // not null.
        val size = android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY)
        list.measure(size, size)
        list.layout(0, 0, 1000, 1000)
        return list.getChildAt(0)
    }

    @Test
    fun anAdvanceReceiptIsSavedAndItsDetailOpens() {
        // The picked customer's customId, 31, is what the saved request must carry as dealUserId.
        pick(CustomerListActivity::class.java, R.id.ll_user, "intent_customer", Customer().apply { customId = "31"; name = "王五" })
        // The account picker is launched from a view inside the first account row, not from the
        // screen itself, so the row has to be laid out before it can be clicked.
        accountRow().findViewById<android.view.View>(R.id.ll_account).performClick()
        val request = StartTestHelper.started(AccountListActivity::class.java)
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("account", Account().apply { accountId = "5"; name = "现金" }))
        // The amount is typed into the same first row, and it must come back as the amount string
        // of prepareReceipts entry 0.
        accountRow().findViewById<EditText>(R.id.et_loan_money).setText("120")
        screen.findViewById<android.view.View>(R.id.btn_save).performClick()

        // The detail's start is looked up first, so the save request is read only after the screen
        // has moved on to its detail.
        val detailIntent = StartTestHelper.started(AdvancePaymentDetailActivity::class.java)
        val saved = backend.lastRequest("erp-finance/prepareReceipt/add")
        assertEquals("31", saved.param("dealUserId"))
        assertEquals("2026-12-14", saved.param("tdate"))
        // prepareReceipts is a JSON array, and entry 0 holds the one account row filled in above.
        val account = saved.params.getAsJsonArray("prepareReceipts")[0].asJsonObject
        assertEquals("5", account.get("accountId").asString)
        assertEquals("120", account.get("amount").asString)

        // The detail is opened from the exact intent the order screen built. Its tv_date showing
        // the same trade date shows that the saved order reached the detail.
        val detail = StartTestHelper.open(AdvancePaymentDetailActivity::class.java, detailIntent)
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_date).text.toString() == "2026-12-14" }
    }

    /** The detail's revoke runs only once confirmed, and then names the order. */
    @Test
    fun aConfirmedRevokeNamesTheOrder() {
        // The preloaded order has id 9, state "1" and orderNo YS9, and the detail loads it through
        // the object_id extra below.
        backend.preload("""{"erp-finance/prepareReceipt": [{"id": "9", "state": "1", "orderNo": "YS9", "totalAmount": "50"}]}""")
        val intent = Intent(StartTestHelper.context(), AdvancePaymentDetailActivity::class.java).putExtra("object_id", "9")
        val detail = StartTestHelper.open(AdvancePaymentDetailActivity::class.java, intent)
        // The test waits for the loaded order number, shown after the "单号：" prefix, before
        // pressing revoke.
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_order_number).text.toString() == "单号：YS9" }
        detail.findViewById<android.view.View>(R.id.btn_revoke).performClick()
        // Counting after a pause shows that the click alone posts no revoke, because the confirm
        // dialog holds the call back.
        assertEquals(0, StartTestHelper.requestCountAfterAWhile("erp-finance/prepareReceipt/revoke"))
        val dialog = ShadowDialog.getLatestDialog()
        // The confirm view's id comes from a different R class than the app's own.
        dialog.findViewById<android.view.View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-finance/prepareReceipt/revoke") == 1 }
        // The revoke request names the order by its id, 9, not by its order number.
        assertEquals("9", backend.lastRequest("erp-finance/prepareReceipt/revoke").param("id"))
    }

    /** The history of advance receipts lists a saved order, which opens its detail. */
    @Test
    fun theHistoryListsAnOrderThatOpensItsDetail() {
        // This preloaded order, id 93 with state "0", is the one the history's first page must
        // list.
        backend.preload("""{"erp-finance/prepareReceipt": [{"id": "93", "state": "0", "orderNo": "YS93", "dealUserName": "王五", "totalAmount": "40"}]}""")
        screen.findViewById<android.view.View>(R.id.tv_record).performClick()
        val history = StartTestHelper.open(AdvancePaymentListActivity::class.java, StartTestHelper.started(AdvancePaymentListActivity::class.java))
        // The list activity hosts AdvancePaymentFragment pages, and first() takes the first one
        // attached.
        val all = history.supportFragmentManager.fragments.filterIsInstance<AdvancePaymentFragment>().first()
        val orders = all.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        // Rows arrive asynchronously and other tests' records may be listed too, so the test waits
        // for id 93 instead of a fixed row count.
        StartTestHelper.waitFor { orders.data.any { (it as cn.evretra.android.saas.sales.entity.AdvancePaymentListEntity).id == "93" } }
        // onItemClick is called directly with a null view, which works only while the fragment's
        // handler does not use its view argument.
        all.onItemClick(orders, null, orders.data.indexOfFirst { (it as cn.evretra.android.saas.sales.entity.AdvancePaymentListEntity).id == "93" })
        // The detail is started with object_id 93, the same extra that
        // aConfirmedRevokeNamesTheOrder uses to open a detail.
        assertEquals("93", StartTestHelper.started(AdvancePaymentDetailActivity::class.java).getStringExtra("object_id"))
    }
}
