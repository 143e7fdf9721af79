/*
 * Checks the stock inquiry screen reached through tile 11. Its list loads from
 * erp-stock/stockSummary, and typing a keyword sends getStock with that keyword and the shop.
 * Choosing a product type and then a batch in selection dialogs narrows later getStock asks, while
 * the filter chosen first is still sent. choose() finds the right dialog by the items it holds and
 * clicks the matching row through the adapter's listener.
 */
package cn.evretra.android.saas.sales.ui.module.stock

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.Stock_New
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog

import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Stock inquiry lists the stock the backend holds and searches it by keyword, type and batch. */
@RunWith(RobolectricTestRunner::class)
class StockHomeActivity_NewTest {

    @Test
    fun theStockIsListedAndSearched() {
        StartTestHelper.signedIn()
        // Two summary rows; waiting for the second one to show means the first load has finished
        // before the keyword is typed.
        backend.preload("""{"erp-stock/stockSummary": [{"productId": "21", "name": "白菜", "package": "8", "weight": "40"},
                                                      {"productId": "22", "name": "萝卜", "package": "6", "weight": "30"}]}""")
        val screen = StockMoveTestHelper.fromTile("11", StockHomeActivity_New::class.java)
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.any { (it as Stock_New).name == "萝卜" } }
        StartTestHelper.typeInto(screen.et_search!!, "萝卜")
        // each letter typed asks anew, and the asks may arrive in any order
        val searched = { backend.requests().lastOrNull { it.path == "erp-stock/stockSummary/getStock" && it.param("keyword") == "萝卜" } }
        StartTestHelper.waitFor { searched() != null }
        // The matching keyword ask must also carry shopId "1".
        assertEquals("1", searched()!!.param("shopId"))
    }

    /** Taps the row of the given text in the choice dialog showing it. */
    private fun choose(screen: StockHomeActivity_New, item: String) {
        // Takes the latest CommonSelectDialog whose items argument holds the text, so an older
        // dialog still in the fragment manager is never chosen.
        val dialog = { screen.supportFragmentManager.fragments.filterIsInstance<CommonSelectDialog>()
                .lastOrNull { it.arguments!!.getCharSequenceArrayList("items")!!.contains(item) } }
        // The dialog fragment is shown asynchronously, and its view exists only once it has been
        // created.
        StartTestHelper.waitFor { dialog()?.view != null }
        val rows = dialog()!!.view!!.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.rv).adapter as BaseQuickAdapter<*, *>
        // The index is that of the first row whose toString equals the text; indexOfFirst gives -1
        // when no row matches.
        rows.onItemClickListener.onItemClick(rows, View(screen), rows.data.indexOfFirst { it.toString() == item })
    }

    @Test
    fun theTypeAndABatchPickedNarrowTheStock() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-stock/product/getAllBatchNumberList": [{"batchNumber": "P0915"}]}""")
        val screen = StockMoveTestHelper.fromTile("11", StockHomeActivity_New::class.java)
        screen.cb_product_type!!.performClick()
        choose(screen, "代卖")
        // Choosing 代卖 as the product type makes the next ask send batchType "1".
        StartTestHelper.waitFor { backend.lastRequest("erp-stock/stockSummary/getStock").param("batchType") == "1" }
        screen.cb_batch!!.performClick()
        choose(screen, "P0915")
        // Picking batch P0915 sends it as batchs while batchType stays "1", so both filters apply
        // together, and the batch button then shows the batch picked.
        StartTestHelper.waitFor { backend.lastRequest("erp-stock/stockSummary/getStock").param("batchs") == "P0915" }
        assertEquals("1", backend.lastRequest("erp-stock/stockSummary/getStock").param("batchType"))
        assertEquals("P0915", screen.cb_batch!!.text.toString())
    }
}
