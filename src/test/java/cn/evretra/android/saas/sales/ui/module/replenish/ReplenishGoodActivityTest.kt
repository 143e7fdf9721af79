package cn.evretra.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.module.complain.ComplainDetailActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Opens a complaint's detail and taps one of its buttons, returning the screen it starts. */
fun fromComplaint(button: Int): Intent {
    backend.preload("""{"buyComplain": [{"complain_id": "66", "supplier_id": "12", "supplier_name": "果园", "state": "0",
        "products": [{"product_id": "4", "name": "苹果", "batch_number": "B1", "is_fixed": "1"}]}]}""")
    val complaint = StartTestHelper.open(ComplainDetailActivity::class.java,
            Intent(StartTestHelper.context(), ComplainDetailActivity::class.java).putExtra("complain_id", "66"))
    StartTestHelper.waitFor { complaint.findViewById<TextView>(R.id.tv_supplier_name).text.toString() == "果园" }
    complaint.findViewById<View>(button).performClick()
    return shadowOf(complaint).nextStartedActivity
}

/** Job 32: replacement goods for a complaint are recorded into a warehouse and their order shown. */
@RunWith(RobolectricTestRunner::class)
class ReplenishGoodActivityTest {

    private lateinit var screen: ReplenishGoodActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        screen = StartTestHelper.open(ReplenishGoodActivity::class.java, fromComplaint(R.id.tv_create_replenishment_order))
    }

    @Test
    fun theReplacementIsSavedIntoThePickedWarehouse() {
        screen.findViewById<View>(R.id.tv_option).performClick()
        val picker = StartTestHelper.started(WarehouseListActivity::class.java)
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("intent_warehouse", Warehouse("3", "一号库")))
        assertEquals("一号库", screen.findViewById<TextView>(R.id.tv_option).text.toString())
        screen.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(ReplenishGoodDetailActivity::class.java)
        val save = backend.lastRequest("buyReplenishment/save")
        assertEquals("12", save.param("supplier_id"))
        assertEquals("66", save.param("complain_id"))
        assertEquals("3", save.param("warehouse_id"))
        assertEquals("4", save.params.getAsJsonArray("products")[0].asJsonObject.get("productId").asString)
    }
}
