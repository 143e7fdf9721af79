/*
 * Opens MergeCollectMoneyActivity directly with the extras a desk merge would send: sell ids, a
 * total of 30.0 and walk-in customer 0. The tests check what its scan-to-pay button and its
 * split-payment keypad do. openMerge signs in first, with sp_open_online_pay chosen per test,
 * because the screen opens right after. Results are read from the shared backend's requests and
 * records and from the Intents the screen starts. The first test also reopens the desk to check
 * that the merged orders are still listed.
 */
package cn.evretra.android.saas.sales.ui.module.collectmoney

import android.content.Intent
import android.inputmethodservice.KeyboardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.ui.widget.MoneyTypeAdapter
import cn.evretra.android.saas.sales.ui.widget.TraceListAdapter
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The merged collection's scan-to-pay button: online pay when the company has it, else the application page. */
@RunWith(RobolectricTestRunner::class)
class MergeCollectMoneyActivityTest {

    /** As the cashier desk opens it for two picked orders (by default 91 and 92) of a walk-in customer. */
    private fun openMerge(vararg values: Pair<String, String>, ids: ArrayList<String> = arrayListOf("91", "92")): MergeCollectMoneyActivity {
        // Extra preferences follow the empty shop settings, so each test can add
        // sp_open_online_pay.
        StartTestHelper.signedIn("sp_shop_settings" to "{}", *values)
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("woyou.aidlservice.jiuiv5.IWoyouService")
        // totalAmount is put in as a double here, yet ScanPayActivity later receives it as the
        // string "30".
        val intent = Intent(StartTestHelper.context(), MergeCollectMoneyActivity::class.java)
                .putStringArrayListExtra("sell_ids", ids).putExtra("totalAmount", 30.0).putExtra("customId", "0")
        return StartTestHelper.open(MergeCollectMoneyActivity::class.java, intent)
    }

    /** The merge goes to be paid by scan; until it is paid, its two pushed orders stay on the desk. */
    @Test
    fun withOnlinePayTheOrdersAreMergedAndPaidByScan() {
        backend.preload("""{"erp-sell/sell": [{"id": "M1591", "traceNo": "TM1591", "state": "3", "totalAmount": "10"},
            {"id": "M1592", "traceNo": "TM1592", "state": "3", "totalAmount": "20"}]}""")
        // The two preloaded orders, 10 and 20, add up to the 30 the intent carries.
        val merge = openMerge("sp_open_online_pay" to "1", ids = arrayListOf("M1591", "M1592"))
        merge.findViewById<View>(R.id.rl_scan_pay).performClick()
        val scan = StartTestHelper.started(ScanPayActivity::class.java)
        // With online pay, the merge is saved before the scan page opens, flagged as online and
        // with no account amounts.
        val save = backend.lastRequest("sell/mergeSave")
        assertEquals("1", save.param("isOnlineOrder"))
        assertEquals(0, save.params.getAsJsonArray("account").size())
        assertEquals("30", scan.getStringExtra("totalAmount"))
        assertEquals(3, scan.getIntExtra("orderType", 0)) // a deal of several sales (合并收款, 多个销售单)
        // The newest "sell" record is the deal that mergeSave created, and the scan page gets its
        // id.
        assertEquals(backend.records("sell").last().get("id").asString, scan.getStringExtra("sellId")) // the deal's id
        assertEquals(arrayListOf("M1591", "M1592"), scan.getStringArrayListExtra("sell_ids"))
        val desk = StartTestHelper.open(HomeActivity::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        // containsAll tolerates other tests' orders being listed on the desk too.
        StartTestHelper.waitFor { (desk.adapter as TraceListAdapter).data.map { it.traceNo }.containsAll(listOf("TM1591", "TM1592")) }
    }

    /** Split payment on the merged desk: the amounts spread over two accounts are sent once the keypad's 收款 key is pressed. */
    @Test
    fun aSplitIsCollectedByItsKey() {
        backend.preload("""{"erp-sell/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}, {"accountId": "6", "name": "银行", "accountTypeId": "2"}]}""")
        val merge = openMerge("sp_open_online_pay" to "0")
        val accounts = merge.findViewById<RecyclerView>(R.id.mTypeRv)
        // At least three rows are expected: the two accounts and the split entry at the end.
        StartTestHelper.waitFor { StartTestHelper.rows(accounts) >= 3 }
        val data = (accounts.adapter as MoneyTypeAdapter).data
        StartTestHelper.laidOut(accounts).findViewHolderForAdapterPosition(data.size - 1)!!.itemView.performClick() // 多账户
        val rows = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.ll_account_more)
        // Each dialog row is taken at the account's position in the adapter data, and its amount
        // is set straight on the field without the keypad.
        rows.getChildAt(data.indexOfFirst { it.accountId == "5" }).findViewById<EditText>(R.id.et_amount).setText("18")
        rows.getChildAt(data.indexOfFirst { it.accountId == "6" }).findViewById<EditText>(R.id.et_amount).setText("12")
        val before = StartTestHelper.requestCount("sell/mergeSave")
        val keypad = ShadowDialog.getLatestDialog().findViewById<KeyboardView>(R.id.keyboard_view)
        // The 收款 key is found by its label and fired once through the keypad's listener.
        StartTestHelper.keys(keypad).onKey(keypad.keyboard.keys.first { it.label?.toString() == "收款" }.codes[0], null)
        val save = OrderTestHelper.next("sell/mergeSave", before)
        // 18 and 12 add up to the 30 total and are sent as doubles, in account order.
        assertEquals(listOf("5" to "18.0", "6" to "12.0"), save.params.getAsJsonArray("account").map { it.asJsonObject }
                .map { it["accountId"].asString to it["amount"].asString })
    }

    @Test
    fun withoutOnlinePayTheApplicationPageOpens() {
        val merge = openMerge("sp_open_online_pay" to "0")
        val before = StartTestHelper.requestCount("sell/mergeSave")
        // Without online pay nothing is merged: the mergeSave count stays the same after the
        // application page opens.
        merge.findViewById<View>(R.id.rl_scan_pay).performClick()
        StartTestHelper.started(ScanPayApplyActivity::class.java)
        assertEquals(before, StartTestHelper.requestCount("sell/mergeSave"))
    }
}
