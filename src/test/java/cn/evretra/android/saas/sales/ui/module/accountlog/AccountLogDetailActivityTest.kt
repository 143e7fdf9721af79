/*
 * Robolectric test of the voucher screen AccountLogDetailActivity for an expense. A signed-in
 * session names cloud printer SN7, and the fake backend is preloaded with otherOut record 81
 * holding two payments. The voucher is opened with type "13" and logId "81". The test then checks
 * the header, total, dealer and state text. After that it prints, and finally revokes through the
 * confirm dialog, reading each request the backend recorded.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** An expense voucher shows its lines and total, goes to the cloud printer, and is revoked once confirmed. */
@RunWith(RobolectricTestRunner::class)
class AccountLogDetailActivityTest {

    @Test
    fun anExpenseVoucherIsShownPrintedAndRevoked() {
        // Printer type "E" and printer id SN7 are set so that the print request carries device_id
        // SN7.
        StartTestHelper.signedIn("sp_printer_type" to "E", "sp_cloud_printer_id" to "SN7")
        backend.preload("""{"erp-finance/otherOut": [{"id": "81", "orderNo": "ZC81", "tdate": "2026-12-14", "dealUserName": "果园",
            "dealUserTypeName": "供应商", "payments": [{"paymentTypeName": "运费", "amount": "12"}, {"paymentTypeName": "杂费", "amount": "3.5"}]}]}""")
        val intent = Intent(StartTestHelper.context(), AccountLogDetailActivity::class.java).putExtra("type", "13").putExtra("logId", "81")
        val voucher = StartTestHelper.open(AccountLogDetailActivity::class.java, intent)
        StartTestHelper.waitFor { voucher.findViewById<TextView>(R.id.tv_order_number).text.toString() == "单号：ZC81" }
        // The total is the sum of the payments, 12 + 3.5 = 15.5, shown with two decimals as
        // "¥15.50".
        assertEquals("¥15.50", voucher.findViewById<TextView>(R.id.tv_total_amount).text.toString())
        // The dealer name is followed by its type name in parentheses.
        assertEquals("果园(供应商)", voucher.findViewById<TextView>(R.id.tv_dealer).text.toString())
        assertEquals("已支出", voucher.findViewById<TextView>(R.id.tv_order_state).text.toString())

        voucher.findViewById<View>(R.id.img_print).performClick()
        // lastRequest returns null until the print request has been sent, hence the safe call
        // inside the wait.
        StartTestHelper.waitFor { backend.lastRequest("xpPrint/otherOutXpPrint")?.param("id") == "81" }
        assertEquals("SN7", backend.lastRequest("xpPrint/otherOutXpPrint").param("device_id"))

        voucher.findViewById<View>(R.id.tv_revoke).performClick()
        // The revoke is sent only after the confirm button of the latest dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        StartTestHelper.waitFor { voucher.isFinishing }
        assertEquals("81", backend.lastRequest("erp-finance/otherOut/revoke").param("id"))
        // The voucher finishes with RESULT_OK, so the screen that opened it can tell a revoke
        // happened.
        assertEquals(Activity.RESULT_OK, shadowOf(voucher).resultCode)
    }
}
