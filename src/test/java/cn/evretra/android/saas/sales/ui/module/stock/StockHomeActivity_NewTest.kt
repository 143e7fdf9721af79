package cn.evretra.android.saas.sales.ui.module.stock

import android.support.v7.widget.RecyclerView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.Stock_New

import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 41: stock inquiry lists the stock the backend holds and searches it by keyword. */
@RunWith(RobolectricTestRunner::class)
class StockHomeActivity_NewTest {

    @Test
    fun theStockIsListedAndSearched() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-stock/stockSummary": [{"productId": "21", "name": "白菜", "package": "8", "weight": "40"},
                                                      {"productId": "22", "name": "萝卜", "package": "6", "weight": "30"}]}""")
        val screen = StockMoveTestHelper.fromTile("11", StockHomeActivity_New::class.java)
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.any { (it as Stock_New).name == "萝卜" } }
        StartTestHelper.typeInto(screen.et_search!!, "萝卜")
        StartTestHelper.waitFor { backend.lastRequest("erp-stock/stockSummary/getStock").param("keyword") == "萝卜" }
        assertEquals("1", backend.lastRequest("erp-stock/stockSummary/getStock").param("shopId"))
    }
}
