/*
 * Drives the promoted-stock screen of the stock inquiry against the recorded backend. Goods are
 * first bought in through a saved purchase, so stock rows exist for them. Those rows are then
 * picked on the screen and shared. The share tap is checked three ways: the share/getShareUrl
 * request it sends, the confirm dialog naming the picked goods, and the toast shown when WeChat is
 * missing. Each test starts signed in with one category preloaded, and reaches the screen only
 * through the stock home screen's menu.
 */
package cn.evretra.android.saas.sales.ui.module.stock

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock_New
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.ui.module.purchase.GoodsListPurchaseActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivityTest
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderDetailActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** From the stock inquiry's 推广库存, goods picked from the stock list are shared with customers through one link. */
@RunWith(RobolectricTestRunner::class)
class ExtensionStockActivityTest {

    @Before
    fun setUp() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        // Preloads one category so the screen's category ask gets a row back.
        backend.preload("""{"erp-stock/stock/getCatList": [{"catId": "3", "name": "蔬菜"}]}""")
    }

    /** 推广库存, opened from 库存查询 (tile 11)'s menu. */
    private fun open(): ExtensionStockActivity {
        // Clicking the default toolbar item of the stock home screen starts
        // ExtensionStockActivity, and that started intent is then built into a live activity.
        shadowOf(StockMoveTestHelper.fromTile("11", StockHomeActivity_New::class.java)).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID)
        return StartTestHelper.open(ExtensionStockActivity::class.java, StartTestHelper.started(ExtensionStockActivity::class.java))
    }

    /** Two goods bought through the app (one purchase), searched and picked: the ask names their stock rows, and the link answered is shown and handed to WeChat. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun thePickedGoodsAreShared() {
        // The purchase refers to these products by id, so they must exist on the backend before it
        // is saved.
        backend.preload("""{"erp-admin/product": [{"productId": "4201", "name": "S42白菜", "isFixed": "1"}, {"productId": "4202", "name": "S42萝卜", "isFixed": "1"}]}""")
        val goods = listOf("4201" to "S42白菜", "4202" to "S42萝卜").map { (id, name) ->
            GoodsItem().apply { productId = id; this.name = name; isFixed = "1"; packageValue = "10"; price = "5"; amount = "50" } }
        val purchase = StartTestHelper.open(PurchaseOrderActivity::class.java)
        // Saves one purchase holding both goods: the pick step hands GoodsListPurchaseActivity's
        // result back as if both had been chosen in the goods list.
        PurchaseOrderActivityTest.save(purchase, goods[0]) {
            PurchaseOrderActivityTest.pick(purchase, R.id.tv_product_add, GoodsListPurchaseActivity::class.java, Intent().putExtra("selectGoodsList", ArrayList(goods)))
        }
        // The detail screen opening confirms the purchase was saved before the stock is looked at.
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java)
        val screen = open()
        @Suppress("UNCHECKED_CAST") val rows = screen.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<Stock_New, *>
        // Waits until the first load has put rows into the adapter before typing a keyword.
        StartTestHelper.waitFor { rows.data.isNotEmpty() }
        screen.findViewById<TextView>(R.id.et_search).text = "S42"
        // The keyword narrows the rows to exactly the two products bought, in this order, so every
        // index below addresses only them.
        StartTestHelper.waitFor { rows.data.map { it.productId } == listOf("4201", "4202") }
        // The earlier count lets next() return the ask this tap sends rather than an older one.
        val before = StartTestHelper.requestCount("share/getShareUrl")
        // Picks every row by calling the screen's item-click handler directly, with no row view.
        rows.data.indices.forEach { screen.onItemClick(rows, null, it) }
        screen.findViewById<View>(R.id.fl_share).performClick()
        val asked = OrderTestHelper.next("share/getShareUrl", before)
        assertEquals("3", asked.param("share_type"))
        // The ids param is each picked row's stockId followed by a comma, so stock ids 7 and 8
        // would give "7,8,".
        assertEquals(rows.data.joinToString("") { it.stockId + "," }, asked.param("ids"))
        // The link is answered asynchronously, so wait for the confirm dialog to appear.
        StartTestHelper.waitFor { ShadowDialog.getLatestDialog() is CommonConfirmDialog2 }
        val dialog = ShadowDialog.getLatestDialog()
        // The title joins the picked names with 、 in row order.
        assertEquals("S42白菜、S42萝卜", dialog.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_title).text.toString())
        StartTestHelper.tap(dialog.window!!, dialog.findViewById(com.iyuhu.trade.erp.R.id.tv_confirm))
        // Confirming hands the link to WeChat; with no WeChat installed this toast shows the
        // hand-off was attempted.
        assertEquals("您还没有安装微信", StartTestHelper.lastToast())
    }

    @Test
    fun nothingPickedIsRefused() {
        val screen = open()
        val before = StartTestHelper.requestCount("share/getShareUrl")
        // With nothing picked, the share tap only toasts, and the unchanged count shows no share
        // request was sent.
        screen.findViewById<View>(R.id.fl_share).performClick()
        assertEquals("请选择商品", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCount("share/getShareUrl"))
    }
}
