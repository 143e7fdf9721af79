/*
 * Checks the owner pay screen, which opens with an owner id, a name and a total, lists settlement
 * accounts and saves a payment order on pay. setUp signs in, preloads one cash account and waits
 * for at least one account row, so every test starts from a filled list. Most tests pick an
 * account, type an amount and press pay. They then read back the request or the stored record
 * through the payment detail screen, the owner's statement or the multi-account split. The last
 * test checks that pay is refused while the amount or the account is missing.
 */
package cn.evretra.android.saas.sales.ui.module.log.owner

import android.content.Intent
import android.inputmethodservice.KeyboardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.log.OwnerLogDetailEntity

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Paying a goods owner what the reconciliation shows as owed. */
@RunWith(RobolectricTestRunner::class)
class OwnerLogPayActivityTest {

    /**
     * Replaced in the multi-account test when the screen is reopened on a new account list.
     */
    private lateinit var screen: OwnerLogPayActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_shop_settings" to "{}")
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}]}""")
        val intent = Intent(StartTestHelper.context(), OwnerLogPayActivity::class.java)
                .putExtra("object_id", "8").putExtra("OwnerName", "老王").putExtra("TotalAmount", 100.0)
        screen = StartTestHelper.open(OwnerLogPayActivity::class.java, intent)
        StartTestHelper.waitFor { StartTestHelper.rows(screen.findViewById<RecyclerView>(R.id.rcy_account)) >= 1 }
    }

    /**
     * Lays the list out before asking for the first holder, since an unlaid RecyclerView has no
     * view holders to click.
     */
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
        // An owner payment goes out with dealUserType 3 and type 2, while the supplier pay test
        // expects dealUserType 1.
        assertEquals("3", pay.param("dealUserType"))
        assertEquals("2", pay.param("type"))
        val account = pay.params.getAsJsonArray("accounts")[0].asJsonObject
        assertEquals("5", account.get("accountId").asString)
        assertEquals("60", account.get("amount").asString)
    }


    /** The payment read back (付款单详情, as OrderJumpUtils opens it) shows what its accounts paid. */
    @Test
    fun aPaymentShowsWhatWasPaid() {
        pickFirstAccount()
        screen.findViewById<EditText>(R.id.et_amount).setText("60")
        screen.findViewById<View>(R.id.btn_pay).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        // Takes the id of the last stored payOrder record, the one just saved, and opens the
        // payment detail with it.
        OwnerLogPaySuccessActivity.start(screen, backend.records("erp-finance/payOrder").last().get("id").asString)
        val detail = StartTestHelper.open(OwnerLogPaySuccessActivity::class.java, StartTestHelper.started(OwnerLogPaySuccessActivity::class.java))
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_pay_amount).text.toString() == "¥ 60" }
    }

    /** The owner's statement lists a payment saved here under 付款单据, with what it paid. */
    @Test
    fun aPaymentIsListedUnderPaymentDocuments() {
        pickFirstAccount()
        screen.findViewById<EditText>(R.id.et_amount).setText("60")
        screen.findViewById<View>(R.id.btn_pay).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        val paid = backend.records("erp-finance/payOrder").last().get("id").asString
        // Counted before the statement opens, so the wait below can tell the statement's own
        // request from earlier ones.
        val asked = StartTestHelper.requestCount("erp-finance/ownerFinancial/ownerDetail")
        val statement = StartTestHelper.open(OwnerLogDetailActivity::class.java, Intent(StartTestHelper.context(), OwnerLogDetailActivity::class.java).putExtra("object_id", "8"))
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-finance/ownerFinancial/ownerDetail") > asked && StartTestHelper.waitForCalls() } // the first tab's list in, before the tab switches
        ((statement.findViewById<ViewGroup>(R.id.tb_type)).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        val docs = statement.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { docs.data.any { (it as OwnerLogDetailEntity).dealId == paid } }
        // The listed payment's amountPaid must equal the 60 typed on the pay screen.
        assertEquals("60", (docs.data.first { (it as OwnerLogDetailEntity).dealId == paid } as OwnerLogDetailEntity).amountPaid)
    }

    /** 多账户: the accounts show in their order, a tap on an account's amount field moves the keypad to it, and each account pays what was typed in its row. */
    @Test
    fun anOwnerIsPaidFromSeveralAccounts() {
        // Three accounts, all named with the 乙 suffix, for the reopened screen below to load.
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "71", "name": "现金乙", "accountTypeId": "1"},
            {"accountId": "72", "name": "微信乙", "accountTypeId": "4"}, {"accountId": "73", "name": "银行乙", "accountTypeId": "2"}]}""")
        // Reopens with the setUp intent, so the owner and total stay the same while the accounts
        // come from the new preload.
        screen = StartTestHelper.open(OwnerLogPayActivity::class.java, screen.intent)
        val accounts = screen.findViewById<RecyclerView>(R.id.rcy_account)
        StartTestHelper.waitFor { StartTestHelper.rows(accounts) >= 5 }
        val mine = StartTestHelper.multipleAccounts(screen, "乙")
        assertEquals(listOf("现金乙", "微信乙", "银行乙"), mine.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        val keypad = screen.findViewById<KeyboardView>(R.id.keyboard_view)
        val keys = StartTestHelper.keys(keypad)
        // Focus moves to the third account's field, so 7 and 0 land there. The first account then
        // gets 30, and the second keeps 0.
        StartTestHelper.tap(screen.window, mine[2].editText)
        "70".forEach { keys.onKey(it.code, null) }
        StartTestHelper.tap(screen.window, mine[0].editText)
        "30".forEach { keys.onKey(it.code, null) }
        // Sends the key labelled 确定 through the same key listener as the digits, using its first
        // code.
        keys.onKey(keypad.keyboard.keys.first { it.label?.toString() == "确定" }.codes[0], null)
        screen.findViewById<View>(R.id.btn_pay).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        val paid = backend.lastRequest("erp-finance/payOrder/add").params.getAsJsonArray("accounts").map { it.asJsonObject }
                .associate { it.get("accountId").asString to it.get("amount").asString }
        // Looks each amount up by account id, so the check holds whatever order the accounts array
        // has: 71 paid 30, 72 paid 0, 73 paid 70.
        assertEquals(listOf("30", "0", "70"), listOf("71", "72", "73").map { paid[it] })
    }

    @Test
    fun nothingIsPaidWithoutAnAmountOrAnAccount() {
        // Counted first, so the final check can show that neither refused press sent a request.
        val before = StartTestHelper.requestCount("erp-finance/payOrder/add")
        screen.findViewById<View>(R.id.btn_pay).performClick()
        // With no amount typed, the amount message comes first. The second press has 60 but no
        // picked account, so the account message follows.
        assertEquals("付款金额不能为0！", StartTestHelper.lastToast())
        screen.findViewById<EditText>(R.id.et_amount).setText("60")
        screen.findViewById<View>(R.id.btn_pay).performClick()
        assertEquals("请选择结算账户！", StartTestHelper.lastToast())
        // Read after a wait, so a request sent late would still be counted.
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-finance/payOrder/add"))
    }
}
