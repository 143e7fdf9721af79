/*
 * Checks that switching off a purchase print column is kept. The backend is preloaded with the
 * batch column on, and the screen is reached from the print settings screen. The 批次号 row is tapped
 * off, and a fresh screen must then show it off.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.app.Activity
import android.view.View
import android.widget.Switch

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The purchase print settings, as 打印设置 → 采购单 opens them. */
@RunWith(RobolectricTestRunner::class)
class BuyOrderPrintSettingActivityTest {

    /** The row of the named column, once the settings have loaded. */
    private fun row(screen: Activity, name: String): View {
        val found = ArrayList<View>()
        // The search reruns on every poll until the label appears, since the columns load
        // asynchronously; first() is then the label and its parent the row.
        StartTestHelper.waitFor { found.also { screen.window.decorView.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        return found.first().parent as View
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aColumnSwitchedOffStaysOffOnReopening() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-buy/buy/getBuyPrintSet": [{"orderSet": {"orderNoSet": "1", "batchSet": "1"}}]}""")
        val settings = StartTestHelper.open(PrintfSettingsActivity::class.java)
        settings.findViewById<View>(R.id.tv_buy_order_setting).performClick()
        val screen = StartTestHelper.open(BuyOrderPrintSettingActivity::class.java, StartTestHelper.started(BuyOrderPrintSettingActivity::class.java))
        val batch = row(screen, "批次号")
        assertEquals(true, batch.findViewById<Switch>(R.id.sv).isChecked)
        // The tap goes to the row's view_mask, not to the Switch, and the switch flips later,
        // hence the wait.
        StartTestHelper.tap(screen.window, batch.findViewById(R.id.view_mask))
        StartTestHelper.waitFor { !batch.findViewById<Switch>(R.id.sv).isChecked }

        // A new instance, so the off state can only come from what was saved.
        val again = StartTestHelper.open(BuyOrderPrintSettingActivity::class.java)
        assertEquals(false, row(again, "批次号").findViewById<Switch>(R.id.sv).isChecked)
    }
}
