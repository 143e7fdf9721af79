/*
 * Tests of adding a product from the product list. setUp opens the list, taps add, and names the
 * product 红富士 on the add screen that every test then uses. pickCategory returns the two-level
 * category 水果 → 苹果 as the picker would. The first test saves a fixed product and compares the list
 * with the backend's records. The second buys 10 pieces of a new product and reads them in the
 * list. The third checks that save refuses a missing category, packing type and fixed weight, in
 * that order, without sending a request.
 */
package cn.evretra.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.LeiMu
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivityTest
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderDetailActivity

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A product added from the product list (tile 23) is saved and then listed. */
@RunWith(RobolectricTestRunner::class)
class ProductListActivityTest {

    /**
     * Set anew in setUp; JUnit makes a new instance for each test, so no add screen is shared
     * between tests.
     */
    private lateinit var add: ProductAddActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        val list = StartTestHelper.open(ProductListActivity::class.java)
        list.findViewById<View>(R.id.tv_add).performClick()
        add = StartTestHelper.open(ProductAddActivity::class.java, StartTestHelper.started(ProductAddActivity::class.java))
        add.findViewById<EditText>(R.id.et_product_name).setText("红富士")
    }

    private fun pickCategory() {
        add.findViewById<View>(R.id.vg_lei_mu).performClick()
        // The picker's result is handed back by hand. The list is the path from parent 7 to leaf
        // 71, and the save asserted below carries the leaf id 71.
        val picker = StartTestHelper.started(LeimuSelectActivity::class.java)
        val result = Intent().putExtra("leimu_list", arrayListOf(LeiMu("7", "水果"), LeiMu("71", "苹果")))
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, result)
    }

    private fun listed(): Int {
        // A new list instance, so its rows are loaded from the backend after the save.
        val list = StartTestHelper.open(ProductListActivity::class.java)
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = recycler.adapter as cn.evretra.android.saas.sales.ui.widget.ProductManagerAdapter
        StartTestHelper.waitFor { adapter.data.isNotEmpty() }
        return adapter.data.size
    }

    @Test
    fun aFixedProductIsSavedWithItsCategoryAndListed() {
        pickCategory()
        add.findViewById<View>(com.iyuhu.trade.erp.R.id.rb_fixed).performClick()
        add.findViewById<EditText>(R.id.et_fixed).setText("10")
        add.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.waitFor { add.isFinishing }
        val save = backend.lastRequest("erp-admin/product/appsave")
        assertEquals("红富士", save.param("defineName"))
        assertEquals("71", save.param("categoryId"))
        assertEquals("1", save.param("isFixed"))
        // The listed rows must match every product record the fake backend holds, the new one
        // included.
        assertEquals(backend.records("erp-admin/product").size, listed())
    }

    @Test
    fun aProductListsTheStockBoughtOfIt() {
        pickCategory()
        add.findViewById<View>(com.iyuhu.trade.erp.R.id.rb_fixed).performClick()
        add.findViewById<EditText>(R.id.et_fixed).setText("10")
        add.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.waitFor { add.isFinishing }
        // The last record is the product just saved.
        val id = backend.records("erp-admin/product").last().get("id").asString
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        // A purchase of 10 pieces at 5 of the new product, with amount 50 = 10 × 5.
        PurchaseOrderActivityTest.save(StartTestHelper.open(PurchaseOrderActivity::class.java),
                GoodsItem().apply { productId = id; name = "红富士"; isFixed = "1"; packageValue = "10"; price = "5"; amount = "50" })
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java) // the purchase saved
        val list = StartTestHelper.open(ProductListActivity::class.java)
        val adapter = list.findViewById<RecyclerView>(R.id.recycler_view).adapter as cn.evretra.android.saas.sales.ui.widget.ProductManagerAdapter
        StartTestHelper.waitFor { adapter.data.any { it.productId == id } }
        assertEquals("10", adapter.data.first { it.productId == id }.packageValue) // its 数量：10
    }

    @Test
    fun theCategoryAndThePackingTypeAreRequiredInThatOrder() {
        val before = StartTestHelper.requestCount("erp-admin/product/appsave")
        add.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请选择类目", StartTestHelper.lastToast())
        pickCategory()
        add.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请选择商品定散属性", StartTestHelper.lastToast())
        // After the fixed type is chosen, the empty fixed weight is the last check left.
        add.findViewById<View>(com.iyuhu.trade.erp.R.id.rb_fixed).performClick()
        add.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请输入定装重量", StartTestHelper.lastToast())
        // None of the refused saves may have reached the backend.
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-admin/product/appsave"))
    }
}
