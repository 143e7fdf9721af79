package cn.evretra.android.saas.sales.ui.module.common

import android.content.Intent
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.SalesOrder

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SalesOrderReceiptsActivityTest {

    private lateinit var screen: SalesOrderReceiptsActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}]}""")
        val order = SalesOrder().apply { sellId = "77"; owedAmount = "50" }
        val intent = Intent(StartTestHelper.context(), SalesOrderReceiptsActivity::class.java).putExtra("salesOrder", order)
        screen = StartTestHelper.open(SalesOrderReceiptsActivity::class.java, intent)
        StartTestHelper.waitFor { screen.findViewById<RadioGroup>(R.id.rg_account_list).childCount >= 1 }
        (screen.findViewById<RadioGroup>(R.id.rg_account_list).getChildAt(0) as RadioButton).isChecked = true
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
        screen.findViewById<EditText>(R.id.et_amount).setText("60")
        val before = StartTestHelper.requestCount("sell/charge")
        screen.findViewById<android.view.View>(R.id.btn_confirm).performClick()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertEquals("收款金额不能大于应收金额", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCount("sell/charge"))
    }
}
