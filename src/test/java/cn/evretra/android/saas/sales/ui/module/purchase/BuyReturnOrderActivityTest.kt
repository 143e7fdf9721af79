/*
 * Tests of purchase returns made from a purchase's detail screen, and of revoking a return from
 * the returns list. setUp preloads purchase B9 with one apple line. returnScreen reaches the
 * return screen through the detail's operate popup, returnTwoPieces enters 2 pieces on the keypad
 * and plays its closing animation, and operate picks an action from the return screen's popup. The
 * tests save a draft and find it on the draft tab, return goods to the cash account and see stock
 * fall to 8, refuse a return with no goods, and revoke a listed return.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.BuyReturn
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.view.item.MultipleAccountItem

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.time.Duration

/** Goods of a purchase are returned from its detail screen, as a draft or to the account whose row is tapped; a return from the list (tile 60027) is revoked. */
@RunWith(RobolectricTestRunner::class)
class BuyReturnOrderActivityTest {

    @Before
    fun setUp() {
        StartTestHelper.signedIn("sp_shop_settings" to "{}")
        // One apple line of 10 pieces: weight 100 is 10 × fixed weight 10, and amount 500 is 100 ×
        // price 5. actions holds RETURN, the operation the return screen is reached through.
        backend.preload("""{"erp-buy/buy": [{"buyId": "B9", "state": "0", "warehouseId": "3", "actions": ["RETURN"],
            "supplierName": "果园", "products": [{"buyProductId": "11", "productId": "4", "name": "苹果", "isFixed": "1",
            "fixedWeight": "10", "price": "5", "package": "10", "weight": "100", "amount": "500"}]}]}""")
    }

    /**
     * By default this opens B9 by object_id; a caller can instead pass the intent another screen
     * started.
     */
    private fun returnScreen(intent: Intent = Intent(StartTestHelper.context(), PurchaseOrderDetailActivity::class.java).putExtra("object_id", "B9")): BuyReturnOrderActivity {
        val detail = StartTestHelper.open(PurchaseOrderDetailActivity::class.java, intent)
        StartTestHelper.waitFor { detail.orderDetail != null }
        detail.findViewById<View>(R.id.btn_operate).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.btn_return).performClick()
        val screen = StartTestHelper.open(BuyReturnOrderActivity::class.java, StartTestHelper.started(BuyReturnOrderActivity::class.java))
        // The goods row loads asynchronously; exactly one row is expected, the preloaded line.
        StartTestHelper.waitFor { StartTestHelper.rows(screen.findViewById<RecyclerView>(R.id.rv_goods)) == 1 }
        return screen
    }

    /**
     * Opens the return screen's operate popup and presses the given action in it.
     */
    private fun operate(screen: BuyReturnOrderActivity, button: Int) {
        Thread.sleep(900) // a tap on the id tapped within 800 ms is dropped (ClickUtils): here the detail's 退货
        screen.findViewById<View>(R.id.btn_operate).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(button).performClick()
    }

    /**
     * Sends a key code to the keypad's key listener; -4, used below, is the keypad's Done key.
     */
    private fun key(keypad: View, code: Int) {
        StartTestHelper.keys(keypad).onKey(code, null)
    }


    private fun returnTwoPieces(screen: BuyReturnOrderActivity) {
        val rows = screen.findViewById<RecyclerView>(R.id.rv_goods)
        (rows.adapter as BaseQuickAdapter<*, *>).onItemClickListener.onItemClick(rows.adapter as BaseQuickAdapter<*, *>, rows, 0)
        // The keypad is looked for in the latest dialog first, and otherwise in the screen's own
        // window.
        val keypad = ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.keyboard_view) ?: screen.window.decorView.findViewById(R.id.keyboard_view)
        // The quantity field is in the same window as the keypad, so it is searched for from the
        // keypad's root.
        val root = keypad.rootView
        root.findViewById<EditText>(R.id.et_package).setText("2")
        Thread.sleep(900) // the keypad's Done is dropped within 800 ms of an earlier Done (ClickUtils), in any test
        key(keypad, -4)
        // Robolectric draws no frames, so the keypad's closing animation is played here; until it ends the
        // keypad (a DialogPlus) stays on the screen and keeps the next DialogPlus from showing.
        var box: View? = keypad
        // Walks up from the keypad to the first view with an animation attached; if there is none,
        // nothing is played.
        while (box != null && box.animation == null) box = box.parent as? View
        box?.animation?.let {
            // The first getTransformation starts the animation at the current clock, and idleFor
            // moves the clock past its end (400 ms for a 300 ms animation). The second
            // getTransformation then lets the animation reach its end, and the final idle() runs
            // whatever that posts.
            it.getTransformation(AnimationUtils.currentAnimationTimeMillis(), Transformation())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(it.duration + 100))
            it.getTransformation(AnimationUtils.currentAnimationTimeMillis(), Transformation())
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The returns list (tile 60027) turned to its tab of the given number, and the tab's rows, once they list the return of the given id. */
    private fun listed(tab: Int, returnId: String): Pair<BuyReturnListFragment, RecyclerView> {
        val list = StartTestHelper.open(BuyReturnListActivity::class.java)
        list.findViewById<ViewPager>(R.id.view_pager).currentItem = tab
        // The page shown is the fragment whose userVisibleHint is set.
        val page = list.supportFragmentManager.fragments.filterIsInstance<BuyReturnListFragment>().first { it.userVisibleHint }
        val rows = page.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.any { (it as BuyReturn).returnId == returnId } }
        return page to rows
    }

    @Test
    fun twoPiecesAreReturnedAsADraftThatTheDraftTabLists() {
        val screen = returnScreen()
        returnTwoPieces(screen)
        operate(screen, com.iyuhu.trade.erp.R.id.btn_draft)
        val draft = StartTestHelper.started(BuyReturnDraftActivity::class.java)
        val save = backend.lastRequest("erp-buy/buyReturn/save")
        assertEquals("B9", save.param("buyId"))
        // A draft is saved with state "3", and every row on the draft tab must have that state.
        assertEquals("3", save.param("state"))
        assertEquals("2", save.params.getAsJsonArray("products")[0].asJsonObject.get("package").asString)
        // Tab 2 is searched for the returnId the draft screen was started with.
        val (_, rows) = listed(2, draft.getStringExtra("returnId")!!)
        assertTrue((rows.adapter as BaseQuickAdapter<*, *>).data.all { (it as BuyReturn).state == "3" })
    }

    /** 2 of the 10 pieces of a purchase saved through the app under a batch are returned, paid into the account tapped: 库存查询 then counts 8. */
    @Test
    fun twoPiecesAreReturnedToTheAccountPickedInTheDialog() {
        // Signs in again with sp_tdate set, and preloads cash account A5 and product 2701 for a
        // purchase saved through the app.
        StartTestHelper.signedIn("sp_shop_settings" to "{}", "sp_tdate" to "2026-12-14")
        backend.preload("""{"erp-buy/buy/account": [{"accountId": "A5", "name": "现金", "accountTypeId": "1"}],
            "erp-admin/product": [{"productId": "2701", "name": "S27梨", "isFixed": "1"}]}""")
        val purchase = StartTestHelper.open(PurchaseOrderActivity::class.java)
        // The trailing block sets batch P27 on the purchase screen before it saves.
        PurchaseOrderActivityTest.save(purchase, GoodsItem().apply { productId = "2701"; name = "S27梨"; isFixed = "1"; packageValue = "10"; price = "5"; amount = "50" }) {
            purchase.findViewById<EditText>(R.id.et_batch_number).setText("P27")
        }
        // The purchase screen started the detail, and that intent opens the return path on the new
        // purchase.
        val screen = returnScreen(StartTestHelper.started(PurchaseOrderDetailActivity::class.java))
        returnTwoPieces(screen)
        screen.findViewById<View>(R.id.ll_account).performClick()
        StartTestHelper.waitFor { screen.findViewById<View>(R.id.sv_account) != null }
        // The account dialog is the parent of sv_account; its keypad and account rows are looked
        // up inside it.
        val dialog = screen.findViewById<View>(R.id.sv_account).parent as View
        val keypad = dialog.findViewById<View>(R.id.keyboard_view)
        val cash = (dialog.findViewById<ViewGroup>(R.id.ll_account)).getChildAt(1) as MultipleAccountItem
        StartTestHelper.tap(screen.window, cash.findViewById(R.id.tv_name)) // from 赊账 to 现金
        // 5 is the amount put on the cash account.
        cash.editText.setText("5")
        Thread.sleep(900) // the keypad's Done is dropped within 800 ms of an earlier Done (ClickUtils)
        key(keypad, -4)
        // After Done, the account label shows the cash account.
        assertEquals("现金", screen.findViewById<TextView>(R.id.tv_account_value).text.toString())
        operate(screen, R.id.btn_return)
        StartTestHelper.started(BuyReturnDetailActivity::class.java)
        val save = backend.lastRequest("erp-buy/buyReturn/save")
        // A final return is saved with state "0", unlike the draft's "3".
        assertEquals("0", save.param("state"))
        assertEquals("A5", save.param("accountId"))
        assertEquals("5", save.param("receivedAmount"))
        val stock = StockMoveTestHelper.stockSearched("S27梨")
        // 10 pieces bought less 2 returned leaves 8 in stock.
        assertEquals(listOf("8"), StockMoveTestHelper.stockRows(stock, "2701").map { it.package_ })
    }

    @Test
    fun aReturnWithoutGoodsIsRefused() {
        val screen = returnScreen()
        val before = StartTestHelper.requestCount("erp-buy/buyReturn/save")
        operate(screen, R.id.btn_return)
        // No goods row was given a quantity, so the return is refused.
        assertEquals("请至少选择一个退货商品", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-buy/buyReturn/save"))
    }

    @Test
    fun aReturnFromTheListIsRevoked() {
        backend.preload("""{"erp-buy/buyReturn": [{"returnId": "R2", "orderNo": "TH002", "state": "0", "actions": ["REVOKE"]}]}""")
        // Tab 0 lists the preloaded return R2.
        val (page, rows) = listed(0, "R2")
        page.onItemClick(rows.adapter as BaseQuickAdapter<*, *>, rows, (rows.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as BuyReturn).returnId == "R2" })
        val detail = StartTestHelper.open(BuyReturnDetailActivity::class.java, StartTestHelper.started(BuyReturnDetailActivity::class.java))
        // returnDetail loads asynchronously, so the operate button is used only after it is set.
        StartTestHelper.waitFor { detail.returnDetail != null }
        detail.findViewById<View>(R.id.btn_operate).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.btn_revoke).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        StartTestHelper.waitFor { detail.isFinishing }
        assertEquals("R2", backend.lastRequest("erp-buy/buyReturn/revoke").param("returnId"))
    }
}
