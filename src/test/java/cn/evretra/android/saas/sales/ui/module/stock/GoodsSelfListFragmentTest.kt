package cn.evretra.android.saas.sales.ui.module.stock

import android.app.Activity
import android.support.v7.widget.RecyclerView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Stock

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The stock goods picker (StockGoodListActivity), its 自营 page of batches and their goods. */
@RunWith(RobolectricTestRunner::class)
class GoodsSelfListFragmentTest {

    /** A pull that finds no batch any more leaves none of the goods of the batch shown before. */
    @Test
    fun aPullFindingNoBatchClearsTheGoodsOfTheBatchBefore() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-stock/stock/getBatchList": [{"warehouseId": "S6W961", "batchNumber": "P961", "name": "S6批961"}],
            "erp-stock/stock": [{"productId": "6961", "name": "柿", "isFixed": "1", "batchNumber": "P961", "warehouseId": "S6W961"}]}""")
        StockGoodListActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "S6W961")
        val screen = StartTestHelper.open(StockGoodListActivity::class.java, StartTestHelper.started(StockGoodListActivity::class.java))
        val page = screen.supportFragmentManager.fragments.filterIsInstance<GoodsSelfListFragment>().single()
        val goods = page.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { goods.data.any { (it as Stock).productId == "6961" } }
        // The batch leaves the warehouse (the stand-in's batch list keeps by warehouseId; it does not filter by keyword).
        backend.records("erp-stock/stock/getBatchList").single { it.get("batchNumber").asString == "P961" }.addProperty("warehouseId", "S6W962")
        // The batches are reloaded, as a pull does after asking the goods of the batch shown again.
        page.loadLeftList()
        StartTestHelper.waitFor { page.leftList.isEmpty() && goods.data.isEmpty() }
    }
}
