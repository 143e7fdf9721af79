package cn.evretra.android.saas.sales.ui.module.order

import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper.SAVE
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper.goods
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper.openOrder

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

    @Test
    fun confirmedCartIsSavedAsASaleWithItsLinesAndAccount() {
        val order = openOrder(goods())
        val before = StartTestHelper.requestCount(SAVE)
        order.findViewById<View>(R.id.tv_save).performClick()

        val request = OrderTestHelper.next(SAVE, before)
        assertEquals("0", request.param("state"))
        assertEquals("3", request.param("warehouseId"))
        assertEquals("7", request.param("accountId"))
        assertEquals("2026-12-14", request.param("tdate"))
        val line = request.params.getAsJsonArray("products")[0].asJsonObject
        assertEquals("11", line.get("productId").asString)
        assertEquals("2", line.get("package").asString)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/sell/detail") > 0 }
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
