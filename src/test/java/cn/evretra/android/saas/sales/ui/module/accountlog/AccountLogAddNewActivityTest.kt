/*
 * Robolectric tests of the record form AccountLogAddNewActivity. Each test opens the form through
 * StartTestHelper with a "state" extra and taps tv_add to reach AccountLogPaymentAddActivity.
 * Instead of filling that screen, the test hands lines back with receiveResult under
 * "paymentList", then taps tv_save. It then reads the request the fake backend recorded for the
 * save path. setUp opens a form with state "1" that the first three tests share, while the
 * purchase-expense test opens its own form with state "3". A refusal is proven by a request count
 * that stays the same after a wait, together with the toast text.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.AccountLogAddEntity
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivityTest
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderDetailActivity
import cn.evretra.android.saas.sales.ui.widget.AccountLogAdapter
import cn.evretra.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An income recorded on the form is saved and shows in the journal the form opens. */
@RunWith(RobolectricTestRunner::class)
class AccountLogAddNewActivityTest {

    /**
     * Form opened in setUp with state "1" and sp_tdate set to today; the purchase-expense test
     * leaves it unused and opens its own.
     */
    private lateinit var screen: AccountLogAddNewActivity

    @Before
    fun setUp() {
        // Storing today under sp_tdate is what lets the saved request's tdate be compared with
        // DateUtils.getToday() further down.
        StartTestHelper.signedIn("sp_tdate" to DateUtils.getToday())
        // With state "1" the save goes to erp-finance/accountLog/save with type "1" and state "0",
        // as the first test asserts.
        val intent = Intent(StartTestHelper.context(), AccountLogAddNewActivity::class.java).putExtra("state", "1")
        screen = StartTestHelper.open(AccountLogAddNewActivity::class.java, intent)
    }

    @Test
    fun anIncomeIsSavedAndShownInTheJournal() {
        // tv_add starts the line editor; started() then returns that intent so the result can be
        // routed back as if the editor had answered.
        screen.findViewById<View>(R.id.tv_add).performClick()
        val add = StartTestHelper.started(AccountLogPaymentAddActivity::class.java)
        val line = AccountLogAddEntity().apply { paymentType = "31"; paymentTypeName = "租金"; accountId = "5"; amount = "37.5" }
        // The result carries an ArrayList of AccountLogAddEntity under "paymentList", the same key
        // the editor's own result uses in AccountLogPaymentAddActivityTest.
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, Intent().putExtra("paymentList", arrayListOf(line)))
        screen.findViewById<View>(R.id.tv_save).performClick()

        // Saving starts the journal; its intent is kept and opened later so the new entry can be
        // looked for there.
        val listIntent = StartTestHelper.started(AccountLogListActivity::class.java)
        val saved = backend.lastRequest("erp-finance/accountLog/save")
        assertEquals("1", saved.param("type"))
        assertEquals("0", saved.param("state"))
        assertEquals(DateUtils.getToday(), saved.param("tdate"))
        // The amount is sent as the string "37.5" inside the first object of the paymentData
        // array, not as a separate parameter.
        assertEquals("37.5", saved.params.getAsJsonArray("paymentData")[0].asJsonObject.get("amount").asString)

        val journal = StartTestHelper.open(AccountLogListActivity::class.java, listIntent)
        val rows = journal.findViewById<RecyclerView>(R.id.recycler_view).adapter as AccountLogAdapter
        // Header rows carry no entry, so only non-header rows are matched; waitFor polls until the
        // journal's load has come in.
        StartTestHelper.waitFor { rows.data.any { !it.isHeader && it.t.type == "1" && it.t.amount == "37.5" } }
    }

    /** The list icon beside 记账记录 opens the pending payments (款项明细) on a phone. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun theListIconOpensThePendingPayments() {
        // tap goes through the window at the icon's on-screen position, so the icon must actually
        // be laid out and visible at the phone size w360dp-h740dp.
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.iv_settle_accounts))
        // The default 0 tells a missing extra apart from the expected payment type 2.
        assertEquals(2, StartTestHelper.started(PaymentListActivity::class.java).getIntExtra(Constant.INTENT_PAYMENT_TYPE, 0))
    }

    /** Each type needs at least one line before anything is sent. */
    @Test
    fun aRecordWithoutLinesIsRefused() {
        // Counting before and after, rather than checking for no request at all, keeps save
        // requests from earlier steps in the same backend out of the check.
        val before = StartTestHelper.requestCount("erp-finance/accountLog/save")
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请添加项目", StartTestHelper.lastToast())
        // requestCountAfterAWhile waits before counting, so an asynchronous send that came late
        // would still raise the count.
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-finance/accountLog/save"))
        assertTrue(!screen.isFinishing)
    }

    /** A purchase expense needs its batch, one of a purchase saved through the app, before it is sent under buyAddMore. */
    @Test
    fun aPurchaseExpenseNeedsItsBatch() {
        // A purchase with batch number P52 is saved first so that the batch picker, which loads
        // from the backend, has a batch to offer.
        val bought = StartTestHelper.open(PurchaseOrderActivity::class.java)
        // The lambda runs on the purchase form before it is saved and sets the batch number field.
        PurchaseOrderActivityTest.save(bought, GoodsItem().apply { productId = "5201"; name = "S52梨"; isFixed = "1"; packageValue = "4"; price = "5"; amount = "20" }) {
            bought.findViewById<EditText>(R.id.et_batch_number).setText("P52")
        }
        // Saving the purchase ends by starting its detail screen; this check confirms the save
        // finished before the record form opens.
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java)
        val intent = Intent(StartTestHelper.context(), AccountLogAddNewActivity::class.java).putExtra("state", "3")
        val purchase = StartTestHelper.open(AccountLogAddNewActivity::class.java, intent)
        purchase.findViewById<View>(R.id.tv_add).performClick()
        val add = StartTestHelper.started(AccountLogPaymentAddActivity::class.java)
        // A purchase line with isPay "1", its own tdate and account 5; paymentType "32" is the
        // type it is sent with.
        val line = AccountLogAddEntity().apply { paymentType = "32"; accountId = "5"; amount = "9"; tdate = "2026-12-14"; isPay = "1" }
        shadowOf(purchase).receiveResult(add, Activity.RESULT_OK, Intent().putExtra("paymentList", arrayListOf(line)))
        val before = StartTestHelper.requestCount("erp-finance/accountLog/buyAddMore")
        purchase.findViewById<View>(R.id.tv_save).performClick()
        // With a line but no batch chosen, the save is refused with this toast and buyAddMore is
        // not sent.
        assertEquals("请选择关联批次号", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-finance/accountLog/buyAddMore"))

        // ll_batch_number starts BatchInfoListActivity; its intent is then opened as a real screen
        // so the picker's own result can be passed back.
        purchase.findViewById<View>(R.id.ll_batch_number).performClick()
        val batch = StartTestHelper.started(BatchInfoListActivity::class.java)
        val picker = StartTestHelper.open(BatchInfoListActivity::class.java, batch)
        val batches = picker.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        // The picker loads its batches asynchronously, so the test waits until P52 is among them
        // before clicking.
        StartTestHelper.waitFor { batches.data.any { (it as BatchInfo).batchNumber == "P52" } }
        // onItemClick is called directly with a null view at P52's position, which sets the
        // picker's result intent.
        picker.onItemClick(batches, null, batches.data.indexOfFirst { (it as BatchInfo).batchNumber == "P52" })
        shadowOf(purchase).receiveResult(batch, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        purchase.findViewById<View>(R.id.tv_save).performClick()
        // The form finishes only after the buyAddMore send succeeds, so the recorded request is
        // read after that.
        StartTestHelper.waitFor { purchase.isFinishing }
        val saved = backend.lastRequest("erp-finance/accountLog/buyAddMore")
        assertEquals("P52", saved.param("batchNumber"))
        assertEquals("2", saved.param("type"))
        // Type "2" is sent both at the top level and on each entry of paymentList.
        assertEquals("2", saved.params.getAsJsonArray("paymentList")[0].asJsonObject.get("type").asString)
    }
}
