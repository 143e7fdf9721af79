/*
 * Checks saving a split under Robolectric. Each test opens SplitAddActivity through
 * StockMoveTestHelper from home tile "22", fills the goods taken out and made by handing back
 * picker results, and inspects the addSplit request. The goods helper builds a one-item list per
 * call, so each side holds a single line. One test also opens the goods picker's cart edit panel
 * and checks that its fields fit inside it. Another checks that saving with nothing taken out is
 * refused without a request.
 */
package cn.evretra.android.saas.sales.ui.module.split

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.SplitBatch
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import cn.evretra.android.saas.sales.ui.module.split.goods.GoodsListOutActivity
import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplitAddActivityTest {

    private lateinit var screen: SplitAddActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        // Every test gets a fresh screen opened as from home tile "22", signed in with a stored
        // trading day.
        screen = StockMoveTestHelper.fromTile("22", SplitAddActivity::class.java)
    }

    /**
     * Builds a one-item list of a selected good with package 2, cost 8 and ifFixed "1"; a null
     * batch leaves the good without a batch number.
     */
    private fun goods(id: String, batch: String?) = arrayListOf(SplitSelectedGoods().apply {
        productId = id; name = "商品$id"; batchNumber = batch; packageValue = "2"; costPrice = "8"; ifFixed = "1"
    })

    @Test
    fun aSplitIsSavedAndItsDetailShown() {
        // StockMoveTestHelper.pick is given the view and a result intent: good 21 in batch PC01
        // goes to the original side, good 22 with no batch to the derive side.
        StockMoveTestHelper.pick(screen, R.id.tv_add_original, Intent().putExtra("list", goods("21", "PC01")))
        StockMoveTestHelper.pick(screen, R.id.tv_add_derive, Intent().putExtra("list", goods("22", null)))
        screen.findViewById<View>(R.id.tv_add_original).performClick()
        val picker = StartTestHelper.open(GoodsListOutActivity::class.java, StartTestHelper.started(GoodsListOutActivity::class.java))
        val cart = picker.findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter as BaseQuickAdapter<*, *>
        // Calling the cart's item listener directly opens the edit panel for the first cart line
        // without needing a laid-out row.
        cart.onItemClickListener.onItemClick(cart, null, 0)
        // Idling the main looper lets the panel show before it is measured.
        shadowOf(Looper.getMainLooper()).idle()
        val panel = picker.window.decorView.findViewById<View>(R.id.ll_root) // sized to 75% of the screen
        val box = Rect().also { panel.getGlobalVisibleRect(it) }
        // Each field must be shown, have a height above zero, be fully visible (its visible height
        // equals its height) and lie inside the panel's visible box.
        for (id in listOf(R.id.tv_name, R.id.et_package, R.id.tv_price, R.id.et_price, R.id.tv_sub_total, R.id.tv_confirm)) {
            val field = panel.findViewById<View>(id)
            val at = Rect().also { field.getGlobalVisibleRect(it) }
            assertTrue(field.isShown && at.height() == field.height && field.height > 0 && box.contains(at))
        }
        screen.findViewById<View>(R.id.tv_save).performClick()
        val shown = StartTestHelper.started(SplitDetailActivity::class.java)
        val saved = backend.lastRequest("erp-stock/assemble/addSplit")
        // With no batch chosen through tv_batch, the request is expected to flag isNewBatch "1".
        assertEquals("1", saved.param("isNewBatch"))
        assertEquals("PC01", StockMoveTestHelper.posted("erp-stock/assemble/addSplit", "originalProducts").get("batchNumber").asString)
        assertEquals("22", StockMoveTestHelper.posted("erp-stock/assemble/addSplit", "deriveProducts").get("productId").asString)

        val detail = StartTestHelper.open(SplitDetailActivity::class.java, shown)
        StartTestHelper.waitFor { StartTestHelper.rows(detail.findViewById<RecyclerView>(R.id.rv_child)) == 1 }
    }

    @Test
    fun goodsMadeTakeTheOutgoingBatchWhenOneIsChosen() {
        StockMoveTestHelper.pick(screen, R.id.tv_add_original, Intent().putExtra("list", goods("21", "PC01")))
        StockMoveTestHelper.pick(screen, R.id.tv_add_derive, Intent().putExtra("list", goods("22", null)))
        // Choosing batch PC01 for the split makes the save send isSameBatch "1" together with that
        // batch number.
        StockMoveTestHelper.pick(screen, R.id.tv_batch, Intent().putExtra("batch", SplitBatch().apply { batchNumber = "PC01" }))
        screen.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(SplitDetailActivity::class.java)
        val saved = backend.lastRequest("erp-stock/assemble/addSplit")
        assertEquals("1", saved.param("isSameBatch"))
        assertEquals("PC01", saved.param("batchNumber"))
    }

    @Test
    fun aSplitWithNothingTakenOutIsRefused() {
        val before = StartTestHelper.requestCount("erp-stock/assemble/addSplit")
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请选择拆卸商品", StartTestHelper.lastToast())
        // The toast alone doesn't show that nothing was sent, so the request count is compared
        // again after a pause.
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-stock/assemble/addSplit"))
    }
}
