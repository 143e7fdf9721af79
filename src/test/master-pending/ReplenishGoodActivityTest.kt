package cn.evretra.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.ComplainGoodEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 32: replacement goods for a complaint are recorded into a warehouse and their order shown. */
@RunWith(RobolectricTestRunner::class)
class ReplenishGoodActivityTest {

    private lateinit var screen: ReplenishGoodActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        // The complaint detail's "补货" opens the screen with these extras.
        val products = arrayListOf(ComplainGoodEntity().apply { product_id = "4"; name = "苹果"; batch_number = "B1"; is_fixed = "1" })
        val intent = Intent(StartTestHelper.context(), ReplenishGoodActivity::class.java)
                .putExtra("supplierId", "12").putExtra("supplierName", "果园").putExtra("complainId", "66").putExtra("products", products)
        screen = StartTestHelper.open(ReplenishGoodActivity::class.java, intent)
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
