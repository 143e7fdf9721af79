/*
 * Opens the stock count list with one preloaded count, clicks its row, and checks that the detail
 * screen asks for that count's goods and shows them. The detail Intent the list starts is captured
 * and used to open StockCheckDetailNewActivity, which loads its goods from
 * erp-stock/stockCheck/detail.
 */
package cn.evretra.android.saas.sales.ui.module.check

import android.support.v7.widget.RecyclerView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.StockCheck
import cn.evretra.android.saas.sales.entity.StockCheckGoods
import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A saved count is found in the list and its counted goods are shown. */
@RunWith(RobolectricTestRunner::class)
class StockCheckListActivityTest {

    @Test
    fun aSavedCountShowsItsGoods() {
        StartTestHelper.signedIn()
        // Count 80's detail record holds one good, 白菜, which is the row the detail screen must
        // show first.
        backend.preload("""{"erp-stock/stockCheck": [{"checkId": "80", "orderNo": "PD080", "tdate": "2026-12-14", "state": "3"}],
            "erp-stock/stockCheck/detail": [{"checkId": "80", "products": [{"productId": "21", "name": "白菜", "ifFixed": "1", "beforePackage": "10", "package": "8"}]}]}""")
        val list = StartTestHelper.open(StockCheckListActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter holds StockCheck items, so rows are found by checkId instead of by position.
        val adapter = rows.adapter as BaseQuickAdapter<*, *>
        // Loading is asynchronous; the click below needs the row to be present.
        StartTestHelper.waitFor { adapter.data.any { (it as StockCheck).checkId == "80" } }
        // Calls the activity's item-click handler directly with the row's position.
        list.onItemClick(adapter, rows, adapter.data.indexOfFirst { (it as StockCheck).checkId == "80" })
        val detail = StartTestHelper.open(StockCheckDetailNewActivity::class.java, StartTestHelper.started(StockCheckDetailNewActivity::class.java))
        val goods = detail.findViewById<RecyclerView>(R.id.rv_goods).adapter as BaseQuickAdapter<*, *>
        // The goods arrive after the detail request is answered.
        StartTestHelper.waitFor { goods.data.isNotEmpty() }
        assertEquals("白菜", (goods.data[0] as StockCheckGoods).name)
        // The detail request carries the clicked count's id, which shows the list passed it on.
        assertEquals("80", backend.lastRequest("erp-stock/stockCheck/detail").param("checkId"))
    }
}
