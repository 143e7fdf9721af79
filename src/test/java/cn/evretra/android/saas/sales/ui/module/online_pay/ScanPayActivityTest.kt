package cn.evretra.android.saas.sales.ui.module.online_pay

import android.app.Activity
import android.widget.RadioButton
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity
import cn.evretra.android.saas.sales.util.Constant

import com.lanmenex.uart.SppUart

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanPayActivityTest {

    @Before
    fun setUp() {
        StartTestHelper.signedIn("sp_printer_type" to "E", "sp_cloud_printer_id" to "X2")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        // a device without the Sunmi printer service
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("woyou.aidlservice.jiuiv5.IWoyouService")
        backend.preload("""{"account/getOnlinePayTypeList": [{"pay_type": "2", "fee": "0"}],
            "sell": [{"id": "70"}], "receipt": [{"id": "R5"}]}""")
    }

    /** By default as the cashier desk hands a saved online order (type 4) on to be paid: its pay types are offered, WeChat first. */
    private fun openScanPay(id: String = "70", orderType: Int = 4, showBackTip: Boolean = true): ScanPayActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScanPayActivity.start(host, id, "80", orderType, null, showBackTip)
        val screen = StartTestHelper.open(ScanPayActivity::class.java, StartTestHelper.started(ScanPayActivity::class.java))
        StartTestHelper.waitFor { screen.findViewById<RadioButton>(com.iyuhu.trade.erp.R.id.rb_wx_pay).isChecked }
        return screen
    }

    /** The payment that the stand-in made last for a pay request, paid by the customer. */
    private fun paid() = backend.records("paymentLog").last().apply { addProperty("pay_status", "1") }

    /** A shown QR code is paid; the status screen shows the amount and prints the receipt. */
    @Test
    fun aShownCodeIsPaidAndThePaymentShown() {
        val screen = openScanPay()
        screen.findViewById<android.view.View>(R.id.rl_payable_code).performClick()
        val code = StartTestHelper.open(PayCodeActivity::class.java, StartTestHelper.started(PayCodeActivity::class.java))
        val pay = backend.lastRequest("sell/sellOnlinePay")
        assertEquals("70", pay.param("sell_id"))
        assertEquals("2", pay.param("pay_type"))
        assertEquals("2", pay.param("pay_method"))
        val payment = paid()
        assertEquals(code.intent.getStringExtra("payId"), payment.get("pay_id").asString)

        val status = StartTestHelper.open(PayStatusActivity::class.java, StartTestHelper.started(PayStatusActivity::class.java))
        assertEquals(payment.get("pay_id").asString, backend.lastRequest("paymentLog/checkOnlinePayResult").param("pay_id"))
        assertTrue(code.isFinishing)
        assertEquals("¥80", status.findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals("继续收款", status.findViewById<TextView>(R.id.tv_continue).text.toString())
        status.findViewById<android.view.View>(R.id.tv_print).performClick()
        StartTestHelper.waitFor { backend.lastRequest("sell/sellXpPrint")?.param("device_id") == "X2" }
        assertEquals("70", backend.lastRequest("sell/sellXpPrint").param("sellId"))
    }

    /** A customer's code read by the Bluetooth scanner that the home screen connects: its code, blanks stripped, pays at once. */
    @Test
    fun aScannedCodePaysWithTheCustomersCode() {
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable()
        StartTestHelper.prefs().edit().putString(Constant.SP_BLUETOOTH_ADDRESS, "00:11:22:33:44:55").commit()
        StartTestHelper.open(HomeNewActivity::class.java)
        openScanPay()
        SppUart.scan("134567\r\n".toByteArray())
        // Paid only once the app polls for it, so the stand-in has finished writing the payment.
        StartTestHelper.waitFor { backend.records("paymentLog").lastOrNull()?.takeIf { it.get("auth_code")?.asString == "134567" }
                ?.let { backend.lastRequest("paymentLog/checkOnlinePayResult")?.param("pay_id") == it.get("pay_id")?.asString } == true }
        paid()
        StartTestHelper.started(PayStatusActivity::class.java)
        val pay = backend.lastRequest("sell/sellOnlinePay")
        assertEquals("1", pay.param("pay_method"))
        assertEquals("134567", pay.param("auth_code"))
    }

    /** A customer's debt receipt (type 5) is paid as a receipt, and leaving goes back to that receipt. */
    @Test
    fun aDebtReceiptIsPaidAsAReceipt() {
        val screen = openScanPay("R5", 5, false)
        screen.findViewById<android.view.View>(R.id.rl_payable_code).performClick()
        StartTestHelper.started(PayCodeActivity::class.java)
        assertEquals("", backend.lastRequest("account/getOnlinePayTypeList").param("is_need_bag"))
        val pay = backend.lastRequest("receipt/receiptOnlinePay")
        assertEquals("R5", pay.param("receipt_id"))
        assertEquals(null, pay.param("sell_id"))
        screen.onBackPressed()
        val detail = StartTestHelper.started(cn.evretra.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailActivity::class.java)
        assertEquals("R5", detail.getStringExtra("receiptId"))
    }
}
