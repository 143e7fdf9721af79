/*
 * One Robolectric test of the allot report. Preloaded detail lines fill its list, and a search
 * handed back from the filter narrows that list and is sent as the request's outWarehouseId. A
 * tapped row then starts the allot order's detail with that line's allotId.
 */
package cn.evretra.android.saas.sales.ui.module.report.allot

import android.content.Intent
import android.support.v7.widget.RecyclerView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.AllotOrderSearch
import cn.evretra.android.saas.sales.ui.module.allot.AllotOrderDetailActivity

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AllotReportActivityTest {

    @Test
    fun theReportListsAllotLinesFiltersByWarehouseAndOpensTheOrder() {
        StartTestHelper.signedIn()
        // Of the two lines only DB070 leaves warehouse 6, so the filter below must leave one line,
        // the one with allotId 70.
        backend.preload("""{"erp-stock/stockAllot/getDetailList": [
            {"allotId": "70", "orderNo": "DB070", "outWarehouseId": "6", "inWarehouseId": "7", "defineName": "苹果"},
            {"allotId": "71", "orderNo": "DB071", "outWarehouseId": "8", "inWarehouseId": "7", "defineName": "梨"}]}""")
        val screen = StockMoveTestHelper.fromTile("120030", AllotReportActivity::class.java)
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // lines is a lambda so that each wait reads the adapter's current data, not a size taken
        // once.
        val lines = { (rows.adapter as BaseQuickAdapter<*, *>).data.size }
        StartTestHelper.waitFor { lines() == 2 }

        StockMoveTestHelper.pick(screen, R.id.tv_filter, Intent().putExtra("intent_search_entity", AllotOrderSearch().apply { outWarehouseId = "6" }))
        StartTestHelper.waitFor { lines() == 1 }
        assertEquals("6", backend.lastRequest("erp-stock/stockAllot/getDetailList").param("outWarehouseId"))

        // Measuring and laying out the list creates its view holders. Without this,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 1000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // After filtering, row 0 is DB070, so the started detail must carry 70.
        assertEquals("70", StartTestHelper.started(AllotOrderDetailActivity::class.java).getStringExtra("object_id"))
    }
}
