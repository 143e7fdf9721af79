/*
 * Exercises the gift order flow against the backend. An order is built on GiveOrderActivity
 * through the goods list, the scanner or a copied order, then saved or kept as a draft, and read
 * back in the history list and the detail. Goods pickers are mostly skipped by handing their
 * result straight to the order screen with receiveResult; the keypad test instead opens the goods
 * list and types on its dialog with touch events. Save requests are found by counting requests to
 * the save path before an action and taking the next one after it.
 */
package cn.evretra.android.saas.sales.ui.module.give

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.inputmethodservice.KeyboardView
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.module.give.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chhd.customkeyboard.CustomKeyboardView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A gift order made on tile 30029's screen, then found in the gift history and its detail. */
@RunWith(RobolectricTestRunner::class)
class GiveOrderActivityTest {

    /**
     * The save and draft buttons both post to this one path and differ only in the state they
     * send.
     */
    private val save = "erp-stock/sellGive/save"

    @Before
    fun setUp() = OrderTestHelper.signedIn()

    /** The screen as tile 30029 opens it, with a line picked in the give goods list. */
    private fun openWithALine(): GiveOrderActivity {
        val screen = StartTestHelper.open(GiveOrderActivity::class.java)
        screen.findViewById<View>(R.id.tv_product_add).performClick()
        val pick = StartTestHelper.started(GoodsListActivity::class.java)
        // The order screen passes its warehouse to the picker.
        assertEquals("3", pick.getStringExtra("warehouseId"))
        // The goods list is never opened; its result, one line from OrderTestHelper.goods, goes
        // straight to the order screen.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                Intent().putExtra("selectedList", arrayListOf(OrderTestHelper.goods())))
        return screen
    }

    @Test
    fun aGiftOrderIsSavedAndShownInTheHistoryAndItsDetail() {
        openWithALine().findViewById<View>(R.id.tv_save).performClick()
        // The test waits for the save request to reach the backend before reading it.
        StartTestHelper.waitFor { backend.lastRequest(save) != null }
        val sent = backend.lastRequest(save)
        assertEquals("3", sent.param("warehouseId"))
        assertEquals("0", sent.param("customId"))
        // Save sends state 0, against 3 for the draft in the test below.
        assertEquals("0", sent.param("state"))
        assertEquals("11", sent.params.getAsJsonArray("products")[0].asJsonObject["productId"].asString)
        // Saving opens the new order's detail, and its object_id extra is the id the history row
        // must carry.
        val id = StartTestHelper.started(GiveOrderDetailActivity::class.java).getStringExtra("object_id")

        val history = StartTestHelper.open(SalesGiveOrderListActivity::class.java)
        val rows = history.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { StartTestHelper.rows(rows) > 0 }
        StartTestHelper.requestCountAfterAWhile("") // the other tabs answer too; lets the last answer land
        // Laying out a tall area gives view holders to the row found below.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        // The row is matched by sellGiveId, since other gift orders may sit above it.
        val row = (rows.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as SalesOrder).sellGiveId == id }
        rows.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val opened = StartTestHelper.started(GiveOrderDetailActivity::class.java)
        assertEquals(id, opened.getStringExtra("object_id"))

        val detail = StartTestHelper.open(GiveOrderDetailActivity::class.java, opened)
        // An order with one line shows 赠送商品：1 once the detail has loaded.
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_good_count).text.toString() == "赠送商品：1" }
    }

    @Test
    fun aDraftKeepsItsStateAndAnOrderWithoutGoodsIsRefused() {
        // The count is taken before both taps, so next finds the draft request, and the refused
        // save adds none.
        val before = StartTestHelper.requestCount(save)
        val screen = StartTestHelper.open(GiveOrderActivity::class.java)
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请添加商品", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile(save))

        openWithALine().findViewById<View>(R.id.tv_draft).performClick()
        // The draft button posts to the same save path with state 3.
        assertEquals("3", OrderTestHelper.next(save, before).param("state"))
    }

    @Test
    fun goodsPickedThroughTheScannerReachTheOrder() {
        val screen = StartTestHelper.open(GiveOrderActivity::class.java)
        screen.findViewById<View>(R.id.tv_scan).performClick()
        // The scan button opens ScanActivity, whose goods-list button opens the same picker with
        // warehouse 3.
        val scanning = StartTestHelper.started(ScanActivity::class.java)
        val scanner = StartTestHelper.open(ScanActivity::class.java, scanning)
        scanner.findViewById<View>(R.id.btn_goods_list).performClick()
        val pick = StartTestHelper.started(GoodsListActivity::class.java)
        assertEquals("3", pick.getStringExtra("warehouseId"))
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("selectedList", arrayListOf(OrderTestHelper.goods())))
        // The scanner finishes once the goods come back, and its own result carries them on to the
        // order screen.
        assertEquals(true, scanner.isFinishing)
        shadowOf(screen).receiveResult(scanning, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)

        val before = StartTestHelper.requestCount(save)
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("11", OrderTestHelper.next(save, before).params.getAsJsonArray("products")[0].asJsonObject["productId"].asString)
    }

    /** The detail of a preloaded draft gift order of one line. */
    private fun openDraft(): GiveOrderDetailActivity {
        // A single draft gift order, 951, with one line, the DRAFT and PUBLISH actions and
        // warehouse 一号库.
        backend.preload("""{"erp-stock/sellGive": [{"id": "951", "sellGiveId": "951", "state": "3", "actions": ["DRAFT", "PUBLISH"],
            "warehouseId": "3", "warehouseName": "一号库", "customId": "0", "products": [{"productId": "11", "name": "苹果", "package": "2"}]}]}""")
        val detail = StartTestHelper.open(GiveOrderDetailActivity::class.java,
                Intent(StartTestHelper.context(), GiveOrderDetailActivity::class.java).putExtra("object_id", "951"))
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_good_count).text.toString() == "赠送商品：1" }
        return detail
    }

    @Test
    fun aDraftIsPublishedFromItsDetailThroughTheEditPath() {
        val detail = openDraft()

        val before = StartTestHelper.requestCount("erp-stock/sellGive/edit")
        // Confirm on a draft re-sends it through edit with its id and state 0, instead of saving a
        // new order.
        detail.findViewById<View>(R.id.btn_confirm).performClick()
        val sent = OrderTestHelper.next("erp-stock/sellGive/edit", before)
        assertEquals("951", sent.param("sellGiveId"))
        assertEquals("0", sent.param("state"))
    }

    @Test
    fun aCopiedOrderIsSavedAsANewOneWithTheSameGoods() {
        val detail = openDraft()
        detail.findViewById<View>(R.id.img_more).performClick()
        // The more button shows a popup window; Robolectric keeps the latest one, so its copy item
        // can be tapped.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_copy_order).performClick()
        val copy = StartTestHelper.open(GiveOrderActivity::class.java, StartTestHelper.started(GiveOrderActivity::class.java))
        assertEquals("一号库", copy.findViewById<TextView>(R.id.tv_warehouse).text.toString())

        val before = StartTestHelper.requestCount(save)
        copy.findViewById<View>(R.id.tv_save).performClick()
        val sent = OrderTestHelper.next(save, before)
        // The copy carries no sellGiveId, so the save creates a new order instead of editing 951.
        assertEquals(null, sent.param("sellGiveId"))
        assertEquals("11", sent.params.getAsJsonArray("products")[0].asJsonObject["productId"].asString)
    }

    /** A finger on the key of the give keypad that shows this word. */
    private fun key(keyboard: Dialog, word: String) {
        // The dialog's content holds a CustomKeyboardView, and its second child is the
        // KeyboardView with the keys.
        val pad = (keyboard.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as CustomKeyboardView).getChildAt(1) as KeyboardView
        // first throws if no key shows that label.
        val key = pad.keyboard.keys.first { it.label?.toString() == word }
        // Key coordinates are relative to the pad, so the pad's position in the window is added to
        // reach window coordinates.
        val at = IntArray(2).also { pad.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and then an up at the key's centre, sent to the dialog's decor view, make a
            // tap as the system delivers it.
            keyboard.window!!.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + key.x + key.width / 2f, at[1] + key.y + key.height / 2f, 0))
        }
        // Idling the main looper runs whatever the key press posted before the next key is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** 件数 and 重量 of a loose good are typed on the keypad of the goods list the order screen opens. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun theCountAndWeightAreTypedOnTheKeypad() {
        // productSelf 1 is stored in the sales settings before the screen opens.
        StartTestHelper.prefs().edit().putString("sp_sales_settings", """{"productSelf": "1"}""").commit()
        // A loose good (isFixed 0) with 5 packages and weight 50, in batch B2 and warehouse 3.
        backend.preload("""{"erp-stock/stock": [{"productId": "1202", "name": "桃", "isFixed": "0", "package": "5", "weight": "50",
            "batchNumber": "B2", "warehouseId": "3"}]}""")
        val screen = StartTestHelper.open(GiveOrderActivity::class.java)
        screen.findViewById<View>(R.id.tv_product_add).performClick()
        val request = StartTestHelper.started(GoodsListActivity::class.java)
        val list = StartTestHelper.open(GoodsListActivity::class.java, request)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.any { (it as Stock).productId == "1202" } }
        StartTestHelper.requestCountAfterAWhile("")
        // Positions before headerLayoutCount belong to header views, so the first goods row sits
        // at that position.
        val first = (rows.adapter as BaseQuickAdapter<*, *>).headerLayoutCount
        // At 360 by 740 dp, the first two goods rows must end within the list's height.
        assertTrue("two goods show at once", (first..first + 1).all { rows.findViewHolderForAdapterPosition(it)!!.itemView.bottom <= rows.height })
        val row = (rows.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as Stock).productId == "1202" }
        rows.scrollToPosition(row)
        shadowOf(Looper.getMainLooper()).idle()
        // The row is tapped through the window, which opens the keypad dialog.
        StartTestHelper.tap(list.window, rows.findViewHolderForAdapterPosition(row)!!.itemView)

        val keyboard = ShadowDialog.getLatestDialog()
        // 2 goes into 件数, 下一项 moves on, 7 goes into 重量 and 确定 ends the entry.
        listOf("2", "下一项", "7", "确定").forEach { key(keyboard, it) }
        list.findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(list).resultIntent)
        val before = StartTestHelper.requestCount(save)
        screen.findViewById<View>(R.id.tv_save).performClick()
        val line = OrderTestHelper.next(save, before).params.getAsJsonArray("products")[0].asJsonObject
        // The line is saved with package 2.0 and weight 3.5, which is half the 7 typed.
        assertEquals(listOf("2.0", "3.5"), listOf(line["package"].asString, line["weight"].asString))
    }
}
