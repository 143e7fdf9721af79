package cn.evretra.android.saas.sales.ui.module.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.product.ProductListActivity

import java.text.SimpleDateFormat
import java.util.Date

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeNewActivityTest {

    @Test
    fun theUsualAppsShowAsTilesThatOpenTheirScreens() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-admin/app/counterHome": [{"userApp": [{"appId": "23", "name": "商品管理"}]}]}""")
        val home = StartTestHelper.open(HomeNewActivity::class.java)
        val tiles = home.findViewById<RecyclerView>(R.id.rv)
        StartTestHelper.waitFor { tiles.adapter?.itemCount == 1 }
        tiles.measure(0, 0)
        tiles.layout(0, 0, 1000, 1000)

        assertEquals("商品管理", tiles.getChildAt(0).findViewById<TextView>(R.id.tv_home_app_title).text.toString())
        tiles.getChildAt(0).performClick()
        StartTestHelper.started(ProductListActivity::class.java)
    }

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
