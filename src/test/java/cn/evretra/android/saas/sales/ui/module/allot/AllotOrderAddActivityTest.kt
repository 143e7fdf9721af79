/*
 * Checks the stock allot entry screen: picking the in-warehouse and goods through pickers, saving
 * to erp-stock/stockAllot/save, and opening the detail that the save starts. setUp signs in with a
 * warehouse, preloads priceAuth "1" as the answer to checkDiffPriceAuth, and opens the screen from
 * tile "30028". The out-warehouse comes from the signed-in state and is checked as id 6. One test
 * starts the screen from a purchase instead, and one checks that the same warehouse on both sides
 * is refused.
 */
package cn.evretra.android.saas.sales.ui.module.allot

import android.content.Intent
import android.view.View
import android.support.v7.widget.RecyclerView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.AllotOrderGoods
import cn.evretra.android.saas.sales.entity.Warehouse

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AllotOrderAddActivityTest {

    private lateinit var screen: AllotOrderAddActivity

    @Before
    fun setUp() {
        StockMoveTestHelper.signedInWithWarehouse()
        backend.preload("""{"erp-stock/stockAllot/checkDiffPriceAuth": [{"priceAuth": "1"}]}""") // the user's price access
        screen = StockMoveTestHelper.fromTile("30028", AllotOrderAddActivity::class.java)
    }

    /**
     * This builds one good, batch PC01 with package 5, as a new list on each call.
     */
    private fun goods() = arrayListOf(AllotOrderGoods().apply { productId = "41"; name = "苹果"; batchNumber = "PC01"; packageValue = "5"; ifFixed = "1" })

    @Test
    fun anAllotToAnotherWarehouseIsSavedAndShown() {
        // Warehouse 7 differs from the out-warehouse 6, so the save goes through.
        StockMoveTestHelper.pick(screen, R.id.tv_warehouse_in, Intent().putExtra("intent_warehouse", Warehouse("7", "二号库")))
        StockMoveTestHelper.pick(screen, R.id.tv_product_add, Intent().putExtra("selectGoodsList", goods()))
        screen.findViewById<View>(R.id.tv_save).performClick()
        val shown = StartTestHelper.started(AllotOrderDetailActivity::class.java)
        val saved = backend.lastRequest("erp-stock/stockAllot/save")
        assertEquals("6", saved.param("outWarehouseId"))
        assertEquals("7", saved.param("inWarehouseId"))
        assertEquals("0", saved.param("state"))
        // posted reads entry 0 of the saved products array, whose batchNumber must be PC01.
        assertEquals("PC01", StockMoveTestHelper.posted("erp-stock/stockAllot/save", "products").get("batchNumber").asString)

        // The count is taken before the detail opens, so the wait below needs the detail's own
        // price-access request.
        val checked = StartTestHelper.requestCount("erp-stock/stockAllot/checkDiffPriceAuth")
        val detail = StartTestHelper.open(AllotOrderDetailActivity::class.java, shown)
        StartTestHelper.waitFor { StartTestHelper.rows(detail.findViewById<RecyclerView>(R.id.rv_goods)) == 1 }
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-stock/stockAllot/checkDiffPriceAuth") > checked }
        // both screens opened with the user's price access answered
        assertEquals(false, ShadowToast.showedToast("请求失败"))
    }

    @Test
    fun anAllotOfAPurchaseStartsWithItsGoods() {
        // Purchase 33 has in-warehouse 7 and one product. A screen opened with this purchaseId
        // fills its goods rows from it.
        backend.preload("""{"erp-buy/buy": [{"id": "33", "inWarehouseId": "7", "inWarehouseName": "二号库",
            "products": [{"productId": "43", "name": "梨", "batchNumber": "PC03", "package": "2", "isFixed": "1"}]}]}""")
        val fromPurchase = StartTestHelper.open(AllotOrderAddActivity::class.java,
                Intent(StartTestHelper.context(), AllotOrderAddActivity::class.java).putExtra("purchaseId", "33"))
        StartTestHelper.waitFor { StartTestHelper.rows(fromPurchase.findViewById<RecyclerView>(R.id.rv_goods)) == 1 }
        fromPurchase.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(AllotOrderDetailActivity::class.java)
        // In-warehouse 7 comes from the purchase, since no warehouse picker was used.
        assertEquals("7", backend.lastRequest("erp-stock/stockAllot/save").param("inWarehouseId"))
        assertEquals("43", StockMoveTestHelper.posted("erp-stock/stockAllot/save", "products").get("productId").asString)
    }

    @Test
    fun theSameWarehouseCannotTakeTheGoods() {
        // Picking warehouse 6, the same as the out-warehouse, is refused with a toast and leaves
        // the in-warehouse unset, so save then asks for an in-warehouse.
        StockMoveTestHelper.pick(screen, R.id.tv_warehouse_in, Intent().putExtra("intent_warehouse", Warehouse("6", "一号库")))
        assertEquals("请选择不同仓库", StartTestHelper.lastToast())
        StockMoveTestHelper.pick(screen, R.id.tv_product_add, Intent().putExtra("selectGoodsList", goods()))
        val before = StartTestHelper.requestCount("erp-stock/stockAllot/save")
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请选择调入仓库", StartTestHelper.lastToast())
        // The count is unchanged after a pause, so nothing was posted.
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-stock/stockAllot/save"))
    }
}
