package cn.evretra.android.saas.sales.ui.module.statistics

import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StatisticsActivityTest {

    private fun openWithChecks(checkFlag: Boolean, allCheck: Boolean, accountChange: Boolean): StatisticsActivity {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_open_id" to "77")
        backend.preload("""{"erp-admin/openFile/checkAccountChange": [{"check_flag": $checkFlag, "all_check": $allCheck, "account_change_flag": $accountChange}]}""")
        val home = StartTestHelper.open(HomeNewActivity::class.java)
        home.findViewById<View>(R.id.ll_statistics).performClick()
        val summaries = StartTestHelper.requestCount("erp-finance/daySummary/getList")
        val screen = StartTestHelper.open(StatisticsActivity::class.java, StartTestHelper.started(StatisticsActivity::class.java))
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-finance/daySummary/getList") > summaries }
        assertEquals("2026-12-14", backend.lastRequest("erp-finance/daySummary/getList").param("tdate"))
        val checks = StartTestHelper.requestCount("erp-admin/openFile/checkAccountChange")
        screen.findViewById<View>(R.id.btn_close).performClick()
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-admin/openFile/checkAccountChange") > checks }
        assertEquals("77", backend.lastRequest("erp-admin/openFile/checkAccountChange").param("openId"))
        return screen
    }

    @Test
    fun dayEndCloseRunsOnceEveryCheckPasses() {
        val closes = StartTestHelper.requestCount("erp-admin/openFile/closeShop")
        openWithChecks(checkFlag = true, allCheck = true, accountChange = false)
        // the close dialog, not one the home screen below may show meanwhile
        val close = { ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "是否确定结帐？" } }
        StartTestHelper.waitFor { close() != null }
        close()!!.findViewById<View>(R.id.tv_confirm).performClick()

        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-admin/openFile/closeShop") == closes + 1 }
        assertEquals("1", backend.lastRequest("erp-admin/openFile/closeShop").param("shopId"))
        StartTestHelper.waitFor { StartTestHelper.lastToast() == "结账成功" }
        assertFalse(StartTestHelper.prefs().contains("sp_tdate"))
    }

    @Test
    fun closingWithoutAFundCountIsRefused() {
        val closes = StartTestHelper.requestCount("erp-admin/openFile/closeShop")
        openWithChecks(checkFlag = false, allCheck = true, accountChange = false)
        StartTestHelper.waitFor { StartTestHelper.lastToast() == "结账前请资金盘点" }
        assertEquals(closes, StartTestHelper.requestCountAfterAWhile("erp-admin/openFile/closeShop"))
    }
}
