/*
 * Drives the multi-account collection screen through Robolectric against the test helper's shared
 * in-memory backend. setUp signs in with shop settings that show a sell fee, preloads two
 * accounts, launches the screen for a sale of 100 and waits until its account rows hold data. Each
 * test types amounts into the rows' fields and taps finish. It then reads either the request the
 * screen sends to erp-sell/sell/save or the toast it shows when it refuses. amountOf depends on
 * the layout done at the end of setUp, because only laid-out rows are children of the list.
 */
package cn.evretra.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.SalesOrder

import com.chhd.customkeyboard.CustomKeyboardView

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Split payment across accounts, fees rounded up as the shop sets them. */
@RunWith(RobolectricTestRunner::class)
class CollectMoneyMultiActivityTest {

    private lateinit var screen: CollectMoneyMultiActivity

    @Before
    fun setUp() {
        // These settings are stored before the screen is launched, so it starts with them in
        // place.
        StartTestHelper.signedIn("sp_shop_settings" to """{"isShowSellFee": "1", "feeType": "2"}""")
        backend.preload("""{"erp-sell/account": [{"accountId": "15", "name": "微信", "accountTypeId": "4", "fee": "0.6"}, {"accountId": "16", "name": "现金", "accountTypeId": "1", "fee": "0"}]}""")
        // customId "0" makes this a walk-in sale, which the second test relies on. floorAmount
        // starts at zero, so any round-off comes only from the dialog.
        val order = SalesOrder().apply { sellId = "80"; traceNo = "T80"; customId = "0"; totalAmount = "100"; floorAmount = "0" }
        // a device without the Sunmi printer service
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("woyou.aidlservice.jiuiv5.IWoyouService")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The host only fires the Intent. started picks up that Intent and open builds the real
        // screen from it, so the screen gets exactly the extras start put in.
        CollectMoneyMultiActivity.start(host, order)
        screen = StartTestHelper.open(CollectMoneyMultiActivity::class.java, StartTestHelper.started(CollectMoneyMultiActivity::class.java))
        // Accounts load asynchronously. Waiting for account 16, the second one preloaded, means
        // the rows have data before the list is laid out.
        StartTestHelper.waitFor { (screen.findViewById<RecyclerView>(R.id.rv_account).adapter as? BaseQuickAdapter<*, *>)?.data?.any { (it as Account).accountId == "16" } == true }
        val accounts = screen.findViewById<RecyclerView>(R.id.rv_account)
        // A tall layout turns every row into a child view, which amountOf needs because it walks
        // childCount rather than adapter positions.
        accounts.measure(0, 0); accounts.layout(0, 0, 1000, 100000)
    }

    private fun amountOf(accountId: String): EditText {
        val accounts = screen.findViewById<RecyclerView>(R.id.rv_account)
        // Each amount field carries its Account as its tag. first throws if no laid-out row holds
        // that account.
        return (0 until accounts.childCount).map { accounts.getChildAt(it).findViewById<EditText>(R.id.et_amount) }
                .first { (it.tag as Account).accountId == accountId }
    }

    @Test
    fun aSaleIsPaidPartlyInEachAccountWithTheFeeRoundedUp() {
        amountOf("15").setText("80.5")
        amountOf("16").setText("19.5")
        // Only requests made after this count are looked at, so saves other tests left on the
        // shared backend are ignored.
        val sent = backend.requests().size
        screen.findViewById<View>(R.id.btn_finish).performClick()
        StartTestHelper.waitFor { backend.requests().drop(sent).any { it.path == "erp-sell/sell/save" && it.param("sellId") == "80" } }
        val save = backend.requests().drop(sent).first { it.path == "erp-sell/sell/save" && it.param("sellId") == "80" }
        val choose = save.params.getAsJsonArray("choose").map { it.asJsonObject }
        // Accounts are sent in list order. 80.5 and 19.5 add up to the 100 due, which is sent as
        // the double 100.0.
        assertEquals(listOf("15" to "80.5", "16" to "19.5"), choose.map { it["accountId"].asString to it["price"].asString })
        assertEquals("100.0", save.param("receivedAmount"))
        // 0.49 matches 80.5 at the 0.6 fee read as a percentage, 0.483, rounded up to the cent.
        // Account 16 adds nothing, since its fee is 0.
        assertEquals("0.49", save.param("totalServiceAmount"))
    }

    @Test
    fun aWalkInCustomerMayNotOwe() {
        // Only 60 of the 100 is entered, which would leave 40 owed by customer 0.
        amountOf("16").setText("60")
        val before = StartTestHelper.requestCount("erp-sell/sell/save")
        screen.findViewById<View>(R.id.btn_finish).performClick()
        assertEquals("顾客，不能欠款", StartTestHelper.lastToast())
        // The count is checked again after a wait, so a save that arrived late would still show
        // up.
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-sell/sell/save"))
    }

    @Test
    fun aRoundOffLowersWhatIsDueAndIsSentAsTheFloorAmount() {
        screen.findViewById<View>(R.id.btn_round).performClick()
        // The round-off dialog is a fragment. Waiting for its view makes sure et_round exists
        // before text is typed into it.
        StartTestHelper.waitFor { screen.supportFragmentManager.fragments.any { it is RoundDialog && it.view != null } }
        val round = screen.supportFragmentManager.fragments.filterIsInstance<RoundDialog>().single()
        // onOkClick on the dialog's keyboard view confirms the typed 0.5 as if OK had been
        // pressed.
        round.view!!.findViewById<EditText>(R.id.et_round).setText("0.5")
        (round.view as CustomKeyboardView).onOkClick()
        StartTestHelper.waitFor { screen.findViewById<TextView>(R.id.tv_round).text.toString() == "已抹零：0.50" }
        // 100 less the 0.50 round-off leaves 99.50 due.
        assertEquals("本单金额(元)：99.50", screen.findViewById<TextView>(R.id.tv_total_receivable_amount).text.toString())

        // Paying exactly 99.5 covers the rounded amount, so the no-credit rule for walk-in
        // customers does not block the save.
        amountOf("16").setText("99.5")
        screen.findViewById<View>(R.id.btn_finish).performClick()
        StartTestHelper.waitFor { backend.requests().any { it.path == "erp-sell/sell/save" && it.param("sellId") == "80" && it.param("floorAmount") == "0.5" } }
        // originalTotal keeps the 100 from before rounding, while floorAmount carries the 0.5
        // taken off.
        assertEquals("100.0", backend.requests().last { it.path == "erp-sell/sell/save" && it.param("floorAmount") == "0.5" }.param("originalTotal"))
    }
}
