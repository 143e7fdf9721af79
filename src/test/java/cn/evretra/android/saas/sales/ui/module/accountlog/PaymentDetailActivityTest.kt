/*
 * Robolectric tests of PaymentDetailActivity on a draft expense. setUp preloads otherOut record 91
 * with one payment and opens it with payment type "13" and object_id "91". It then waits until the
 * order number shows, so both tests act on a loaded draft. Submitting sends the draft's own values
 * to accountLog/save and opens AccountLogDetailActivity for the same id. Deleting sends
 * otherOut/delete only after the confirm dialog is pressed.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.content.Intent
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.util.Constant

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A draft expense is submitted as it stands and opens as a voucher, or is deleted once confirmed. */
@RunWith(RobolectricTestRunner::class)
class PaymentDetailActivityTest {

    /**
     * Draft screen opened and loaded in setUp, shared by both tests.
     */
    private lateinit var draft: PaymentDetailActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-finance/otherOut": [{"id": "91", "orderNo": "ZC91", "tdate": "2026-12-12", "shopId": "1", "dealUserType": "0",
            "payments": [{"paymentType": "31", "paymentTypeName": "运费", "accountId": "5", "amount": "12"}]}]}""")
        val intent = Intent(StartTestHelper.context(), PaymentDetailActivity::class.java)
                .putExtra(Constant.INTENT_PAYMENT_TYPE, "13").putExtra("object_id", "91")
        draft = StartTestHelper.open(PaymentDetailActivity::class.java, intent)
        // Submit sends what the screen loaded, so no tap may come before the order number shows.
        StartTestHelper.waitFor { draft.findViewById<TextView>(R.id.tv_order_number).text.toString() == "单号：ZC91" }
    }

    @Test
    fun aDraftIsSubmittedAndOpensAsAVoucher() {
        draft.findViewById<View>(R.id.tv_submit).performClick()
        val voucher = StartTestHelper.started(AccountLogDetailActivity::class.java)
        assertEquals("91", voucher.getStringExtra("logId"))
        val saved = backend.lastRequest("erp-finance/accountLog/save")
        // Submitting reuses the draft's id rather than creating a new record, and sends state "0"
        // and type "2".
        assertEquals("91", saved.param("id"))
        assertEquals("0", saved.param("state"))
        assertEquals("2", saved.param("type"))
        // The date is the draft's 2026-12-12 as loaded, not a session date.
        assertEquals("2026-12-12", saved.param("tdate"))
        assertEquals("31", saved.params.getAsJsonArray("paymentData")[0].asJsonObject.get("paymentType").asString)
    }

    @Test
    fun aDraftIsDeletedOnceConfirmed() {
        draft.findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        // The screen finishes after the delete, so the wait ends once the request is done.
        StartTestHelper.waitFor { draft.isFinishing }
        assertEquals("91", backend.lastRequest("erp-finance/otherOut/delete").param("id"))
    }
}
