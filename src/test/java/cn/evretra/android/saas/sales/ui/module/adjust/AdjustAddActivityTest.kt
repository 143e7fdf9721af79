/*
 * Robolectric tests of the stock adjust form AdjustAddActivity and the screens it leads to. setUp
 * signs in with a warehouse and opens the form from tile "20" through StockMoveTestHelper.
 * StockMoveTestHelper.pick taps a row and answers the screen it starts with the given intent.
 * Submitting a stock-out, the default, posts to erp-stock/stockOther/save. After tv_type_in a
 * stock-in posts to stockOtherIn/save, and both open AdjustDetailActivity. Other tests cover a
 * copied record keeping its type, the stock asked for a good on a board, a refused stock-in, and
 * the history and its filter.
 */
package cn.evretra.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.AdjustDetail
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock_New
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.ui.module.adjust.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.util.Constant
import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AdjustAddActivityTest {

    /**
     * Form opened in setUp, shared by every test; the copy test opens a second form from it.
     */
    private lateinit var screen: AdjustAddActivity

    @Before
    fun setUp() {
        // The warehouse chosen here is sent as warehouseId "6" on save.
        StockMoveTestHelper.signedInWithWarehouse()
        screen = StockMoveTestHelper.fromTile("20", AdjustAddActivity::class.java)
    }

    @Test
    fun anOwnerPickUpIsSavedAsAStockOutAndShown() {
        // Choosing an owner makes the deal user the owner, sent as dealUserId "51" with
        // dealUserType "3".
        StockMoveTestHelper.pick(screen, R.id.ll_owner, Intent().putExtra("owner", Owner().apply { ownerId = "51"; name = "货主甲" }))
        // One fixed-weight good of 2 packages and 9.5 kg from container GJ01.
        val goods = arrayListOf(GoodsItem().apply { productId = "41"; agentSellId = "3"; containerNo = "GJ01"; packageValue = "2"; weight = "9.5"; isFixed = "1" })
        StockMoveTestHelper.pick(screen, R.id.tv_product_add, Intent().putExtra("selectedList", goods))
        // The totals are summed from the picked goods; with one good they equal its packages and
        // weight.
        assertEquals("2件", screen.findViewById<TextView>(R.id.tv_total_package).text.toString()) // 合计
        assertEquals("9.5公斤", screen.findViewById<TextView>(R.id.tv_total_weight).text.toString())
        screen.findViewById<View>(R.id.btn_submit).performClick()
        val shown = StartTestHelper.started(AdjustDetailActivity::class.java)
        // A stock-out for an owner is sent as typeId "3" in state "0".
        val saved = backend.lastRequest("erp-stock/stockOther/save")
        assertEquals("51", saved.param("dealUserId"))
        assertEquals("3", saved.param("dealUserType"))
        assertEquals("3", saved.param("typeId"))
        assertEquals("0", saved.param("state"))
        assertEquals("6", saved.param("warehouseId"))
        // The good's containerNo goes out as batchNumber of the posted product.
        assertEquals("GJ01", StockMoveTestHelper.posted("erp-stock/stockOther/save", "products").get("batchNumber").asString)

        val detail = StartTestHelper.open(AdjustDetailActivity::class.java, shown)
        // rows counts the detail's goods; waiting for one proves the detail loaded the saved
        // record.
        StartTestHelper.waitFor { StartTestHelper.rows(detail.findViewById<RecyclerView>(R.id.rv_goods)) == 1 }
        assertEquals("2件", detail.findViewById<TextView>(R.id.tv_total_package).text.toString())
    }

    @Test
    fun anOwnersStockInIsSavedAndShown() {
        // The product is preloaded so the stock search can find it by name afterwards.
        backend.preload("""{"erp-admin/product": [{"productId": "4701", "name": "S47梨", "isFixed": "1"}]}""")
        // tv_type_in switches the form to stock-in, which changes the save path to
        // stockOtherIn/save and typeId to "2".
        screen.findViewById<View>(R.id.tv_type_in).performClick()
        StockMoveTestHelper.pick(screen, R.id.ll_owner, Intent().putExtra("owner", Owner().apply { ownerId = "51"; name = "货主甲" }))
        val goods = arrayListOf(GoodsItem().apply { productId = "4701"; name = "S47梨"; agentSellId = "3"; containerNo = "GJ02"; packageValue = "4"; isFixed = "1" })
        StockMoveTestHelper.pick(screen, R.id.tv_product_add, Intent().putExtra("selectedList", goods))
        screen.findViewById<View>(R.id.btn_submit).performClick()
        val shown = StartTestHelper.started(AdjustDetailActivity::class.java)
        val saved = backend.lastRequest("stockOtherIn/save")
        assertEquals("51", saved.param("dealUserId"))
        assertEquals("2", saved.param("typeId"))
        assertEquals("GJ02", StockMoveTestHelper.posted("stockOtherIn/save", "products").get("batchNumber").asString)

        val detail = StartTestHelper.open(AdjustDetailActivity::class.java, shown)
        StartTestHelper.waitFor { StartTestHelper.rows(detail.findViewById<RecyclerView>(R.id.rv_goods)) == 1 }
        assertEquals("4件", detail.findViewById<TextView>(R.id.tv_total_package).text.toString())

        // The stock search opened by this helper must reflect the 4 packages just put in.
        val stock = StockMoveTestHelper.stockSearched("S47梨") // 库存查询 lists the 4 put in
        @Suppress("UNCHECKED_CAST") val rows = stock.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<Stock_New, *>
        StartTestHelper.waitFor { rows.data.any { it.productId == "4701" } }
        // package_ of product 4701's stock row equals the 4 packages put in.
        assertEquals("4", rows.data.single { it.productId == "4701" }.package_)
    }

    /** A copied owner stock-out of type 试吃 is saved as 试吃 again, not as 货主拉走. */
    @Test
    fun aCopiedTastingStockOutKeepsItsType() {
        // A saved owner stock-out of type 试吃, as the copy source.
        val detail = AdjustDetail().apply {
            dealUserType = "3"; dealUserId = "5207"; dealUserName = "货主乙"
            typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE; typeName = "试吃"; warehouseId = "6"; warehouseName = "一号库"
            products = arrayListOf(GoodsItem().apply { productId = "41"; agentSellId = "3"; containerNo = "GJ03"; packageValue = "1"; weight = "2"; isFixed = "1" })
        }
        // start launches a new form prefilled from detail; the started intent is then opened as
        // that copy.
        AdjustAddActivity.start(screen, detail, 0)
        val copy = StartTestHelper.open(AdjustAddActivity::class.java, StartTestHelper.started(AdjustAddActivity::class.java))
        // The copy shows the source's type name instead of the owner stock-out default.
        assertEquals("试吃", copy.findViewById<TextView>(R.id.tv_business_type).text.toString())
        copy.findViewById<View>(R.id.btn_submit).performClick()
        // A lambda so each call re-reads the requests; filtering by dealUserId 5207 leaves out
        // saves by other tests.
        val saved = { backend.requests().filter { it.path == "erp-stock/stockOther/save" && it.param("dealUserId") == "5207" } }
        StartTestHelper.waitFor { saved().isNotEmpty() }
        // single() also proves the copy was sent just once.
        assertEquals(Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE, saved().single().param("typeId"))
    }

    /** A picked good on a board, opened again from the goods list's cart, asks for the stock of that board. */
    @Test
    fun theGoodsEditDialogAsksForTheStockOfTheGoodsBoard() {
        StockMoveTestHelper.pick(screen, R.id.ll_owner, Intent().putExtra("owner", Owner().apply { ownerId = "51"; name = "货主甲" }))
        // A good on board S2B71 in container GJ04.
        val good = GoodsItem().apply { productId = "41"; agentSellId = "3"; containerNo = "GJ04"; isBoard = "1"; boardId = "S2B71"; boardNumber = "板71"; packageValue = "2"; isFixed = "1" }
        StockMoveTestHelper.pick(screen, R.id.tv_product_add, Intent().putExtra("selectedList", arrayListOf(good)))
        Thread.sleep(900) // a second tap within 800 ms is dropped
        screen.findViewById<View>(R.id.tv_product_add).performClick()
        // The second tap starts GoodsListActivity, opened here to reach its cart.
        val picker = StartTestHelper.open(GoodsListActivity::class.java, StartTestHelper.started(GoodsListActivity::class.java))
        val before = StartTestHelper.requestCount("erp-stock/stock/getInStockProduct")
        picker.findViewById<View>(R.id.ll_shopping_cart).performClick()
        // Clicking the first cart entry opens the edit dialog, which asks the backend for that
        // good's stock.
        StartTestHelper.laidOut(picker.findViewById<RecyclerView>(R.id.rcy_shopping_cart)).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A count above the earlier one proves a new stock request was sent.
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-stock/stock/getInStockProduct") > before }
        val asked = StockMoveTestHelper.posted("erp-stock/stock/getInStockProduct", "products")
        assertEquals("GJ04", asked.get("containerNo").asString)
        // The safe call lets a missing boardId fail the assertion as null rather than throw.
        assertEquals("S2B71", asked.get("boardId")?.asString)
    }

    @Test
    fun aStockInWithoutOwnerIsRefused() {
        // Stock-in is chosen with no owner before the save is tried.
        screen.findViewById<View>(R.id.tv_type_in).performClick()
        val before = StartTestHelper.requestCount("stockOtherIn/save")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请选择货主", StartTestHelper.lastToast())
        // The refusal sends nothing, checked after a wait so a late send would still count.
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("stockOtherIn/save"))
    }

    /** On a phone the bar's history icon is tapped where it shows. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun theHistoryOpensFromTheBar() {
        // tap hits the window at the icon's position, so at phone size the icon must be visible in
        // the bar.
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.iv_history))
        // Opening the started history screen is itself the check.
        StartTestHelper.open(AdjustHistoryActivity::class.java, StartTestHelper.started(AdjustHistoryActivity::class.java))
    }

    /** In the history's filter, with 客户 chosen as 往来单位类型, the 往来单位 row picks a customer. */
    @Test
    fun theHistoryFilterPicksACustomerForTheCustomerType() {
        screen.findViewById<View>(R.id.iv_history).performClick()
        val history = StartTestHelper.open(AdjustHistoryActivity::class.java, StartTestHelper.started(AdjustHistoryActivity::class.java))
        history.findViewById<View>(R.id.tv_filter).performClick()
        val filter = StartTestHelper.open(AdjustHistoryFilterActivity::class.java, StartTestHelper.started(AdjustHistoryFilterActivity::class.java))
        filter.findViewById<View>(R.id.ll_type).performClick()
        // The type picker is a CommonSelectDialog fragment; its view exists only once shown, hence
        // the wait.
        StartTestHelper.waitFor { filter.supportFragmentManager.fragments.any { it is CommonSelectDialog && it.view != null } }
        val types = filter.supportFragmentManager.fragments.filterIsInstance<CommonSelectDialog>().single()
        // Position 1 of the type list is the customer type.
        StartTestHelper.laidOut(types.view!!.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.rv)).findViewHolderForAdapterPosition(1)!!.itemView.performClick() // 客户
        filter.findViewById<View>(R.id.ll_owner).performClick()
        // With the customer type chosen, the 往来单位 row starts CustomerListActivity rather than an
        // owner picker.
        val customers = StartTestHelper.started(CustomerListActivity::class.java)
        // The customer comes back under "intent_customer" and its name is shown in tv_owner_name.
        shadowOf(filter).receiveResult(customers, Activity.RESULT_OK, Intent().putExtra("intent_customer", Customer().apply { customId = "5301"; name = "客户丙" }))
        assertEquals("客户丙", filter.findViewById<TextView>(R.id.tv_owner_name).text.toString())
    }
}
