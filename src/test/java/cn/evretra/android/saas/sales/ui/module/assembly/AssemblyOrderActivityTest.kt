package cn.evretra.android.saas.sales.ui.module.assembly

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssemblyOrderActivityTest {

    private lateinit var screen: AssemblyOrderActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        screen = StartTestHelper.open(AssemblyOrderActivity::class.java)
    }

    private fun goods(id: String, count: String) = arrayListOf(SplitSelectedGoods().apply {
        productId = id; name = "商品$id"; packageValue = count; costPrice = "5"; ifFixed = "1"; warehouseId = "2"
    })

    @Test
    fun anAssemblyIsSavedAndShownAgain() {
        StockMoveTestHelper.pick(screen, R.id.tv_add_original, Intent().putExtra("list", goods("11", "4")))
        StockMoveTestHelper.pick(screen, R.id.tv_add_derive, Intent().putExtra("list", goods("12", "1")))
        screen.findViewById<View>(R.id.tv_save).performClick()
        val shown = StartTestHelper.started(AssemblyOrderActivity::class.java)
        assertEquals("11", StockMoveTestHelper.posted("erp-stock/assemble/addAssemble", "originalProducts").get("productId").asString)
        assertEquals("12", StockMoveTestHelper.posted("erp-stock/assemble/addAssemble", "deriveProducts").get("productId").asString)
        assertEquals("2026-12-14", backend.lastRequest("erp-stock/assemble/addAssemble").param("tdate"))

        val again = StartTestHelper.open(AssemblyOrderActivity::class.java, shown)
        StartTestHelper.waitFor { again.findViewById<RecyclerView>(R.id.rv_derive).adapter!!.itemCount == 1 }
        assertEquals(1, again.findViewById<RecyclerView>(R.id.rv_original).adapter!!.itemCount)
    }

    @Test
    fun anAssemblyWithoutGoodsMadeIsRefused() {
        StockMoveTestHelper.pick(screen, R.id.tv_add_original, Intent().putExtra("list", goods("11", "4")))
        val before = StartTestHelper.requestCount("erp-stock/assemble/addAssemble")
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请选择组装成品", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-stock/assemble/addAssemble"))
    }
}
