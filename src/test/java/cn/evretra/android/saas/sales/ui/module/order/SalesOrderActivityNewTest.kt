/*
 * Robolectric tests that drive the goods list, the sale keyboard and the sales order screen much
 * as a user would, then check toasts, on-screen text and the requests the shared backend recorded.
 * Each test signs in through setUp, preloads records with backend.preload, and opens screens with
 * StartTestHelper. `tap` and `key` turn a view or a keyboard key into a touch at its position in
 * the window. `searched` opens the goods list and finds one good's card, and `countOnTheKeyboard`
 * builds on it to count that good. The backend keeps requests from earlier tests, so most tests
 * read a request count first and examine only the requests sent after it.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.inputmethodservice.KeyboardView
import android.os.SystemClock
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper.SAVE
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper.goods
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper.openOrder
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsAgentListFragmentNew
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsListActivityNew
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsSelfListFragmentNew
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivityTest
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderDetailActivity
import cn.evretra.android.saas.sales.ui.module.settings.SettingSaleActivity
import cn.evretra.android.saas.sales.ui.module.settings.SettingsGoodsSelectActivity

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf

/** Opening a sales order from the goods list, its lines priced as counted. */
@RunWith(RobolectricTestRunner::class)
class SalesOrderActivityNewTest {

    /**
     * Runs before every test, so each test starts from the state OrderTestHelper.signedIn sets up.
     */
    @Before
    fun setUp() = OrderTestHelper.signedIn()

    /** Taps a spot of the window, as a finger would: the view that holds the spot gets the touch. */
    private fun tap(screen: android.app.Activity, x: Float, y: Float) {
        val root = screen.window.decorView
        // A point below the decor view would reach no view at all, so the tap would do nothing;
        // this check makes such a tap fail the test instead.
        assertEquals(true, y < root.height) // on the screen
        // Both events share the down time t, and the up comes 50 ms later, so the pair reads as
        // one short press rather than a long press.
        val t = SystemClock.uptimeMillis()
        // Dispatching to the decor view sends the touch through normal routing, so it reaches
        // whatever view lies at (x, y), including any view covering the intended one.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Runs what the up event posted to the main looper, such as click handlers, before the tap
        // returns.
        ShadowLooper.idleMainLooper()
    }

    /** Taps the middle of a view where it shows in the window. */
    private fun tap(screen: android.app.Activity, view: View) {
        // getLocationInWindow fills [x, y] with the view's top-left corner in window coordinates.
        // For a 80×40 view at (20, 100), the tap lands at (60, 120).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        tap(screen, at[0] + view.width / 2f, at[1] + view.height / 2f)
    }

    /** Taps a key of the open sale keyboard where it shows on the screen. */
    private fun key(screen: android.app.Activity, code: Int) {
        // -4 is Keyboard.KEYCODE_DONE; only Done waits, and other keys are pressed at once.
        if (code == -4) Thread.sleep(1100) // the keyboard ignores a Done within a second of the last one (ClickUtils)
        val keyboard = screen.findViewById<KeyboardView>(R.id.keyboard_view)
        // Matches a key on its first code; a code the keyboard lacks throws
        // NoSuchElementException.
        val key = keyboard.keyboard.keys.first { it.codes[0] == code }
        val at = IntArray(2).also { keyboard.getLocationInWindow(it) }
        // Key x and y are measured inside the keyboard's padding, so the touch point is the window
        // position, plus padding, plus the key's own offset and half its size.
        tap(screen, at[0] + keyboard.paddingLeft + key.x + key.width / 2f, at[1] + keyboard.paddingTop + key.y + key.height / 2f)
    }

    /** The goods list as tile 2 opens it, a good with 10 in stock searched, tapped and counted on its keyboard;
     *  with [weight], its weight row is then tapped on the screen and the weight typed. */
    private fun countOnTheKeyboard(count: String, fixed: String = "1", weight: String? = null): GoodsListActivityNew {
        // The product's "package" of 10 is the stock that the counting tests run up against, for
        // example the "最多10.0件" refusal; "weight" and "suggestPrice" set what the order line is
        // priced from.
        backend.preload("""{"erp-sell/product": [{"productId": "94011", "name": "S4苹果", "isFixed": "$fixed", "package": "10", "weight": "100",
            "suggestPrice": "5", "customCommissionUnit": "1", "warehouseId": "3"}]}""")
        val (list, row) = searched("S4苹果", "94011")
        // Clicking the card opens the sale keyboard; waitFor polls until its view exists.
        row.performClick()
        StartTestHelper.waitFor { list.findViewById<View>(R.id.keyboard_view) != null }
        // Each character is pressed as the key of its character code, so "12" presses '1' (49) and
        // then '2' (50).
        count.forEach { key(list, it.code) }
        if (weight != null) {
            tap(list, list.findViewById<View>(R.id.et_weight)) // the weight field itself: its row takes the touch
            weight.forEach { key(list, it.code) }
        }
        // Done ends the entry; key() first waits out the one-second guard.
        key(list, -4)
        return list
    }

    /** The goods list as tile 2 opens it with the good [name] searched: the list, and the card of the good of [id], which names it. */
    private fun searched(name: String, id: String): Pair<GoodsListActivityNew, View> {
        // Opened with isFromSalesOrder set to false, the list starts on its own; the same extra is
        // used by every goods-list test here.
        val list = StartTestHelper.open(GoodsListActivityNew::class.java,
                Intent(StartTestHelper.context(), GoodsListActivityNew::class.java).putExtra("isFromSalesOrder", false))
        // Search requests for this word sent before now, from this test or earlier ones, are
        // counted first, so the wait below needs a fresh request and cannot pass on an old one.
        val asked = backend.requests().count { it.path == "erp-sell/product/getProductStockList" && it.param("word") == name }
        list.findViewById<EditText>(R.id.et_search).setText(name)
        StartTestHelper.waitFor { backend.requests().count { it.path == "erp-sell/product/getProductStockList" && it.param("word") == name } > asked }
        // Results are read only after OrderTestHelper.settle has run following the new search
        // request.
        OrderTestHelper.settle()
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view_search)
        val found = rows.adapter as BaseQuickAdapter<Stock, *>
        // Laid out first, so that view holders exist; findViewHolderForAdapterPosition gives null
        // for rows not laid out.
        StartTestHelper.laidOut(rows)
        // If no stock has this id, indexOfFirst gives -1, no holder is found, and the !! fails the
        // test.
        val row = rows.findViewHolderForAdapterPosition(found.data.indexOfFirst { it.productId == id })!!.itemView
        // Confirms the card found by id is the one showing the searched name.
        assertEquals(name, row.findViewById<TextView>(R.id.tv_name).text.toString())
        return list to row
    }

    /** The 10 of a good bought on the purchase screen are offered on 开单; once 4 of them are sold, 开单 offers the 6 left. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aPurchasedGoodIsOfferedAndASaleLeavesTheRest() {
        // The good is preloaded on the admin product path that the purchase screen reads; it is
        // bought before anything is searched on the sales side.
        backend.preload("""{"erp-admin/product": [{"productId": "94051", "name": "S4进货桃", "isFixed": "1"}]}""")
        // Saves a purchase of 10 packages of this good at 5, amount 50.
        PurchaseOrderActivityTest.save(StartTestHelper.open(PurchaseOrderActivity::class.java),
                GoodsItem().apply { productId = "94051"; name = "S4进货桃"; isFixed = "1"; packageValue = "10"; price = "5"; amount = "50" })
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java) // the purchase saved
        // Reads the stock text of a goods card, such as "10件".
        val stock = { row: View -> row.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_stock).text.toString() }
        val (list, row) = searched("S4进货桃", "94051")
        // The purchase of 10 shows as the good's stock.
        assertEquals("10件", stock(row))
        row.performClick()
        StartTestHelper.waitFor { list.findViewById<View>(R.id.keyboard_view) != null }
        // Counts 4 of the 10, then presses Done.
        key(list, '4'.code)
        key(list, -4)
        // Confirm passes the counted good on to a new sales order.
        list.findViewById<View>(R.id.tv_confirm).performClick()
        val order = openOrder(StartTestHelper.started(SalesOrderActivityNew::class.java))
        order.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(SalesDetailActivity::class.java) // the sale saved
        // A new search after the sale shows 10 − 4 = 6 left.
        assertEquals("6件", stock(searched("S4进货桃", "94051").second))
    }

    /** On a phone the 自营 tab's goods fill the page under its 批次号 box: a card shows whole above the 已选商品 bar. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aSelfRunGoodShowsWholeInItsTab() {
        backend.preload("""{"erp-sell/product": [{"productId": "94012", "name": "S5梨", "isFixed": "1", "package": "10", "warehouseId": "3"}]}""")
        val list = StartTestHelper.open(GoodsListActivityNew::class.java,
                Intent(StartTestHelper.context(), GoodsListActivityNew::class.java).putExtra("isFromSalesOrder", false))
        // A touch on the 自营 tab through the window, so any view covering it would take the tap
        // instead.
        tap(list, list.findViewById<View>(R.id.rl_self))
        // Takes the first 自营 fragment the manager holds and reads that fragment's own view.
        val page = list.supportFragmentManager.fragments.first { it is GoodsSelfListFragmentNew }.view!!
        val grid = page.findViewById<RecyclerView>(R.id.recycler_view)
        val stocks = (grid.adapter as BaseQuickAdapter<Stock, *>).data
        // Waits until the tab's load includes this good.
        StartTestHelper.waitFor { stocks.any { it.productId == "94012" } }
        val at = stocks.indexOfFirst { it.productId == "94012" }
        grid.scrollToPosition(at) // the goods other tests left come first
        // Scrolling is applied on layout, so the test waits until the row has a holder.
        StartTestHelper.waitFor { grid.findViewHolderForAdapterPosition(at) != null }
        val card = grid.findViewHolderForAdapterPosition(at)!!.itemView
        // The card must have height and lie fully inside the grid's bounds, neither cut at the top
        // nor below the grid.
        assertEquals(true, card.height > 0 && card.top >= 0 && card.bottom <= grid.height)
        // The y of a view's top edge in window coordinates.
        val top = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }[1] }
        val box = page.findViewById<View>(R.id.cb_batch)
        assertEquals(top(box) + box.height, top(grid)) // the goods start under the box, not half a page down
    }

    /** The 代卖 tab, tapped on the phone, shows the warehouse's consignment goods. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun theAgentTabShowsConsignmentGoods() {
        backend.preload("""{"erp-sell/product": [{"productId": "94021", "name": "S4代卖梨", "isFixed": "1", "warehouseId": "3"}]}""")
        val list = StartTestHelper.open(GoodsListActivityNew::class.java,
                Intent(StartTestHelper.context(), GoodsListActivityNew::class.java).putExtra("isFromSalesOrder", false))
        // StartTestHelper.tap sends the touch through the window, as on a phone.
        StartTestHelper.tap(list.window, list.findViewById(R.id.tv_agent))
        // The agent tab's load is marked by a stock request with selfAgent "2" for warehouse "3",
        // the preloaded good's warehouse.
        StartTestHelper.waitFor { backend.requests().any { it.path == "erp-sell/product/getProductStockList" && it.param("selfAgent") == "2" && it.param("warehouseId") == "3" } }
        OrderTestHelper.settle()
        // single fails if no agent fragment, or more than one, is the visible page.
        val agent = list.supportFragmentManager.fragments.single { it is GoodsAgentListFragmentNew && it.userVisibleHint }
        val rows = StartTestHelper.laidOut(agent.view!!.findViewById<RecyclerView>(R.id.recycler_view))
        val found = rows.adapter as BaseQuickAdapter<Stock, *>
        val row = rows.findViewHolderForAdapterPosition(found.data.indexOfFirst { it.productId == "94021" })!!.itemView
        // The card at the good's position names the consignment good.
        assertEquals("S4代卖梨", row.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_name).text.toString())
    }

    /** With 代卖 turned off in 销售设置 → 经营商品类型, the goods list shows no 代卖 tab. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun theAgentTabIsHiddenWhenAgentGoodsAreOff() {
        val settings = StartTestHelper.open(SettingSaleActivity::class.java)
        // Tapping 经营商品类型 starts SettingsGoodsSelectActivity; the next line opens it with the
        // intent that was started.
        StartTestHelper.tap(settings.window, settings.findViewById(R.id.ll_business_type))
        val types = StartTestHelper.open(SettingsGoodsSelectActivity::class.java, StartTestHelper.started(SettingsGoodsSelectActivity::class.java))
        // Tapping the 代卖 preference turns agent goods off for the goods list opened after it.
        StartTestHelper.tap(types.window, types.findViewById(R.id.pref_goods_agent))
        val list = StartTestHelper.open(GoodsListActivityNew::class.java,
                Intent(StartTestHelper.context(), GoodsListActivityNew::class.java).putExtra("isFromSalesOrder", false))
        // Only the 自营 tab shows; isShown is false for a view hidden itself or under a hidden
        // parent.
        assertEquals(listOf(true, false), listOf(R.id.rl_self, R.id.rl_agent).map { list.findViewById<View>(it).isShown })
    }

    /** On the 代卖 page an owner's 移除 is out of sight until its row is swiped: a tap picks an owner, a swipe and 移除 remove another. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun anOwnerIsRemovedOnlyAfterASwipe() {
        backend.preload("""{"owner": [{"ownerId": "94031", "name": "S4货主甲", "state": 1, "warehouseId": "3"},
            {"ownerId": "94032", "name": "S4货主乙", "state": 1, "warehouseId": "3"}]}""")
        val list = StartTestHelper.open(GoodsListActivityNew::class.java,
                Intent(StartTestHelper.context(), GoodsListActivityNew::class.java).putExtra("isFromSalesOrder", false))
        StartTestHelper.tap(list.window, list.findViewById(R.id.tv_agent))
        val root = list.window.decorView
        // Running the looper for one second lets the page's slide animation advance.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS) // the page slides in as the screen is drawn
        // Drawing the whole decor view into a bitmap its own size runs a real draw pass, so the
        // page finishes sliding in.
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        val page = list.supportFragmentManager.fragments.single { it is GoodsAgentListFragmentNew && it.userVisibleHint }.view!!
        val owners = page.findViewById<RecyclerView>(R.id.rcy_owner)
        val data = (owners.adapter as BaseQuickAdapter<OwnerInfo, *>).data
        StartTestHelper.waitFor { data.any { it.ownerId == "94032" } }
        OrderTestHelper.settle()
        // Finds an owner's row by owner id; it fails if that owner has no laid-out row.
        val row = { id: String -> owners.findViewHolderForAdapterPosition(data.indexOfFirst { it.ownerId == id })!!.itemView }
        // getGlobalVisibleRect returns false when no part of the view is visible, so 移除 is hidden
        // before any swipe.
        assertEquals(false, row("94031").findViewById<View>(R.id.right).getGlobalVisibleRect(Rect()))
        val pins = StartTestHelper.requestCount("owner/setUsual") // earlier tests' pins stay on the shared stand-in
        // A tap on the row's content picks the owner: the stock is asked for that ownerId.
        StartTestHelper.tap(list.window, row("94031").findViewById(R.id.content))
        StartTestHelper.waitFor { backend.requests().any { it.path == "erp-sell/product/getProductStockList" && it.param("ownerId") == "94031" } }
        // Picking sends no setUsual request, so the count is unchanged.
        assertEquals(pins, StartTestHelper.requestCount("owner/setUsual"))

        // The swipe uncovers 移除 on the second owner's row, and the tap on it then reaches the
        // button.
        StartTestHelper.swipeLeft(list.window, row("94032"))
        StartTestHelper.tap(list.window, row("94032").findViewById(R.id.right))
        // Removal is seen as a setUsual request whose body names owner 94032.
        StartTestHelper.waitFor { backend.requests().any { it.path == "owner/setUsual" && it.body.contains("94032") } }
    }

    @Test
    fun countAboveTheStockIsRefusedOnTheKeyboard() {
        // 12 is above the 10 in stock.
        val list = countOnTheKeyboard("12")
        assertEquals("最多10.0件", StartTestHelper.lastToast())
        // The refused count adds no product to the list.
        assertEquals(0, list.productList.size)
    }

    /** With weight worked out from the subtotal on, a subtotal typed for a fixed-pack good not yet counted is refused, its price kept. */
    @Test
    @Config(qualifiers = "w360dp-h740dp") // the phone the keyboard is made for
    fun aSubtotalForAnUncountedFixedGoodIsRefused() {
        // Written and committed before the screen opens, so the screen reads auto-weight and
        // editable subtotal as on.
        StartTestHelper.prefs().edit().putString("sp_sales_settings", """{"isAutoWeight": "1", "isCanEditAmount": "1"}""").commit()
        backend.preload("""{"erp-sell/product": [{"productId": "94071", "name": "S4定装梨", "isFixed": "1", "package": "10", "weight": "100",
            "suggestPrice": "5", "customCommissionUnit": "1", "warehouseId": "3"}]}""")
        val (list, row) = searched("S4定装梨", "94071")
        row.performClick()
        StartTestHelper.waitFor { list.findViewById<View>(R.id.keyboard_view) != null }
        // The price is recorded before the subtotal is typed so it can be compared after the
        // refusal.
        val price = list.findViewById<EditText>(R.id.et_price).text.toString()
        // The subtotal field is tapped so that the keyboard types into it.
        tap(list, list.findViewById<View>(R.id.et_total))
        "10".forEach { key(list, it.code) }
        // No count was typed, so this fixed-pack good has a count of 0 and the subtotal is
        // refused.
        assertEquals("使用小计功能时候，定装商品件数不能为0！", StartTestHelper.lastToast())
        assertEquals(price, list.findViewById<EditText>(R.id.et_price).text.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // the phone the keyboard is made for
    fun goodCountedOnTheKeyboardIsSavedAsASaleWhoseDetailOpens() {
        // Fixed is "0" here, so the good also takes a weight: a count of 2 and a weight of 7.
        val list = countOnTheKeyboard("2", fixed = "0", weight = "7")
        // The count is kept with three decimals.
        assertEquals(listOf("2.000"), list.productList.map { it.packageValue })
        assertEquals(listOf(7.0), list.productList.map { it.weight!!.toDouble() })
        list.findViewById<View>(R.id.tv_confirm).performClick()
        val order = openOrder(StartTestHelper.started(SalesOrderActivityNew::class.java))
        val lines = StartTestHelper.laidOut(order.findViewById<RecyclerView>(R.id.rcy_product))
        // The line is priced per 公斤 from the preloaded suggestPrice of 5.
        assertEquals("5元/公斤", lines.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_price).text.toString())
        // Counting SAVE requests first lets next() return the one sent by this save.
        val before = StartTestHelper.requestCount(SAVE)
        order.findViewById<View>(R.id.tv_save).performClick()

        val request = OrderTestHelper.next(SAVE, before)
        // A normal save sends state "0", while a draft sends "3" (see draftIsSavedWithStateThree).
        assertEquals("0", request.param("state"))
        // The warehouse is the preloaded good's warehouse.
        assertEquals("3", request.param("warehouseId"))
        assertEquals("7", request.param("accountId"))
        assertEquals("2026-12-14", request.param("tdate"))
        assertEquals(35.0, request.param("receivedAmount")!!.toDouble(), 0.0) // 7 公斤 at 5 元
        // The single order line, read from the raw request parameters.
        val line = request.params.getAsJsonArray("products")[0].asJsonObject
        assertEquals("94011", line.get("productId").asString)
        assertEquals(2.0, line.get("package").asDouble, 0.0)
        assertEquals(7.0, line.get("weight").asDouble, 0.0)
        val detail = StartTestHelper.started(SalesDetailActivity::class.java)
        // The detail screen is started with the id of the saved sale, and its load asks the
        // backend for that sellId.
        val id = detail.getStringExtra("object_id")
        assertEquals(true, backend.requests().any { it.path == "erp-sell/sell/detail" && it.param("sellId") == id })
    }

    /** 其他费用 opens its dialog; a tap on a fee's name moves the keypad to it, and the fee typed there is saved with the order. */
    @Test
    fun anOtherFeeTypedInItsTappedRowIsSaved() {
        backend.preload("""{"erp-sell/paymentType": [{"paymentTypeId": "81", "name": "S4运费"}, {"paymentTypeId": "82", "name": "S4装卸费"}]}""")
        val order = openOrder(goods())
        // 其他费用 opens the fee dialog, and the dialog's view is looked up through the order's
        // window.
        order.findViewById<View>(R.id.tv_other_fee).performClick()
        StartTestHelper.waitFor { order.findViewById<View>(R.id.sv_other_fee) != null }
        // The scroll view's parent is the dialog's content, and both the fee rows and the keypad
        // are found under it.
        val dialog = order.findViewById<View>(R.id.sv_other_fee).parent as View
        val rows = dialog.findViewById<ViewGroup>(R.id.ll_other_fee)
        val name = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_name) }.first { it.text.toString() == "S4装卸费" }
        // Scrolls the fee's row into view at once, so the touch below lands on it and not off
        // screen.
        name.requestRectangleOnScreen(Rect(0, 0, name.width, name.height), true)
        // Lets the scroll take effect before the row's position is read.
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { name.getLocationInWindow(it) }
        // A down and an up at the centre of the name, sent through the window, move the keypad to
        // that fee.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) { // a finger on the fee's name
            order.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + name.width / 2f, at[1] + name.height / 2f, 0))
        }
        val keypad = dialog.findViewById<KeyboardView>(R.id.keyboard_view)
        // The keypad is driven by calling its key listener directly, not by touching keys.
        val keys = StartTestHelper.keys(keypad)
        "3".forEach { keys.onKey(it.code, null) }
        Thread.sleep(1100) // the keyboard ignores a Done within a second of the last one (ClickUtils)
        keys.onKey(-4, null)
        // The 3 typed shows as the total of the other fees.
        assertEquals("其他费用  ¥3.00", order.findViewById<TextView>(R.id.tv_other_fee).text.toString())
        val before = StartTestHelper.requestCount(SAVE)
        order.findViewById<View>(R.id.tv_save).performClick()
        val fees = OrderTestHelper.next(SAVE, before).params.getAsJsonArray("otherAmount").map { it.asJsonObject }
        // Only the tapped fee, paymentType 82 (S4装卸费), is saved, with the amount 3.0.
        assertEquals(listOf("82" to "3.0"), fees.map { it.get("paymentType").asString to it.get("amount").asString })
    }

    /** 胶筐 opens the crate keypad; the crates counted there show on the order. */
    @Test
    fun cratesCountedOnTheirKeypadShowOnTheOrder() {
        // A crate with a deposit of 20 per crate.
        backend.preload("""{"erp-sell/metarial/usualList": [{"metarialId": "S4B1", "name": "S4红筐", "deposit": "20"}]}""")
        val order = openOrder(goods())
        order.findViewById<View>(R.id.tv_box).performClick()
        // The crate panel is the parent of ll_box_select, and its crate list and keypad are found
        // under it.
        val panel = order.findViewById<View>(R.id.ll_box_select).parent as View
        val crates = StartTestHelper.laidOut(panel.findViewById<RecyclerView>(R.id.rv))
        val crate = (crates.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as PlasticBox).metarialId == "S4B1" }
        // Clicking the crate picks it for the keypad.
        crates.findViewHolderForAdapterPosition(crate)!!.itemView.performClick()
        val keypad = panel.findViewById<KeyboardView>(R.id.keyboard_view)
        val keys = StartTestHelper.keys(keypad)
        keys.onKey('2'.code, null)
        Thread.sleep(1100) // the keyboard ignores a Done within a second of the last one (ClickUtils)
        keys.onKey(-4, null)
        panel.findViewById<View>(R.id.tv_confirm).performClick()
        // 2 crates at a deposit of 20 give ¥40.
        assertEquals("胶筐 2个  ¥40", order.findViewById<TextView>(R.id.tv_box).text.toString())
    }

    @Test
    fun draftIsSavedWithStateThree() {
        val order = openOrder(goods())
        val before = StartTestHelper.requestCount(SAVE)
        // Saving as a draft sends the same save request as a normal save.
        order.findViewById<View>(R.id.tv_save_draft).performClick()
        assertEquals("3", OrderTestHelper.next(SAVE, before).param("state"))
    }

    @Test
    fun orderWithoutGoodsOrWithAnUnweighedBulkLineIsNotSent() {
        val before = StartTestHelper.requestCount(SAVE)
        // Opened with no cart, the order has no goods, so saving only shows a toast.
        val empty = StartTestHelper.open(SalesOrderActivityNew::class.java)
        empty.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请先选择商品", StartTestHelper.lastToast())

        // A good with fixed "2" and a weight of 0 is refused by name on saving.
        openOrder(goods("香蕉", fixed = "2", weight = "0")).findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.waitFor { StartTestHelper.lastToast() == "香蕉重量不能为0" }
        assertEquals("香蕉重量不能为0", StartTestHelper.lastToast())
        // requestCountAfterAWhile matching the earlier count shows that neither save sent a
        // request.
        assertEquals(before, StartTestHelper.requestCountAfterAWhile(SAVE))
    }

    @Test
    fun typedNewCustomerIsAddedBeforeTheOrderIsSaved() {
        val order = openOrder(goods())
        // A customer name typed rather than chosen from the list.
        order.findViewById<EditText>(R.id.et_customer_value).setText("S4张三")
        val before = StartTestHelper.requestCount(SAVE)
        order.findViewById<View>(R.id.tv_save).performClick()

        val saved = OrderTestHelper.next(SAVE, before)
        val all = backend.requests()
        // The add-customer request for the typed name; -1 if none was sent.
        val added = all.indexOfFirst { it.path == "erp-admin/custom/save" && it.param("name") == "S4张三" }
        assertEquals("100", all[added].param("displayOrder"))
        // The add must come before the save; an index of -1 is outside the range and fails.
        assertEquals(true, added in 0 until all.indexOf(saved))
    }

    @Test
    fun totalIsRoundedAsTheShopSetsBeforeItIsReceived() {
        StartTestHelper.prefs().edit() // the shop's whole-order rounding: down ("2") to whole yuan ("2")
                .putString("system_settings", """{"roundingType": "1", "roundingMethod": "2", "precision": "2"}""").commit()
        // One good with an amount of 10.6 is passed in as the cart.
        val order = openOrder(Intent(StartTestHelper.context(), SalesOrderActivityNew::class.java)
                .putExtra("cart_list", arrayListOf(goods().apply { amount = "10.6" })))
        // 10.6 rounded down to whole yuan shows as ¥10.
        assertEquals("¥10", order.findViewById<android.widget.TextView>(R.id.tv_total_amount).text.toString())
        val before = StartTestHelper.requestCount(SAVE)
        order.findViewById<View>(R.id.tv_save).performClick()
        val request = OrderTestHelper.next(SAVE, before)
        // The goods total keeps 10.6 unrounded, and only the received amount takes the rounded 10.
        assertEquals(10.6, request.param("originalGoodsTotal")!!.toDouble(), 0.0)
        assertEquals(10.0, request.param("receivedAmount")!!.toDouble(), 0.0)
    }
}
