package cn.evretra.android.saas.sales.ui.module.settings

import android.support.v7.widget.Toolbar
import android.widget.CompoundButton

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.util.SalesSettingsUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SettingSaleActivityTest {

    @Test
    fun aSwitchedSalesSettingIsSavedAndKept() {
        StartTestHelper.signedIn()
        val saves = StartTestHelper.requestCount("erp-admin/system/updateHandSystemSet")
        val screen = StartTestHelper.open(SettingSaleActivity::class.java)
        val floorAmount = screen.findViewById<CompoundButton>(R.id.sv_floor_amount)
        floorAmount.isChecked = !floorAmount.isChecked

        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-admin/system/updateHandSystemSet") == saves + 1 }
        val sent = if (floorAmount.isChecked) "1" else "0"
        assertEquals(sent, backend.lastRequest("erp-admin/system/updateHandSystemSet").param("floorAmount"))
        assertEquals(sent, SalesSettingsUtils.systemSettings.floorAmount)
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun theBarHoldsOneBackThatClosesTheScreen() {
        StartTestHelper.signedIn()
        val screen = StartTestHelper.open(SettingSaleActivity::class.java)
        val bar = screen.findViewById<Toolbar>(R.id.toolbar)
        assertNull(bar.navigationIcon)
        StartTestHelper.tap(screen.window, bar.findViewById(R.id.iv_back))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aSwitchedPurchaseSettingIsSavedOnTheStoredSettings() {
        StartTestHelper.signedIn("sp_purchase_settings" to """{"oldTotalAmount": "0", "buyBatch": "1"}""")
        val saves = StartTestHelper.requestCount("erp-buy/buy/system/updateBuySystemSet")
        val screen = StartTestHelper.open(SettingPurchaseActivity::class.java)
        screen.findViewById<CompoundButton>(R.id.sv_floor_amount).isChecked = true

        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-buy/buy/system/updateBuySystemSet") == saves + 1 }
        val sent = backend.lastRequest("erp-buy/buy/system/updateBuySystemSet")
        assertEquals("1", sent.param("oldTotalAmount"))
        assertEquals("1", sent.param("buyBatch"))
    }
}
