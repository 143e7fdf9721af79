package cn.evretra.android.saas.sales.ui.module.log.owner

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 59: paying a goods owner what the reconciliation shows as owed. */
@RunWith(RobolectricTestRunner::class)
class OwnerLogPayActivityTest {

    private lateinit var screen: OwnerLogPayActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}]}""")
        val intent = Intent(StartTestHelper.context(), OwnerLogPayActivity::class.java)
                .putExtra("object_id", "8").putExtra("OwnerName", "老王").putExtra("TotalAmount", 100.0)
        screen = StartTestHelper.open(OwnerLogPayActivity::class.java, intent)
        StartTestHelper.waitFor { StartTestHelper.rows(screen.findViewById<RecyclerView>(R.id.rcy_account)) >= 1 }
    }

    private fun pickFirstAccount() {
        val accounts = screen.findViewById<RecyclerView>(R.id.rcy_account)
        accounts.measure(0, 0)
        accounts.layout(0, 0, 1000, 1000)
        accounts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    @Test
    fun anOwnerIsPaidFromAnAccount() {
        pickFirstAccount()
        screen.findViewById<EditText>(R.id.et_amount).setText("60")
        screen.findViewById<View>(R.id.btn_pay).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        val pay = backend.lastRequest("erp-finance/payOrder/add")
        assertEquals("8", pay.param("dealUserId"))
        assertEquals("3", pay.param("dealUserType"))
        assertEquals("2", pay.param("type"))
        val account = pay.params.getAsJsonArray("accounts")[0].asJsonObject
        assertEquals("5", account.get("accountId").asString)
        assertEquals("60", account.get("amount").asString)
    }

    @Test
    fun nothingIsPaidWithoutAnAmountOrAnAccount() {
        val before = StartTestHelper.requestCount("erp-finance/payOrder/add")
        screen.findViewById<View>(R.id.btn_pay).performClick()
        assertEquals("付款金额不能为0！", StartTestHelper.lastToast())
        screen.findViewById<EditText>(R.id.et_amount).setText("60")
        screen.findViewById<View>(R.id.btn_pay).performClick()
        assertEquals("请选择结算账户！", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-finance/payOrder/add"))
    }
}
