package cn.evretra.android.saas.sales.ui.module.home

import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import java.text.SimpleDateFormat
import java.util.Date

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeNewActivityTest {

    @Test
    fun openingTheBusinessDayStoresItsDate() {
        StartTestHelper.signedIn()
        val home = StartTestHelper.open(HomeNewActivity::class.java)
        StartTestHelper.waitFor { StartTestHelper.dialog(home, "openFileDialog")?.view != null }
        StartTestHelper.dialog(home, "openFileDialog")!!.view!!.findViewById<View>(R.id.tv_confirm).performClick()

        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        StartTestHelper.waitFor { StartTestHelper.prefs().getString("sp_tdate", "") == today }
        val request = backend.lastRequest("erp-admin/openFile/openShop")
        assertEquals(today, request.param("openDate"))
        assertEquals("1", request.param("shopId"))
    }
}
