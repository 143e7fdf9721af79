package cn.evretra.android.saas.sales.ui.module.settings

import android.widget.CompoundButton

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.util.SalesSettingsUtils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
