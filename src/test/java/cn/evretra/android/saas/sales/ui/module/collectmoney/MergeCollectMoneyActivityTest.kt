package cn.evretra.android.saas.sales.ui.module.collectmoney

import android.content.Intent
import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The merged collection's scan-to-pay button: online pay when the company has it, else the application page. */
@RunWith(RobolectricTestRunner::class)
class MergeCollectMoneyActivityTest {

    /** As the cashier desk opens it for two picked orders of a walk-in customer. */
    private fun openMerge(vararg values: Pair<String, String>): MergeCollectMoneyActivity {
        StartTestHelper.signedIn("sp_shop_settings" to "{}", *values)
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("woyou.aidlservice.jiuiv5.IWoyouService")
        val intent = Intent(StartTestHelper.context(), MergeCollectMoneyActivity::class.java)
                .putStringArrayListExtra("sell_ids", arrayListOf("91", "92")).putExtra("totalAmount", 30.0).putExtra("customId", "0")
        return StartTestHelper.open(MergeCollectMoneyActivity::class.java, intent)
    }

    @Test
    fun withOnlinePayTheOrdersAreMergedAndPaidByScan() {
        val merge = openMerge("sp_open_online_pay" to "1")
        merge.findViewById<View>(R.id.rl_scan_pay).performClick()
        val scan = StartTestHelper.started(ScanPayActivity::class.java)
        val save = backend.lastRequest("sell/mergeSave")
        assertEquals("1", save.param("isOnlineOrder"))
        assertEquals(0, save.params.getAsJsonArray("account").size())
        assertEquals("30", scan.getStringExtra("totalAmount"))
        assertEquals(2, scan.getIntExtra("orderType", 0))
        assertEquals(arrayListOf("91", "92"), scan.getStringArrayListExtra("sell_ids"))
    }

    @Test
    fun withoutOnlinePayTheApplicationPageOpens() {
        val merge = openMerge("sp_open_online_pay" to "0")
        val before = StartTestHelper.requestCount("sell/mergeSave")
        merge.findViewById<View>(R.id.rl_scan_pay).performClick()
        StartTestHelper.started(ScanPayApplyActivity::class.java)
        assertEquals(before, StartTestHelper.requestCount("sell/mergeSave"))
    }
}
