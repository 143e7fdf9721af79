/*
 * Checks the replenishment screen and its detail: lines saved into a picked warehouse, a changed
 * supplier dropping the former supplier's line, goods taken over from a complaint, copying, and
 * the history link. The file-level fromComplaint opens preloaded complaint 66 and returns the
 * intent that one of its buttons starts. The class's save picks warehouse 3, saves, and checks the
 * started detail against the newest stored record. It then returns the save request for the given
 * supplier, whose fields the tests read.
 */
package cn.evretra.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.module.complain.ComplainDetailActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Opens a complaint's detail and taps one of its buttons, returning the screen it starts. */
fun fromComplaint(button: Int): Intent {
    // Complaint 66 has one product, id 4, which the complaint test expects among the saved
    // products.
    backend.preload("""{"buyComplain": [{"complain_id": "66", "supplier_id": "12", "supplier_name": "果园", "state": "0",
        "products": [{"product_id": "4", "name": "苹果", "batch_number": "B1", "is_fixed": "1"}]}]}""")
    val complaint = StartTestHelper.open(ComplainDetailActivity::class.java,
            Intent(StartTestHelper.context(), ComplainDetailActivity::class.java).putExtra("complain_id", "66"))
    // Clicking only after the supplier name shows makes the button act on the loaded complaint.
    StartTestHelper.waitFor { complaint.findViewById<TextView>(R.id.tv_supplier_name).text.toString() == "果园" }
    complaint.findViewById<View>(button).performClick()
    return shadowOf(complaint).nextStartedActivity
}

/** Replacement goods of a supplier are recorded into a warehouse and their order shown. */
@RunWith(RobolectricTestRunner::class)
class ReplenishGoodActivityTest {

    @Before
    fun setUp() = StartTestHelper.signedIn()

    /**
     * run returns its last expression, the matched save request.
     */
    private fun save(screen: ReplenishGoodActivity, supplierId: String) = screen.run {
        findViewById<View>(R.id.tv_option).performClick()
        shadowOf(this).receiveResult(StartTestHelper.started(WarehouseListActivity::class.java), Activity.RESULT_OK,
                Intent().putExtra("intent_warehouse", Warehouse("3", "一号库")))
        findViewById<View>(R.id.tv_save).performClick()
        val detail = StartTestHelper.started(ReplenishGoodDetailActivity::class.java)
        // The started detail must carry the id of the newest record among the backend's
        // replenishments.
        assertEquals(backend.records("buyReplenishment").last().get("id").asString, detail.getStringExtra("replenishment_id"))
        // last throws if no save names supplierId, so this also asserts that the save went out for
        // that supplier.
        backend.requests().last { it.path == "buyReplenishment/save" && it.param("supplier_id") == supplierId }
    }

    @Test
    fun pickedStockIsSavedIntoThePickedWarehouse() {
        val (screen, keypad) = stockLineFromTheTile(ReplenishGoodActivity::class.java, "S4R902", "S4R912")
        // The 2 typed into et_number comes back as the line's package.
        confirm(keypad, R.id.et_number, "2")
        val save = save(screen, "S4R902")
        assertEquals("3", save.param("warehouse_id"))
        // single also asserts that only one line was sent.
        val line = save.params.getAsJsonArray("products").single().asJsonObject
        assertEquals("S4R912", line.get("productId").asString)
        assertEquals("2", line.get("package").asString)
    }

    @Test
    fun aLineOfTheFormerSuppliersStockIsNotSavedUnderTheNewOne() {
        val (screen, keypad) = stockLineFromTheTile(ReplenishGoodActivity::class.java, "S4R904", "S4R914")
        confirm(keypad, R.id.et_number, "2")
        // The supplier changes after the line was entered.
        screen.findViewById<View>(R.id.tv_supplier).performClick()
        shadowOf(screen).receiveResult(StartTestHelper.started(SupplierSelectActivity::class.java), Activity.RESULT_OK,
                Intent().putExtra("supplier", Supplier().apply { supplierId = "S4R905"; name = "桃园" }))
        val save = save(screen, "S4R905")
        // An absent products array counts as no lines, through ?: 0.
        assertEquals(0, save.params.getAsJsonArray("products")?.size() ?: 0)
    }

    @Test
    fun theComplaintsGoodsAreSavedWithIt() {
        // The complaint's create button gives the intent, so the screen starts with complaint 66's
        // supplier, 12, and its goods.
        val save = save(StartTestHelper.open(ReplenishGoodActivity::class.java, fromComplaint(R.id.tv_create_replenishment_order)), "12")
        assertEquals("66", save.param("complain_id"))
        assertEquals("4", save.params.getAsJsonArray("products")[0].asJsonObject.get("productId").asString)
    }

    @Test
    fun anOrderIsCopiedFromItsDetail() {
        backend.preload("""{"buyReplenishment": [{"replenishment_id": "S4R922", "supplier_id": "S4R903", "supplier_name": "桃园"}]}""")
        val detail = StartTestHelper.open(ReplenishGoodDetailActivity::class.java,
                Intent(StartTestHelper.context(), ReplenishGoodDetailActivity::class.java).putExtra("replenishment_id", "S4R922"))
        // The more menu is used only once the detail has loaded.
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_supplier).text.toString() == "桃园" }
        detail.findViewById<View>(R.id.img_more).performClick()
        // tv_copy_order is in the popup that the more button shows.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_copy_order).performClick()
        // The copy is opened from the intent the detail started.
        val copy = StartTestHelper.open(ReplenishGoodActivity::class.java, StartTestHelper.started(ReplenishGoodActivity::class.java))
        assertEquals("桃园", copy.findViewById<TextView>(R.id.tv_supplier).text.toString())
    }

    @Test
    fun theHistoryOpensTheList() {
        // Tapping history has to start the list screen, and nothing else is checked.
        StartTestHelper.open(ReplenishGoodActivity::class.java).findViewById<View>(R.id.tv_history).performClick()
        StartTestHelper.started(ReplenishGoodListActivity::class.java)
    }
}
