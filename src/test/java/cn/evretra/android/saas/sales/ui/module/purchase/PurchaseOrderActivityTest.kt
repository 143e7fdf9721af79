/*
 * Drives the purchase order screen under Robolectric, with the helper's backend preloaded with
 * JSON, and checks the requests the screen sends and the detail screen it starts. The companion's
 * pick and save are shared with the detail tests. save picks supplier, warehouse and goods, runs
 * the caller's extra steps, then presses a button in the operate pop. Picker results reach the
 * screen through Robolectric's shadow, matched to the intent each click started.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.CarType
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils
import cn.evretra.android.saas.sales.util.keyboard.vehicle.VehicleKeyboardView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A purchase order is made (tile 8) with a charge, saved through the operate pop, and its detail screen shows its lines with their goods names. */
@RunWith(RobolectricTestRunner::class)
class PurchaseOrderActivityTest {

    /**
     * setUp fills it, and the crates test replaces it with a screen opened after the purchase
     * setting changes.
     */
    private lateinit var screen: PurchaseOrderActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        screen = StartTestHelper.open(PurchaseOrderActivity::class.java)
    }

    /**
     * Binds the companion pick to this test's screen, for use in the extra-steps lambdas passed to
     * save.
     */
    private fun pick(view: Int, picker: Class<out Activity>, result: Intent) = pick(screen, view, picker, result)

    companion object {
        // The click must come first, because the RESULT_OK reply is matched to the intent that
        // click started for the picker.
        fun pick(screen: PurchaseOrderActivity, view: Int, picker: Class<out Activity>, result: Intent) {
            screen.findViewById<View>(view).performClick()
            shadowOf(screen).receiveResult(StartTestHelper.started(picker), Activity.RESULT_OK, result)
        }

        /** Picks supplier 12 (果园), warehouse 3 (一号库) and the goods given, then [more], and saves the order through the operate pop's [button] (提交; 存草稿: btn_draft). */
        fun save(screen: PurchaseOrderActivity, goods: GoodsItem, button: Int = R.id.btn_sales, more: () -> Unit = {}) {
            pick(screen, R.id.ll_supplier, SupplierSelectActivity::class.java, Intent().putExtra("supplier", Supplier().apply { supplierId = "12"; name = "果园" }))
            pick(screen, R.id.ll_warehouse, WarehouseListActivity::class.java, Intent().putExtra("intent_warehouse", Warehouse("3", "一号库", "1")))
            pick(screen, R.id.tv_product_add, GoodsListPurchaseActivity::class.java, Intent().putExtra("selectGoodsList", arrayListOf(goods)))
            // Extra steps run after the three picks and before saving, so a pick made there
            // overrides the one above; the plate test re-picks the warehouse with type 2 this way.
            more()
            screen.findViewById<View>(R.id.btn_operate).performClick()
            // The button is looked up in the latest popup, so nothing else may show a popup
            // between the operate click and this one.
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(button).performClick()
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun anOrderIsSavedAndShown() {
        backend.preload("""{"erp-sell/product": [{"productId": "26004", "name": "苹果"}]}""")
        val apple = GoodsItem().apply { productId = "26004"; name = "苹果"; isFixed = "1"; packageValue = "10"; price = "5"; amount = "50" }
        // The charge of 8 is picked before saving and is checked below as the first otherAmount
        // entry.
        save(screen, apple) { pick(R.id.ll_charge, PurchaseChargeActivity::class.java, Intent().putExtra("ChargeList", arrayListOf(PurchaseChargeEntity(amount = "8")))) }
        // The started detail intent is opened as a real activity so its requests and layout can be
        // checked.
        val detail = StartTestHelper.open(PurchaseOrderDetailActivity::class.java, StartTestHelper.started(PurchaseOrderDetailActivity::class.java))
        val save = backend.lastRequest("erp-buy/buy/save")
        assertEquals("12", save.param("supplierId"))
        assertEquals("3", save.param("warehouseId"))
        assertEquals("8", save.params.getAsJsonArray("otherAmount")[0].asJsonObject.get("amount").asString)
        // The detail must have asked for its order and still be open before its list is read.
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-buy/buy/detail") > 0 }
        assertEquals(false, detail.isFinishing)
        // The purchase line is drawn on the phone: the list and its row get a height, and the row names its goods.
        val lines = detail.findViewById<RecyclerView>(R.id.rv_goods)
        // Requiring non-zero heights, not just one row, shows the row was laid out at the 360 by
        // 740 dp size from the Config qualifiers.
        StartTestHelper.waitFor { StartTestHelper.rows(lines) == 1 && lines.height > 0 && (lines.getChildAt(0)?.height ?: 0) > 0 }
        assertEquals("苹果", lines.getChildAt(0).findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name).text.toString())
    }

    /** With 胶筐 on in the purchase settings, the 胶筐 row shows and opens the crates bought with; a crate typed under 退筐 is sent with the order. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun cratesAreOfferedWhenThePurchaseSettingIsOnAndAReturnedOneIsSent() {
        backend.preload("""{"erp-buy/buy/metarial": [{"metarialId": "61", "name": "S4胶筐", "deposit": "10"}]}""")
        PurchaseSettingsUtils.setOpenMetarial(true) // as 采购设置 saves it
        // setUp opened its screen before the setting was on, so a new one is opened and used from
        // here on.
        screen = StartTestHelper.open(PurchaseOrderActivity::class.java)
        // With the setting on, the screen asks for its usual crates, and the tap waits until it
        // has.
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-buy/buy/metarial/listBuyUsuallyMetarial") > 0 }
        StartTestHelper.requestCountAfterAWhile("") // the crates reach the screen
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.ll_plastic_box))
        val crates = screen.findViewById<ViewGroup>(R.id.gl_box)
        // The crate may be any child of the grid, so it is searched for by name.
        assertTrue((0 until crates.childCount).any { crates.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() == "S4胶筐" })
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.tv_retreat_box))
        val keys = StartTestHelper.keys(screen.findViewById(R.id.keyboard_view))
        // '2' is sent as its character code, which gives the returnCount of 2 asserted below.
        keys.onKey('2'.toInt(), null)
        keys.onKey(-4, null)
        save(screen, GoodsItem().apply { productId = "26004"; name = "苹果"; isFixed = "1"; packageValue = "10"; price = "5"; amount = "50" })
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java)
        val crate = backend.lastRequest("erp-buy/buy/save").params.getAsJsonArray("metarials")[0].asJsonObject
        assertEquals("61", crate.get("metarialId").asString)
        assertEquals("2", crate.get("returnCount").asString)
    }

    /** The plate field, tapped, shows the plate keyboard; a plate typed on its keys is sent with a purchase into a 公库 (warehouse type 2). */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aPlateTypedOnThePlateKeyboardIsSent() {
        // After the default picks, the warehouse is re-picked as type 2, and then the car type,
        // driver and plate are filled in.
        save(screen, GoodsItem().apply { productId = "26004"; name = "苹果"; isFixed = "1"; packageValue = "10"; price = "5"; amount = "50" }) {
            pick(R.id.ll_warehouse, WarehouseListActivity::class.java, Intent().putExtra("intent_warehouse", Warehouse("3", "一号库", "2")))
            pick(R.id.ll_car_type, CarTypeListActivity::class.java, Intent().putExtra("data", CarType().apply { vehicleTypeId = "5"; vehicleTypeDescr1 = "4.2米" }))
            screen.findViewById<TextView>(R.id.et_driver_name).text = "老王"
            screen.findViewById<TextView>(R.id.et_driver_phone).text = "13800000000"
            StartTestHelper.tap(screen.window, screen.findViewById(R.id.et_car_number))
            // The plate keyboard shows as a popup, the latest one at this point.
            val keyboard = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            assertTrue(keyboard.isShowing && keyboard.contentView is VehicleKeyboardView)
            val keys = StartTestHelper.keys(keyboard.contentView)
            "粤B12345".forEach { keys.onKey(it.toInt(), null) }
        }
        // The plate is read only once saving has started the detail screen.
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java)
        assertEquals("粤B12345", backend.lastRequest("erp-buy/buy/save").param("plateNumber"))
    }

    @Test
    fun aSupplierThenAWarehouseAreRequired() {
        // Both failed checks, supplier first and then warehouse, must leave this save count
        // unchanged.
        val before = StartTestHelper.requestCount("erp-buy/buy/save")
        assertEquals(false, screen.checkData("0"))
        assertEquals("请选择供应商", StartTestHelper.lastToast())
        pick(R.id.ll_supplier, SupplierSelectActivity::class.java, Intent().putExtra("supplier", Supplier().apply { supplierId = "12"; name = "果园" }))
        assertEquals(false, screen.checkData("0"))
        assertEquals("请选择仓库", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-buy/buy/save"))
    }
}
