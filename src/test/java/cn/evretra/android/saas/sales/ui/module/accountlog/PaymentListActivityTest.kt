/*
 * End-to-end Robolectric test of the pending payments list. Through the record form with state "3"
 * it saves two purchase lines marked isPay "0" under batch B12. PaymentListActivity, opened with
 * payment type 3, must then list them with the saving user's name and the stored order number.
 * Paying goes through BatchSpendingActivity: with no row selected, submit is refused; after two
 * are selected, its dialog refuses to confirm until an account is chosen. The test then posts to
 * hangHandle4Pc. Handing that screen's result back makes the list reload empty.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AccountLogAddEntity
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.PaymentSection
import cn.evretra.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Pending purchase fees saved through 记账 are listed and paid together from one account, which must be chosen. */
@RunWith(RobolectricTestRunner::class)
class PaymentListActivityTest {

    @Test
    fun pendingFeesArePaidTogetherFromOneAccount() {
        StartTestHelper.signedIn("sp_tdate" to DateUtils.getToday())
        // User 77 is the session user, whose name should show as the creator; account 5 is the one
        // the payment dialog lists.
        backend.preload("""{"erp-admin/user": [{"id": "77", "adminToken": "token-test", "name": "王五"}],
            "erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}]}""")
        // Two purchase expenses saved through 记账 as 未支出.
        val form = StartTestHelper.open(AccountLogAddNewActivity::class.java,
                Intent(StartTestHelper.context(), AccountLogAddNewActivity::class.java).putExtra("state", "3"))
        form.findViewById<View>(R.id.tv_add).performClick()
        // Two unpaid purchase lines, of 10 and 6, dated today.
        val lines = arrayListOf("10", "6").map { AccountLogAddEntity().apply { paymentType = "32"; amount = it; tdate = DateUtils.getToday(); isPay = "0" } }
        shadowOf(form).receiveResult(StartTestHelper.started(AccountLogPaymentAddActivity::class.java), Activity.RESULT_OK, Intent().putExtra("paymentList", ArrayList(lines)))
        form.findViewById<View>(R.id.ll_batch_number).performClick()
        // The batch comes back directly as BatchInfo("B12", "B12") rather than through the picker
        // screen.
        shadowOf(form).receiveResult(StartTestHelper.started(BatchInfoListActivity::class.java), Activity.RESULT_OK, Intent().putExtra("batchInfo", BatchInfo("B12", "B12")))
        form.findViewById<View>(R.id.tv_save).performClick()
        // The form finishes once the buyAddMore save succeeds, so the two entries exist before the
        // list opens.
        StartTestHelper.waitFor { form.isFinishing }

        val pending = StartTestHelper.open(PaymentListActivity::class.java,
                Intent(StartTestHelper.context(), PaymentListActivity::class.java).putExtra(Constant.INTENT_PAYMENT_TYPE, 3))
        val listed = pending.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        // Three items: the two saved entries sit at positions 1 and 2, and position 0 is not read
        // as an entry.
        StartTestHelper.waitFor { listed.data.size == 3 }
        assertEquals("王五", (listed.data[1] as PaymentSection).t.createUserName) // 操作人: who saved it
        // The row's order number must equal the orderNo of the stored record whose id is the row's
        // dealId.
        assertEquals(backend.records("erp-finance/accountLog").single { it.get("id").asString == (listed.data[1] as PaymentSection).t.dealId }.get("orderNo").asString,
                (listed.data[1] as PaymentSection).t.orderNo) // 单号: the number of the entry saved
        pending.findViewById<View>(R.id.tv_batch).performClick()
        val batchIntent = StartTestHelper.started(BatchSpendingActivity::class.java)
        val batch = StartTestHelper.open(BatchSpendingActivity::class.java, batchIntent)
        val rows = batch.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { rows.data.size == 3 }
        // The batch screen loads its rows from hangList with type "3", the same payment type the
        // list was opened with.
        assertEquals("3", backend.lastRequest("erp-finance/accountLog/hangList").param("type"))
        batch.findViewById<View>(R.id.btn_submit).performClick()
        // Submitting with nothing selected is refused.
        assertEquals("请选择单据", StartTestHelper.lastToast())
        // Clicking positions 1 and 2 selects both entries.
        batch.onItemClick(rows, null, 1)
        batch.onItemClick(rows, null, 2)
        batch.findViewById<View>(R.id.btn_submit).performClick()

        // The account dialog shows asynchronously after submit, so the test waits for it.
        StartTestHelper.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        // Confirming before any account is picked is refused with this toast.
        assertEquals("请选择结算账户", StartTestHelper.lastToast())
        val accounts = dialog.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.recycler_view)
        // The account list inside the dialog is laid out so the first holder exists and can be
        // clicked.
        accounts.measure(0, 0)
        accounts.layout(0, 0, 1000, 1000)
        accounts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        StartTestHelper.waitFor { batch.isFinishing }
        val paid = backend.lastRequest("erp-finance/accountLog/hangHandle4Pc")
        // Both selected entries go in one request as ids, with isOpen "0" and the picked account's
        // id.
        assertEquals(2, paid.params.getAsJsonArray("ids").size())
        assertEquals("0", paid.param("isOpen"))
        assertEquals(((accounts.adapter as BaseQuickAdapter<*, *>).data[0] as Account).accountId, paid.param("accountId"))
        // Paid, they leave 款项明细 when it reloads.
        shadowOf(pending).receiveResult(batchIntent, Activity.RESULT_OK, null)
        // After the reload nothing remains, since both entries are now paid.
        StartTestHelper.waitFor { listed.data.isEmpty() }
    }
}
