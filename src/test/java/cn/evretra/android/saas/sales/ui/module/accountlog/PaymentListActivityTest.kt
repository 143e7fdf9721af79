package cn.evretra.android.saas.sales.ui.module.accountlog

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 54: pending purchase fees are paid together from one account, which must be chosen. */
@RunWith(RobolectricTestRunner::class)
class PaymentListActivityTest {

    @Test
    fun pendingFeesArePaidTogetherFromOneAccount() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-finance/accountLog/hangList": [{"date": "2026-12-14", "list": [{"id": "H1", "amount": "10"}, {"id": "H2", "amount": "6"}]}],
            "erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}]}""")
        val pending = StartTestHelper.open(PaymentListActivity::class.java,
                Intent(StartTestHelper.context(), PaymentListActivity::class.java).putExtra(Constant.INTENT_PAYMENT_TYPE, 3))
        pending.findViewById<View>(R.id.tv_batch).performClick()
        val batch = StartTestHelper.open(BatchSpendingActivity::class.java, StartTestHelper.started(BatchSpendingActivity::class.java))
        val rows = batch.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { rows.data.size == 3 }
        assertEquals("3", backend.lastRequest("erp-finance/accountLog/hangList").param("type"))
        batch.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请选择单据", StartTestHelper.lastToast())
        batch.onItemClick(rows, null, 1)
        batch.onItemClick(rows, null, 2)
        batch.findViewById<View>(R.id.btn_submit).performClick()

        StartTestHelper.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        assertEquals("请选择结算账户", StartTestHelper.lastToast())
        val accounts = dialog.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.recycler_view)
        accounts.measure(0, 0)
        accounts.layout(0, 0, 1000, 1000)
        accounts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        StartTestHelper.waitFor { batch.isFinishing }
        val paid = backend.lastRequest("erp-finance/accountLog/hangHandle4Pc")
        assertEquals("[\"H1\",\"H2\"]", paid.params.get("ids").toString())
        assertEquals("0", paid.param("isOpen"))
        assertEquals(((accounts.adapter as BaseQuickAdapter<*, *>).data[0] as Account).accountId, paid.param("accountId"))
    }
}
