/*
 * Checks the sales and purchase settings screens and the common goods picker reached from them,
 * under Robolectric. The switch tests count saves on a path before flipping a switch and wait for
 * exactly one more request. They then compare the sent flag with what the stored settings hold.
 * The picker tests seed stored preferences through signedIn (warehouse list, default warehouse,
 * sales settings) and preload stock answers. Which list the picker fills depends on those seeds.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.ui.module.settings.goods.CommonGoodsSelectActivity
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter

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
        // The switch is flipped from whatever the stored settings start with, so the test holds
        // either way; the expected value is read back from the switch afterwards.
        floorAmount.isChecked = !floorAmount.isChecked

        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-admin/system/updateHandSystemSet") == saves + 1 }
        // For example, a switch now checked means "1" is expected both in the request's
        // floorAmount and in SalesSettingsUtils.systemSettings.
        val sent = if (floorAmount.isChecked) "1" else "0"
        assertEquals(sent, backend.lastRequest("erp-admin/system/updateHandSystemSet").param("floorAmount"))
        assertEquals(sent, SalesSettingsUtils.systemSettings.floorAmount)
    }

    /** 常用商品 → 选择 opens the picker with the default warehouse's batches beside its goods. */
    @Test
    fun theCommonGoodsPickerOpensWithTheBatches() {
        // With productSelf "1" and default warehouse "6", the picker's left list is expected to
        // hold that warehouse's batches.
        StartTestHelper.signedIn("sp_warehouse_list" to """[{"warehouseId": "6", "name": "一号库"}]""", "sp_global_warehouse_id" to "6",
                "sp_sales_settings" to """{"productSelf": "1"}""")
        backend.preload("""{"erp-stock/stock/getBatchList": [{"batchNumber": "PC01", "name": "批次一"}]}""")
        StartTestHelper.open(SettingSaleActivity::class.java).findViewById<View>(R.id.tv_common_goods).performClick()
        // Each hop opens the next screen with the intent the previous click started, so extras
        // travel the way the app sends them.
        StartTestHelper.open(SettingsCommonGoodsActivity::class.java, StartTestHelper.started(SettingsCommonGoodsActivity::class.java))
                .findViewById<View>(R.id.tv_confirm).performClick()
        val picker = StartTestHelper.open(CommonGoodsSelectActivity::class.java, StartTestHelper.started(CommonGoodsSelectActivity::class.java))
        val batches = picker.findViewById<RecyclerView>(R.id.rv_left)
        StartTestHelper.waitFor { StartTestHelper.rows(batches) > 0 } // the batches, not the loading view
        // laidOut gives the list a layout so that row 0 has a view holder to read its name from.
        StartTestHelper.laidOut(batches)
        assertEquals("批次一", batches.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    /** With only 代卖 goods on, the picker offers the default warehouse's containers. */
    @Test
    fun theCommonGoodsPickerOffersTheContainersWhenOnlyConsignmentsAreOn() {
        // The combination productSelf "0" with productAgent "1" is the only-代卖 case, and warehouse
        // S7W961 is both listed and the default.
        StartTestHelper.signedIn("sp_warehouse_list" to """[{"warehouseId": "S7W961", "name": "七号库"}]""", "sp_global_warehouse_id" to "S7W961",
                "sp_sales_settings" to """{"productSelf": "0", "productAgent": "1"}""")
        backend.preload("""{"erp-stock/stock": [{"warehouseId": "S7W961", "container_no": "C961", "name": "S7柜961"}]}""")
        val picker = StartTestHelper.open(CommonGoodsSelectActivity::class.java)
        val containers = picker.findViewById<RecyclerView>(R.id.rv_left)
        StartTestHelper.waitFor { StartTestHelper.rows(containers) > 0 }
        val offered = (containers.adapter as BaseQuickAdapter<*, *>).data.map { (it as Container).name } // other tests' stock rows may come first
        assertTrue(offered.toString(), "S7柜961" in offered)
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun theBarHoldsOneBackThatClosesTheScreen() {
        StartTestHelper.signedIn()
        val screen = StartTestHelper.open(SettingSaleActivity::class.java)
        val bar = screen.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar carries no navigation icon, so the only back control is the iv_back view
        // inside it.
        assertNull(bar.navigationIcon)
        StartTestHelper.tap(screen.window, bar.findViewById(R.id.iv_back))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aSwitchedPurchaseSettingIsSavedOnTheStoredSettings() {
        // The stored purchase settings start with oldTotalAmount "0" and buyBatch "1". Switching
        // sv_floor_amount on must send oldTotalAmount "1" while buyBatch stays "1", which shows
        // the save is built from the stored settings.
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
