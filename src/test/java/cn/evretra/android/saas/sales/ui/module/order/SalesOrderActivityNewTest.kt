package cn.evretra.android.saas.sales.ui.module.order

import android.content.Intent
import android.inputmethodservice.KeyboardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper.SAVE
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper.goods
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper.openOrder
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsListActivityNew

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 7: opening a sales order from the goods list. */
@RunWith(RobolectricTestRunner::class)
class SalesOrderActivityNewTest {

    @Before
    fun setUp() = OrderTestHelper.signedIn()

    /** Presses a key of the open sale keyboard, as a tap on it would. */
    private fun key(screen: android.app.Activity, code: Int) {
        if (code == -4) Thread.sleep(1100) // the keyboard ignores a Done within a second of the last one (ClickUtils)
        val keyboard = screen.findViewById<KeyboardView>(R.id.keyboard_view)
        val field = KeyboardView::class.java.getDeclaredField("mKeyboardActionListener").apply { isAccessible = true }
        (field.get(keyboard) as KeyboardView.OnKeyboardActionListener).onKey(code, null)
    }

    @Test
    fun goodCountedOnTheKeyboardIsSavedAsASaleWhoseDetailOpens() {
        backend.preload("""{"erp-sell/product": [{"productId": "11", "name": "苹果", "isFixed": "1", "package": "10",
            "suggestPrice": "5", "customCommissionUnit": "1", "warehouseId": "3"}]}""")
        val list = StartTestHelper.open(GoodsListActivityNew::class.java, // as tile 2 opens it
                Intent(StartTestHelper.context(), GoodsListActivityNew::class.java).putExtra("isFromSalesOrder", false))
        list.findViewById<EditText>(R.id.et_search).setText("苹果")
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/product/getProductStockList") > 0 }
        OrderTestHelper.settle()
        val found = list.findViewById<RecyclerView>(R.id.recycler_view_search).adapter as BaseQuickAdapter<*, *>
        found.onItemClickListener.onItemClick(found, null, 0)
        StartTestHelper.waitFor { list.findViewById<View>(R.id.keyboard_view) != null }
        key(list, '2'.code)
        key(list, -4)
        assertEquals(listOf("2.000"), list.productList.map { it.packageValue })
        list.findViewById<View>(R.id.tv_confirm).performClick()
        val order = StartTestHelper.open(SalesOrderActivityNew::class.java, StartTestHelper.started(SalesOrderActivityNew::class.java))
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/account/getDefaultAccount") > 0 }
        OrderTestHelper.settle()
        val before = StartTestHelper.requestCount(SAVE)
        order.findViewById<View>(R.id.tv_save).performClick()

        val request = OrderTestHelper.next(SAVE, before)
        assertEquals("0", request.param("state"))
        assertEquals("3", request.param("warehouseId"))
        assertEquals("7", request.param("accountId"))
        assertEquals("2026-12-14", request.param("tdate"))
        assertEquals(10.0, request.param("receivedAmount")!!.toDouble(), 0.0)
        val line = request.params.getAsJsonArray("products")[0].asJsonObject
        assertEquals("11", line.get("productId").asString)
        assertEquals(2.0, line.get("package").asDouble, 0.0)
        val detail = StartTestHelper.started(SalesDetailActivity::class.java)
        assertEquals(backend.lastRequest("erp-sell/sell/detail").param("sellId"), detail.getStringExtra("object_id"))
    }

    @Test
    fun draftIsSavedWithStateThree() {
        val order = openOrder(goods())
        val before = StartTestHelper.requestCount(SAVE)
        order.findViewById<View>(R.id.tv_save_draft).performClick()
        assertEquals("3", OrderTestHelper.next(SAVE, before).param("state"))
    }

    @Test
    fun orderWithoutGoodsOrWithAnUnweighedBulkLineIsNotSent() {
        val before = StartTestHelper.requestCount(SAVE)
        val empty = StartTestHelper.open(SalesOrderActivityNew::class.java)
        empty.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请先选择商品", StartTestHelper.lastToast())

        openOrder(goods("香蕉", fixed = "2", weight = "0")).findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.waitFor { StartTestHelper.lastToast() == "香蕉重量不能为0" }
        assertEquals("香蕉重量不能为0", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile(SAVE))
    }

    @Test
    fun typedNewCustomerIsAddedBeforeTheOrderIsSaved() {
        val order = openOrder(goods())
        order.findViewById<EditText>(R.id.et_customer_value).setText("张三")
        val before = StartTestHelper.requestCount(SAVE)
        order.findViewById<View>(R.id.tv_save).performClick()

        OrderTestHelper.next(SAVE, before)
        val customer = backend.lastRequest("erp-admin/custom/save")
        assertEquals("张三", customer.param("name"))
        assertEquals("100", customer.param("displayOrder"))
        val saved = backend.requests().indexOfLast { it.path == SAVE }
        val added = backend.requests().indexOfLast { it.path == "erp-admin/custom/save" }
        assertEquals(true, added < saved)
    }
}
