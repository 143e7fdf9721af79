/*
 * Covers the new stock count screen in its two modes, a partial count of picked goods and a full
 * count of a warehouse's waiting goods, each saved as a draft or a final count, printed, or
 * refused. setUp signs in with warehouse 1, preloads the full count's goods (白菜 counted at 8, 萝卜
 * not counted) and resets the click throttle. Saves go to erp-stock/stockCheck/save with state "0"
 * for the submit buttons and "3" for the draft buttons. Pickers are separate activities whose
 * results are delivered back by hand.
 */
package cn.evretra.android.saas.sales.ui.module.check

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.ui.module.check.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.module.checkx.GoodsListAgentActivity
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivityTest
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderDetailActivity
import cn.evretra.android.saas.sales.util.ClickUtils

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A partial (single-item) and a full stock count, each saved as draft or final. */
@RunWith(RobolectricTestRunner::class)
class StockCheckNewActivityTest {

    /**
     * Replaced before every test, so each starts on the partial count tab.
     */
    private lateinit var screen: StockCheckNewActivity

    @Before
    fun setUp() {
        // sp_global_warehouse_id "1" selects the warehouse the full count and its print use unless
        // one is picked.
        StartTestHelper.signedIn("sp_warehouse_list" to """[{"warehouseId":"1","name":"主仓"}]""",
                "sp_global_warehouse_id" to "1", "sp_tdate" to "2026-12-14", "sp_user_id" to "9")
        // Product 22 has no package, so it counts as not counted; the full count tests depend on
        // that.
        backend.preload("""{"erp-stock/stockCheck/getAppWaitCheckProduct": [{"warehouseId": "1", "checkId": "70",
            "auto": [{"title": "蔬菜", "products": [{"productId": "21", "name": "白菜", "isFixed": "1", "beforePackage": "10", "package": "8"},
                                                    {"productId": "22", "name": "萝卜", "isFixed": "1", "beforePackage": "6"}]}]}]}""")
        screen = StockMoveTestHelper.fromTile("19", StockCheckNewActivity::class.java)
        // The save buttons ignore a click that follows another within a second; clicks of earlier tests count.
        ClickUtils::class.java.getDeclaredField("lastLongClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
    }

    /**
     * Clicks in code, with no touch position; the phone-sized test taps instead.
     */
    private fun click(id: Int) = screen.findViewById<View>(id).performClick()

    /**
     * Saves are compared before and after, since earlier requests stay recorded.
     */
    private fun saves() = StartTestHelper.requestCount("erp-stock/stockCheck/save")

    /**
     * Depth-first search; returns the first TextView in child order whose text matches exactly, or
     * null.
     */
    private fun viewWithText(group: View, text: String): View? {
        if (group is TextView && group.text.toString() == text) return group
        if (group is ViewGroup) for (i in 0 until group.childCount) viewWithText(group.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Switches to the full count tab and waits until its groups have loaded, since its buttons act
     * on those groups.
     */
    private fun fullCountTab() {
        viewWithText(screen.window.decorView, "全场盘点")!!.performClick()
        StartTestHelper.waitFor { screen.checkAllFragment.groupList.isNotEmpty() }
    }

    /** 10 S43白菜 bought through the app into warehouse 3 and counted there at 5: 库存查询 then shows 5. */
    @Test
    fun aPickedItemIsCountedAndSaved() {
        // The purchase needs this product in the product list to be saved.
        backend.preload("""{"erp-admin/product": [{"productId": "4301", "name": "S43白菜", "isFixed": "1"}]}""")
        val buy = StartTestHelper.open(PurchaseOrderActivity::class.java)
        // Buying 10 first creates the stock row that the count then changes to 5.
        PurchaseOrderActivityTest.save(buy, GoodsItem().apply { productId = "4301"; name = "S43白菜"; isFixed = "1"; packageValue = "10"; price = "5"; amount = "50" }) {
            StartTestHelper.typeInto(buy.findViewById<TextView>(R.id.et_batch_number), "S43B") // asked for when an earlier test turned batches on
        }
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java) // the purchase saved, into warehouse 3
        // Picking warehouse 3 makes the count apply where the purchase put the goods.
        StockMoveTestHelper.pick(screen, R.id.ll_warehouse, Intent().putExtra("intent_warehouse", Warehouse("3", "一号库")))
        click(R.id.tv_add)
        val picker = StartTestHelper.started(GoodsListActivity::class.java)
        val bought = backend.records("erp-buy/buy").last().get("batchNumber")?.takeIf { !it.isJsonNull }?.asString ?: "" // the row's batch, as the picker gives it
        // The batch must match the bought row's so the count lands on that stock row, not a new
        // one.
        val item = GoodsItem().apply { productId = "4301"; isFixed = "1"; packageValue = "5"; batchNumber = bought }
        // The picker's result is delivered by hand under "selectedList".
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("selectedList", arrayListOf(item)))
        val before = saves()
        click(R.id.tv_submit)
        StartTestHelper.waitFor { saves() > before }
        val save = backend.lastRequest("erp-stock/stockCheck/save")
        // tv_submit saves a final count, state "0"; the draft buttons send "3".
        assertEquals("0", save.param("state"))
        assertEquals("3", save.param("warehouseId"))
        // The body is printed when the check fails, to show what was sent.
        assertTrue(save.body, save.body.contains("\"productId\":\"4301\"") && save.body.contains("\"package\":\"5\""))
        StartTestHelper.started(StockCheckDetailNewActivity::class.java)

        // A stock search run afterwards shows whether the count changed the stored stock.
        val stock = StockMoveTestHelper.stockSearched("S43白菜")
        assertEquals(listOf("5"), StockMoveTestHelper.stockRows(stock, "4301").map { it.package_ })
    }

    @Test
    fun anItemLeftUncountedIsSavedAsZero() {
        // Uses setUp's default warehouse; no warehouse is picked.
        click(R.id.tv_add)
        val picker = StartTestHelper.started(GoodsListActivity::class.java)
        // No packageValue is set, so the good reaches the save uncounted.
        val item = GoodsItem().apply { productId = "12"; isFixed = "1" }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("selectedList", arrayListOf(item)))
        val before = saves()
        click(R.id.tv_draft)
        StartTestHelper.waitFor { saves() > before }
        val save = backend.lastRequest("erp-stock/stockCheck/save")
        assertEquals("3", save.param("state"))
        // The uncounted good is sent with package "0", not left out.
        assertTrue(save.body, save.body.contains("\"package\":\"0\"") && save.body.contains("\"productId\":\"12\""))
    }

    /** 删除 on the keypad of a good not picked yet only closes the keypad: no deletion is asked for and the picks stay as they were. */
    @Test
    fun deleteOnTheKeypadOfAnUnpickedGoodClosesIt() {
        // A stock row in warehouse 1 that has not been picked, so the keypad opens for a good not
        // yet in the picks.
        backend.preload("""{"erp-stock/stock": [{"productId": "4401", "name": "S44梨", "isFixed": "1", "package": "7", "batchNumber": "S44B", "warehouseId": "1"}]}""")
        click(R.id.tv_add)
        // This picker is opened as a real activity, because its rows and keypad are tapped.
        val picker = StartTestHelper.open(GoodsListActivity::class.java, StartTestHelper.started(GoodsListActivity::class.java))
        val rows = picker.findViewById<RecyclerView>(R.id.recycler_view)
        val goods = rows.adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { goods.data.any { (it as Stock).productId == "4401" } }
        // Adapter positions count header views before data rows, so the header count is added.
        val at = goods.headerLayoutCount + goods.data.indexOfFirst { (it as Stock).productId == "4401" }
        rows.scrollToPosition(at)
        // The row's view holder exists only after scrolling has laid it out.
        StartTestHelper.waitFor { rows.findViewHolderForAdapterPosition(at) != null }
        StartTestHelper.tap(picker.window, rows.findViewHolderForAdapterPosition(at)!!.itemView)
        StartTestHelper.waitFor { picker.findViewById<View>(R.id.keyboard_view) != null }
        // The latest dialog before the delete click; the same one afterwards means none was
        // opened.
        val before = ShadowDialog.getLatestDialog()
        Thread.sleep(900)
        picker.findViewById<View>(R.id.tv_delete).performClick()
        // Runs the main looper's pending work so any dialog the click posts would already be
        // shown.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertSame("no 确定删除该商品？ is asked", before, ShadowDialog.getLatestDialog())
        StartTestHelper.waitFor { picker.findViewById<View>(R.id.keyboard_view) == null }
        // The picker still holds no picks, so the good was never added.
        assertTrue(picker.salesOrderItemList.isEmpty())
    }

    @Test
    fun aPartialCountWithoutGoodsIsRefused() {
        val before = saves()
        click(R.id.tv_draft)
        // The partial count refuses an empty save at once, so the count is checked without
        // waiting.
        assertEquals("请选择商品", StartTestHelper.lastToast())
        assertEquals(before, saves())
    }

    @Test
    fun aFullCountDraftSendsOnlyTheCountedGoods() {
        fullCountTab()
        val before = saves()
        click(R.id.tv_draft_all)
        StartTestHelper.waitFor { saves() > before }
        val save = backend.lastRequest("erp-stock/stockCheck/save")
        // tv_draft_all saves with state "3", like the partial draft.
        assertEquals("3", save.param("state"))
        // The full count saves under the check id the waiting goods came with, "70".
        assertEquals("70", save.param("checkId"))
        // 21 was counted at 8 and is sent; 22 has no count and is left out of the draft.
        assertTrue(save.body, save.body.contains("\"productId\":\"21\"") && !save.body.contains("\"productId\":\"22\""))
    }

    @Test
    fun aFullCountIsSentToTheCloudPrinter() {
        // Printer type E sends the full count to the backend print request instead of a local
        // printer.
        SpUtils.put("sp_printer_type", "E")
        fullCountTab()
        val before = StartTestHelper.requestCount("stockCheck/stockAllCheckXpPrint")
        click(R.id.tv_print)
        StartTestHelper.waitFor { StartTestHelper.requestCount("stockCheck/stockAllCheckXpPrint") > before }
        // The print names warehouse 1, the one set at sign-in.
        assertEquals("1", backend.lastRequest("stockCheck/stockAllCheckXpPrint").param("warehouseId"))
    }

    @Test
    fun aFinalFullCountNeedsEveryGoodCounted() {
        fullCountTab()
        val before = saves()
        click(R.id.tv_submit_all)
        // The final save first shows a confirmation dialog; idling the looper makes it the latest
        // dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The dialog's button is found by its text, since the test does not know its view id.
        viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        // 萝卜 has no count, so the final count is refused and no save is sent.
        assertEquals("请盘点完所有商品", StartTestHelper.lastToast())
        assertEquals(before, saves())
    }

    /** On a phone the bar's history and 全场盘点 are tapped where they show, and a consignment good is added by hand (手动添加, 代卖). */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aConsignmentGoodIsAddedByHandToTheFullCount() {
        // The agent picker lists 桃 in container C7; its row is the one tapped below.
        backend.preload("""{"erp-stock/stock/containerStat": [{"container_no": "C7", "name": "七号柜"}],
            "Stock/getAgentSellList": [{"productId": "31", "name": "桃", "isFixed": "1", "package": "6", "containerNo": "C7", "agentSellId": "5", "isSell": "1"}]}""")
        // Tapping at the view's place on the phone screen checks that the history icon is visible
        // and reachable there.
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.iv_history))
        StartTestHelper.started(StockCheckListActivity::class.java)
        // Same tap, this time on the full count tab.
        StartTestHelper.tap(screen.window, viewWithText(screen.window.decorView, "全场盘点")!!)
        StartTestHelper.waitFor { screen.checkAllFragment.groupList.isNotEmpty() }
        // The manual add for consignment goods opens GoodsListAgentActivity.
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.ll_manual_agent_add))
        val picker = StartTestHelper.open(GoodsListAgentActivity::class.java, StartTestHelper.started(GoodsListAgentActivity::class.java))
        val rows = picker.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for the row and for its view holder, since the tap needs a laid-out view.
        StartTestHelper.waitFor { StartTestHelper.rows(rows) > 0 && rows.findViewHolderForAdapterPosition(0) != null }
        StartTestHelper.tap(picker.window, rows.findViewHolderForAdapterPosition(0)!!.itemView)
        // Drives the keypad's key listener directly instead of tapping its keys.
        val keys = StartTestHelper.keys(picker.findViewById(R.id.keyboard_view))
        // Types 4, which the assertion below expects as packageValue.
        keys.onKey('4'.code, null)
        keys.onKey(-4, null)
        StartTestHelper.tap(picker.window, picker.findViewById(R.id.tv_confirm))
        // The picker sets its result on confirm, and the added good is the only one in that list.
        val added = (shadowOf(picker).resultIntent.getSerializableExtra("selectedList") as ArrayList<*>).single() as CheckGoods
        // The good keeps its container number C7 from the agent listing, along with the package
        // typed.
        assertEquals(listOf("31", "C7", "4"), listOf(added.productId, added.containerNo, added.packageValue))
    }

    /** Printer A with Bluetooth off: the full count's print asks to turn it on, and once on (the answer has no data) it goes on. */
    @Test
    fun theFullCountPrintGoesOnOnceBluetoothIsTurnedOn() {
        // Printer type A with Bluetooth off makes the print ask to turn Bluetooth on first.
        SpUtils.put("sp_printer_type", "A")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        fullCountTab()
        while (shadowOf(screen).nextStartedActivityForResult != null) Unit // the screens started before
        click(R.id.tv_print)
        // The prompt is started asynchronously; peeking leaves it queued to be taken next.
        StartTestHelper.waitFor { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val prompt = shadowOf(screen).nextStartedActivityForResult
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity // the prompt, as the system shows it
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.intent.action)
        // Answering RESULT_OK with no data lets the print go on.
        shadowOf(screen).receiveResult(prompt.intent, Activity.RESULT_OK, null)
        StartTestHelper.started(PrintfSettingActivity::class.java) // no printer address is set, so the print asks for one
    }
}
