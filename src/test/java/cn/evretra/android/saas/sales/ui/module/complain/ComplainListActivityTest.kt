/*
 * Follows one complaint from ComplainListActivity into ComplainDetailActivity and through its
 * close dialog. Requests to the closeComplain endpoint are counted before and after each save tap,
 * to show that an empty reason sends nothing and a typed reason is sent.
 */
package cn.evretra.android.saas.sales.ui.module.complain

import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A complaint from the list (tile 120036) is opened and closed with a reason, which is required. */
@RunWith(RobolectricTestRunner::class)
class ComplainListActivityTest {

    @Test
    fun aComplaintIsClosedWithItsReason() {
        StartTestHelper.signedIn()
        backend.preload("""{"buyComplain": [{"complain_id": "C5", "order_no": "TS005", "supplier_name": "果园", "state": "0", "deal_state": "0"}]}""")
        val list = StartTestHelper.open(ComplainListActivity::class.java)
        // Waits for the list request so that row 0 holds the preloaded complaint C5 before it is
        // clicked.
        StartTestHelper.waitFor { StartTestHelper.requestCount("buyComplain/complainList") > 0 }
        list.onItemClick(null, null, 0)
        val detail = StartTestHelper.open(ComplainDetailActivity::class.java, StartTestHelper.started(ComplainDetailActivity::class.java))
        StartTestHelper.waitFor { StartTestHelper.requestCount("buyComplain/complainDetail") > 0 }
        detail.showCloseDialog()
        val dialog = ShadowDialog.getLatestDialog()
        val before = StartTestHelper.requestCount("buyComplain/closeComplain")
        // Saving with the reason still empty must only show the toast and send nothing.
        dialog.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_save).performClick()
        assertEquals("请输入关闭原因", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("buyComplain/closeComplain"))
        dialog.findViewById<EditText>(R.id.etv_reason).setText("已协商")
        dialog.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_save).performClick()
        // Waits against the count taken before the refused tap, so the request seen here is the
        // one carrying the typed reason.
        StartTestHelper.waitFor { StartTestHelper.requestCount("buyComplain/closeComplain") > before }
        assertEquals("已协商", backend.lastRequest("buyComplain/closeComplain").param("reason"))
    }
}
