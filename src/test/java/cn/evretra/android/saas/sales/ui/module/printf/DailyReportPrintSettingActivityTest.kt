/*
 * One test: ticking the new-owed box on the daily report print settings screen must set only that
 * flag, as read back through DailyReportPrintSettingsUtils.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.widget.CheckBox

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.util.DailyReportPrintSettingsUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The daily report's print settings screen. */
@RunWith(RobolectricTestRunner::class)
class DailyReportPrintSettingActivityTest {

    /** Ticking the 新增应收账款明细 box turns on the new-owed print flag and leaves the income-owed one off. */
    @Test
    fun theNewOwedBoxSetsTheNewOwedFlagOnly() {
        // Both flags start at "0" in the stored settings, so a true afterwards comes from the
        // click alone.
        StartTestHelper.signedIn("sp_daily_report_print_settings" to """{"newOwedSet": "0", "incomeOwedSet": "0"}""")
        val screen = StartTestHelper.open(DailyReportPrintSettingActivity::class.java)
        val box = screen.findViewById<CheckBox>(R.id.sv_new_owed_list)
        box.performClick()
        assertTrue(DailyReportPrintSettingsUtils.isNewOwedSet())
        assertFalse(DailyReportPrintSettingsUtils.isIncomeOwedSet())
        // The label check confirms the box clicked is the new-owed one.
        assertEquals("新增应收账款明细", box.text.toString())
    }
}
