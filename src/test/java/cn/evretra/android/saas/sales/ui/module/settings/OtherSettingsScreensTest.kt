/*
 * Drives several settings screens, each opened directly under Robolectric against the shared fake
 * backend. It checks the request each user action sends and, where the screen also keeps the
 * choice locally, the stored value. Every test signs in first and preloads backend answers before
 * opening a screen that needs data. Request checks either wait for a request matching both path
 * and params, or count the requests on a path before acting. Either way, requests left by earlier
 * tests can't satisfy them. The marked helper tells which template button is shown as picked by
 * comparing its background with the selected mark drawable.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Switch

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.OwnerSettingEntity
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.util.AgentSettleSettingsUtils
import cn.evretra.android.saas.sales.util.StatisticsSettingUtils

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings screens nothing in the first commit opens, each run as its own start screen. */
@RunWith(RobolectricTestRunner::class)
class OtherSettingsScreensTest {

    @Test
    fun aTappedHiddenOwnerIsSentToBeShown() {
        StartTestHelper.signedIn()
        // The owner starts hidden with state 0, and tapping its row is expected to send state "1"
        // for owner 4901.
        backend.preload("""{"owner": [{"owner_id": 4901, "name": "S4货主901", "state": 0}]}""")
        val screen = StartTestHelper.open(OwnerSettingActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { adapter.data.any { (it as OwnerSettingEntity).owner_id == 4901 } }
        // A very tall layout lets rows far down the list get view holders, since the owner need
        // not be the first row.
        list.measure(0, 0); list.layout(0, 0, 1000, 100000)
        // Data indexes don't count the adapter's header views, so the header count is added to get
        // the adapter position; for example, data index 2 with one header is position 3.
        val row = adapter.data.indexOfFirst { (it as OwnerSettingEntity).owner_id == 4901 } + adapter.headerLayoutCount
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()

        // Matching on the body containing the quoted id picks this owner's request out of any
        // others sent on the same path.
        StartTestHelper.waitFor { backend.requests().any { it.path == "owner/setUsual" && it.body.contains("\"4901\"") } }
        assertEquals("1", backend.requests().last { it.path == "owner/setUsual" && it.body.contains("\"4901\"") }.param("state"))
    }

    @Test
    fun aShareFieldSwitchedOffAndOnAgainIsSentShown() {
        StartTestHelper.signedIn()
        // The set holds one field with showState "1", and the switch found by R.id.sv is expected
        // to control it.
        backend.preload("""{"erp-admin/shareSet/getSellShareSet": [{"setId": "S7", "orderSetList": [{"id": "S7F1", "setFieldName": "客户", "showState": "1"}]}]}""")
        val screen = StartTestHelper.open(SettingSaleShareActivity::class.java)
        StartTestHelper.waitFor { screen.findViewById<Switch>(R.id.sv) != null }
        val path = "erp-admin/shareSet/saveSellShareDetailSet"
        // The count taken before toggling is passed to OrderTestHelper.next as before and before +
        // 1. This ties the two assertions to the first and second saves made after this point.
        val before = StartTestHelper.requestCount(path)
        screen.findViewById<Switch>(R.id.sv).isChecked = false
        assertEquals("0", OrderTestHelper.next(path, before).param("showState"))
        screen.findViewById<Switch>(R.id.sv).isChecked = true
        assertEquals("1", OrderTestHelper.next(path, before + 1).param("showState"))
    }

    @Test
    fun aSwitchedDailyReportOptionIsStoredAndSentWithTheRest() {
        StartTestHelper.signedIn()
        val screen = StartTestHelper.open(StatisticsSettingActivity::class.java)
        // Switching commission on is expected both to store the flag, read back through
        // StatisticsSettingUtils, and to send it with the other statistics options.
        screen.findViewById<Switch>(R.id.sv_commission).isChecked = true

        assertTrue(StatisticsSettingUtils.isCommissionSet())
        StartTestHelper.waitFor { backend.requests().any { it.path == "system/statisticsSet" && it.param("isOpenCommission") == "1" } }
        // Only the commission switch was changed, yet the same request is expected to carry
        // isOpenPackage as "1".
        assertEquals("1", backend.lastRequest("system/statisticsSet").param("isOpenPackage"))
    }

    @Test
    fun aSwitchedAgentSettleColumnIsStoredForTheSettlementListsAndSent() {
        StartTestHelper.signedIn()
        val screen = StartTestHelper.open(SettingAgentSettleActivity::class.java)
        // The loss column flag is checked in two places: locally through AgentSettleSettingsUtils
        // and in the saved request's is_show_loss.
        screen.findViewById<Switch>(R.id.sv_loss).isChecked = true

        assertTrue(AgentSettleSettingsUtils.isOpenLoss())
        StartTestHelper.waitFor { backend.requests().any { it.path == "system/saveAgentSettleSet" && it.param("is_show_loss") == "1" } }
    }

    @Test
    fun theCustomTemplateConfirmedIsSavedAndTheSalesSettingsReloaded() {
        StartTestHelper.signedIn()
        val screen = StartTestHelper.open(SalesTemplateSettingActivity::class.java)
        // The count is taken through requestCountAfterAWhile once the screen has settled, so the
        // reload wait below passes only on a getHandSystemSet request made after confirming.
        val before = StartTestHelper.requestCountAfterAWhile("erp-admin/system/getHandSystemSet")
        screen.findViewById<View>(R.id.tv_template_two).performClick()
        // The dialog's confirm button is looked up through com.iyuhu.trade.erp.R rather than the
        // app's own R.
        ShadowDialog.getLatestDialog().findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()

        StartTestHelper.waitFor { backend.requests().any { it.path == "system/saveSellTemplate" && it.param("templateId") == "2" } }
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-admin/system/getHandSystemSet") > before }
        assertEquals("保存成功", StartTestHelper.lastToast())
        // After the save, the price unit management entry must still start its screen.
        screen.findViewById<View>(R.id.tv_price_unit_management).performClick()
        StartTestHelper.started(SalesPriceUnitManagementActivity::class.java)
    }

    /** Whether the template's button wears the picked mark. */
    private fun marked(screen: Activity, template: Int) =
            screen.findViewById<View>(template).background?.constantState == screen.getDrawable(R.mipmap.ic_pick_mode_big_selected)!!.constantState

    @Test
    fun theTemplatePickedIsMarkedOnReopening() {
        StartTestHelper.signedIn()
        // The answer names "2" as the current template while listing only template one, so
        // template two is expected to show the mark first.
        backend.preload("""{"system/getSellTemplateList": [{"sell_template_id": "2", "list": [{"template_id": "1", "template_name": "模板一"}]}]}""")
        val screen = StartTestHelper.open(SalesTemplateSettingActivity::class.java)
        // The mark may appear only after the template list has loaded, so the test waits for it.
        StartTestHelper.waitFor { marked(screen, R.id.tv_template_two) }
        screen.findViewById<View>(R.id.tv_template_one).performClick()
        StartTestHelper.waitFor { ShadowToast.showedToast("保存成功") }

        // A fresh instance of the screen checks that the pick stuck: template one is marked and
        // template two is not.
        val again = StartTestHelper.open(SalesTemplateSettingActivity::class.java)
        StartTestHelper.waitFor { marked(again, R.id.tv_template_one) }
        assertEquals(false, marked(again, R.id.tv_template_two))
    }

    @Test
    fun aScannedCodeIsHandedBack() {
        StartTestHelper.signedIn()
        val screen = StartTestHelper.open(ScanActivity::class.java)
        // Calling the scan callback directly skips the camera; the screen should return the code
        // under "result" with RESULT_OK and finish.
        screen.onScanQRCodeSuccess("S4-code-903")

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("S4-code-903", shadowOf(screen).resultIntent.getStringExtra("result"))
        assertTrue(screen.isFinishing)
    }
}
