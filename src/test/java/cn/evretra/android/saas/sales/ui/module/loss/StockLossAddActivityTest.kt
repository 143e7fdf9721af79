/*
 * Robolectric tests for recording a stock loss. Most start from
 * StockMoveTestHelper.signedInWithWarehouse and open the loss screen through tile "21". Goods
 * reach the screen either as a result handed straight back or by driving the goods picker and its
 * on-screen keypad. The screen is then saved and the posted save request is read back from the
 * backend. Further tests follow a saved loss into its detail and the loss history, check that
 * stock search shows 8 after a purchase of 10 and a loss of 2, and check that the tile without a
 * warehouse setup asks first. The last two check that goods from another warehouse are dropped and
 * that the keypad panel draws readably.
 */
package cn.evretra.android.saas.sales.ui.module.loss

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.inputmethodservice.KeyboardView
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.StockLoss
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity
import cn.evretra.android.saas.sales.ui.module.loss.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivityTest
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderDetailActivity
import cn.evretra.android.saas.sales.util.AppJumpUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StockLossAddActivityTest {

    /**
     * Opens the loss screen through tile "21", the same code the tile test passes to
     * AppJumpUtils.jump.
     */
    private fun open(): StockLossAddActivity {
        StockMoveTestHelper.signedInWithWarehouse()
        return StockMoveTestHelper.fromTile("21", StockLossAddActivity::class.java)
    }

    /**
     * One goods line: productId 41, packageValue "2" and an empty weight. isFixed defaults to "1";
     * the first test and the keypad test pass "0".
     */
    private fun lostGoods(isFixed: String = "1") = arrayListOf(GoodsItem().apply { productId = "41"; name = "苹果"; packageValue = "2"; weight = ""; this.isFixed = isFixed })

    /**
     * Sends a key code straight to the keypad's listener, as a press would. -4 is the done code of
     * Android's Keyboard, which the keypad test uses to find 确定.
     */
    private fun key(keypad: View, code: Int) {
        StartTestHelper.keys(keypad).onKey(code, null)
    }


    @Test
    fun aLossFromTheDefaultWarehouseIsSavedAndShown() {
        val screen = open()
        // The goods line is handed over through pick, so the picker opened by the next click has a
        // cart row 0 to tap.
        StockMoveTestHelper.pick(screen, R.id.tv_product_add, Intent().putExtra("selectedList", lostGoods("0")))
        screen.findViewById<View>(R.id.tv_product_add).performClick()
        // The request intent is kept so the picker's result can later be delivered back to the
        // screen against it.
        val request = shadowOf(screen).peekNextStartedActivityForResult().intent
        val picker = StartTestHelper.open(GoodsListActivity::class.java, StartTestHelper.started(GoodsListActivity::class.java))
        val cart = picker.findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter as BaseQuickAdapter<*, *>
        cart.onItemClickListener.onItemClick(cart, null, 0)
        // Idling the main looper runs the work posted by the row click, so the keypad is in place
        // before it is looked up in the picker's window.
        shadowOf(Looper.getMainLooper()).idle()
        val keypad = picker.window.decorView.findViewById<View>(R.id.keyboard_view)
        key(keypad, '3'.code) // the keypad opens on 数量
        // The tap moves keypad input to et_weight, so 7 then 5 make 75, which is posted below as
        // "75.0".
        StartTestHelper.tap(picker.window, picker.window.decorView.findViewById(R.id.et_weight))
        key(keypad, '7'.code)
        key(keypad, '5'.code)
        StartTestHelper.tap(picker.window, picker.window.decorView.findViewById<ViewGroup>(R.id.vg_worth).getChildAt(0)) // the word 市值
        key(keypad, '8'.code)
        // -4 is the done key; it ends the market-value entry of 8 before 确定 on the picker is
        // clicked.
        key(keypad, -4)
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        // Returns the picker's result intent to the loss screen as the answer to the kept request,
        // as the framework would when the picker finishes.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        screen.findViewById<View>(R.id.tv_save).performClick()
        val shown = StartTestHelper.started(StockLossDetailActivity::class.java)
        val saved = backend.lastRequest("erp-stock/stockLoss/save")
        // The test never sets warehouse 6 or applicant 9, so both come from the signed-in state
        // that StockMoveTestHelper prepares.
        assertEquals("6", saved.param("warehouseId"))
        assertEquals("9", saved.param("applicantId"))
        // The posted products line holds the three keypad entries: package 3, weight 75.0 and
        // marketValue 8.
        val line = StockMoveTestHelper.posted("erp-stock/stockLoss/save", "products")
        assertEquals("41", line.get("productId").asString)
        assertEquals("3", line.get("package").asString)
        assertEquals("75.0", line.get("weight").asString) // typed into 重量（公斤）
        assertEquals("8", line.get("marketValue").asString)

        val detail = StartTestHelper.open(StockLossDetailActivity::class.java, shown)
        // The detail opened from the save's intent must list exactly one goods row, the single
        // line that was saved.
        StartTestHelper.waitFor { StartTestHelper.rows(detail.findViewById<RecyclerView>(R.id.rv_goods)) == 1 }

        screen.findViewById<View>(R.id.tv_history).performClick() // 报损记录
        val history = StartTestHelper.open(StockLossActivity::class.java, StartTestHelper.started(StockLossActivity::class.java))
        val list = history.findViewById<RecyclerView>(R.id.recycler_view) // 全部
        @Suppress("UNCHECKED_CAST") val losses = list.adapter as BaseQuickAdapter<StockLoss, *>
        // The row is identified by the newest stored loss record's orderNo, because the 全部 list
        // may also hold other losses.
        val orderNo = backend.records("erp-stock/stockLoss").last().get("orderNo").asString
        StartTestHelper.waitFor { losses.data.any { it.orderNo == orderNo } }
        // Laying the list out gives it view holders; without that,
        // findViewHolderForAdapterPosition can return null and the !! below would throw.
        StartTestHelper.laidOut(list)
        val row = list.findViewHolderForAdapterPosition(losses.data.indexOfFirst { it.orderNo == orderNo })!!.itemView
        assertEquals("已报损", row.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_state).text.toString())
        row.performClick() // the row opens the loss saved
        // Clicking the row must start a detail for the same id as the detail opened after saving.
        assertEquals(shown.getStringExtra("id"), StartTestHelper.started(StockLossDetailActivity::class.java).getStringExtra("id"))
    }

    /** A loss of 2 of the 10 apples bought through the app leaves 8 in 库存查询, in its row and in its header (库存, 货值 at cost 5). */
    @Test
    fun aLossLowersTheStockShown() {
        StockMoveTestHelper.signedInWithWarehouse()
        backend.preload("""{"erp-admin/product": [{"productId": "4801", "name": "S48苹果", "isFixed": "1"}]}""")
        // Saving a real purchase first gives stock search a quantity that the app itself recorded
        // for the loss to lower.
        PurchaseOrderActivityTest.save(StartTestHelper.open(PurchaseOrderActivity::class.java),
                GoodsItem().apply { productId = "4801"; name = "S48苹果"; isFixed = "1"; packageValue = "10"; price = "5"; amount = "50" })
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java) // the purchase saved, into warehouse 3
        val screen = StockMoveTestHelper.fromTile("21", StockLossAddActivity::class.java)
        // The warehouse is picked before the goods; goodsFromAnotherWarehouseAreDropped shows that
        // picking it after the goods empties the list.
        StockMoveTestHelper.pick(screen, R.id.tv_warehouse, Intent().putExtra("intent_warehouse", Warehouse("3", "一号库")))
        StockMoveTestHelper.pick(screen, R.id.tv_product_add, Intent().putExtra("selectedList",
                arrayListOf(GoodsItem().apply { productId = "4801"; name = "S48苹果"; packageValue = "2"; weight = ""; isFixed = "1" })))
        screen.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(StockLossDetailActivity::class.java) // the loss saved

        val stock = StockMoveTestHelper.stockSearched("S48苹果")
        assertEquals(listOf("8"), StockMoveTestHelper.stockRows(stock, "4801").map { it.package_ })
        assertEquals("8", stock.tv_stock_count!!.text.toString())
        // 40 is the 8 that remain times the cost of 5.
        assertEquals("40", stock.tv_stock_price!!.text.toString())
    }

    @Test
    fun theTileAsksForADefaultWarehouseFirst() {
        StartTestHelper.signedIn()
        // Signed in without the warehouse setup, jumping to tile "21" must show the prompt dialog.
        AppJumpUtils.jump(StartTestHelper.open(HomeNewActivity::class.java), "21")
        assertEquals("该功能需要设置默认仓库，是否设置默认仓库？",
                ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text.toString())
        // While the question is open, no activity may be started.
        assertNull(shadowOf(StartTestHelper.context() as Application).nextStartedActivity)
    }

    @Test
    fun goodsFromAnotherWarehouseAreDropped() {
        val screen = open()
        StockMoveTestHelper.pick(screen, R.id.tv_product_add, Intent().putExtra("selectedList", lostGoods()))
        // Changing the warehouse after the goods were picked clears them, so save finds no goods,
        // toasts 请选择商品 and sends no request.
        StockMoveTestHelper.pick(screen, R.id.tv_warehouse, Intent().putExtra("intent_warehouse", Warehouse("7", "二号库")))
        val before = StartTestHelper.requestCount("erp-stock/stockLoss/save")
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请选择商品", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-stock/stockLoss/save"))
    }

    /** The keypad's panel hides the list under it, and 确定 draws its white word on a dark key. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theKeypadPanelAndItsConfirmKeyCanBeRead() {
        val screen = open()
        StockMoveTestHelper.pick(screen, R.id.tv_product_add, Intent().putExtra("selectedList", lostGoods("0")))
        screen.findViewById<View>(R.id.tv_product_add).performClick()
        val picker = StartTestHelper.open(GoodsListActivity::class.java, StartTestHelper.started(GoodsListActivity::class.java))
        val cart = picker.findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter as BaseQuickAdapter<*, *>
        cart.onItemClickListener.onItemClick(cart, null, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val root = picker.window.decorView
        // Draws the whole decor view into an ARGB bitmap the size of the window, set to 360 by 740
        // dp by the qualifiers; NATIVE graphics mode makes the drawing produce real pixels.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        // Reads a pixel at an offset inside a view by adding the view's position in the window, so
        // x and y are relative to that view.
        fun pixel(view: View, x: Int, y: Int) = IntArray(2).also { view.getLocationInWindow(it) }.let { shot.getPixel(it[0] + x, it[1] + y) }
        val stock = root.findViewById<View>(R.id.tv_stock) // a line of the panel's goods header
        // The point 2 px in from tv_stock's right edge, half way down, must be white, so the
        // panel's background covers whatever lies under it.
        assertEquals(Color.WHITE, pixel(stock, stock.width - 2, stock.height / 2))
        val keypad = root.findViewById<KeyboardView>(R.id.keyboard_view)
        val ok = keypad.keyboard.keys.first { it.codes[0] == -4 }
        // The 确定 key is found by its code -4; the point 4 px in from its left edge at mid height
        // must have a luminance below 0.5.
        assertTrue(Color.luminance(pixel(keypad, ok.x + 4, ok.y + ok.height / 2)) < 0.5f)
    }
}
