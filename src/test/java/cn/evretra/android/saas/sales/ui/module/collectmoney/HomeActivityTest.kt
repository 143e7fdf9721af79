/*
 * Covers the cashier desk, HomeActivity, and the collection screens it opens, all run under
 * Robolectric against the shared in-memory backend of StartTestHelper. Each test signs in with
 * shared preferences, then preloads or creates sales and waits for the desk's list to show them.
 * It picks or selects them and opens CollectMoneyNewActivity or MergeCollectMoneyActivity from the
 * Intent the desk started. Assertions read the requests the screens send, the records the backend
 * keeps, toasts, and Intent extras. Because the backend keeps data across tests, rows are mostly
 * found by account id, trace number or customer name rather than by position.
 */
package cn.evretra.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.inputmethodservice.KeyboardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.ui.widget.MoneyTypeAdapter
import cn.evretra.android.saas.sales.ui.widget.TraceListAdapter
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivityTest
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderDetailActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.Constant

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Before
    fun setUp() {
        // a device without the Sunmi printer service
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("woyou.aidlservice.jiuiv5.IWoyouService")
        // sp_printer_type E together with sp_cloud_printer_id X1 is why the print request in the
        // first test carries device_id X1.
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_shop_settings" to "{}", "sp_printer_type" to "E", "sp_cloud_printer_id" to "X1")
        backend.preload("""{"erp-sell/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}, {"accountId": "6", "name": "银行", "accountTypeId": "2"}]}""")
    }

    /** The row of an account (other tests' accounts may be listed too). */
    private fun at(list: RecyclerView, accountId: String) = (list.adapter as MoneyTypeAdapter).data.indexOfFirst { it.accountId == accountId }

    /** The row of a pushed order (other tests' orders may be listed too). */
    private fun trace(list: RecyclerView, traceNo: String) = (list.adapter as TraceListAdapter).data.indexOfFirst { it.traceNo == traceNo }

    private fun click(list: RecyclerView, position: Int) {
        // Lays the list out tall enough that the wanted row is bound.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
        // then fails the test.
        list.measure(0, 0); list.layout(0, 0, 1000, 100000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The desk, signed in to shop <id>, with its pushed order S4T<id> picked. */
    private fun pick(id: String, order: String): HomeActivity {
        // Signing in again with sp_shop_id equal to the id matches the preloaded sale's shopId.
        // $order is spliced in as further fields of the same JSON object, so callers pass fields
        // without braces and start without a comma.
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_shop_settings" to "{}", "sp_printer_type" to "E", "sp_cloud_printer_id" to "X1", "sp_shop_id" to id)
        backend.preload("""{"erp-sell/sell": [{"id": "$id", "sellId": "$id", "shopId": "$id", "traceNo": "S4T$id", "customId": "9", "state": "3", $order}]}""")
        val home = StartTestHelper.open(HomeActivity::class.java)
        val traces = home.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for the row, taps it, then waits for tv_number to show the trace number, which
        // marks the order as loaded on the desk.
        StartTestHelper.waitFor { trace(traces, "S4T$id") >= 0 }
        click(traces, trace(traces, "S4T$id"))
        StartTestHelper.waitFor { home.findViewById<TextView>(R.id.tv_number).text.toString() == "S4T$id" }
        return home
    }

    /**
     * Looks up the activity's keyboard_view and presses through the overload below, so the same
     * one-second pause applies.
     */
    private fun pressKey(screen: Activity, code: Int) = pressKey(screen.findViewById<KeyboardView>(R.id.keyboard_view), code)

    private fun pressKey(keyboard: KeyboardView, code: Int) {
        Thread.sleep(1100) // the keyboard ignores the same key within a second of the last (ClickUtils), in any test
        // The key is fired through what keys returns for the keyboard, with null as the second
        // argument, so no touch is simulated.
        StartTestHelper.keys(keyboard).onKey(code, null)
    }


    /** The key the keyboard shows with this word, pressed. */
    private fun pressKey(keyboard: KeyboardView, label: String) = pressKey(keyboard, keyboard.keyboard.keys.first { it.label?.toString() == label }.codes[0])


    /**
     * A pushed order picked from the cashier desk is collected into one account, part on credit. On a 360x740dp
     * phone its goods show as rows and 收款 lies within the window.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aPushedOrderIsCollectedIntoAnAccount() {
        // One good, 2 at 50 each, makes the order's 100, so the desk shows 100.00.
        val home = pick("9470", """"customName": "张三", "totalAmount": "100", "sellingAmount": "100", "products": [{"productId": "1",
                "name": "苹果", "isFixed": "1", "price": "50", "beforePrice": "50", "package": "2", "amount": "100"}]""")
        assertEquals("100.00", home.findViewById<TextView>(R.id.tv_total_amounts).text.toString())
        // Idling the main looper lets the goods list and the bottom bar finish layout before their
        // sizes are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val goods = home.findViewById<RecyclerView>(R.id.rv_product)
        assertTrue(goods.childCount > 0 && goods.getChildAt(0).height > 0)
        val collect = home.findViewById<View>(R.id.btn_collect_money)
        // getGlobalVisibleRect returns true with a height equal to the view's own only when the
        // whole button lies inside the 740dp window.
        assertTrue(collect.height > 0 && Rect().let { collect.getGlobalVisibleRect(it) && it.height() == collect.height })
        home.findViewById<View>(R.id.btn_collect_money).performClick()

        val cashier = StartTestHelper.open(CollectMoneyNewActivity::class.java, StartTestHelper.started(CollectMoneyNewActivity::class.java))
        val accounts = cashier.findViewById<RecyclerView>(R.id.mTypeRv)
        // At least three rows are expected: accounts 5 and 6, plus the split entry that other
        // tests click as the last row.
        StartTestHelper.waitFor { StartTestHelper.rows(accounts) >= 3 }
        click(accounts, at(accounts, "6"))
        // 80 of the order's 100 is received, leaving 20 on credit.
        cashier.findViewById<TextView>(R.id.etv_receive_amount).text = "80"
        pressKey(cashier, -11)
        // Matching on sellId skips saves from other sales in the shared backend, and last takes
        // the newest.
        StartTestHelper.waitFor { backend.requests().any { it.path == "erp-sell/sell/save" && it.param("sellId") == "9470" } }
        val save = backend.requests().last { it.path == "erp-sell/sell/save" && it.param("sellId") == "9470" }
        assertEquals("80", save.param("receivedAmount"))
        assertEquals("0", save.param("state"))
        assertEquals("6", save.params.getAsJsonArray("choose")[0].asJsonObject["accountId"].asString)

        // The dialog tagged "dialog" appears after the save. Tapping its print button sends
        // sell/sellXpPrint.
        StartTestHelper.waitFor { StartTestHelper.dialog(cashier, "dialog")?.view != null }
        StartTestHelper.dialog(cashier, "dialog")!!.view!!.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_print).performClick()
        StartTestHelper.waitFor { backend.requests().any { it.path == "sell/sellXpPrint" && it.param("sellId") == "9470" } }
        // X1 is the sp_cloud_printer_id that pick set when it signed in.
        assertEquals("X1", backend.requests().last { it.path == "sell/sellXpPrint" && it.param("sellId") == "9470" }.param("device_id"))
    }

    /** Drafts saved on 开单, one of each of the goods given (each of its own name): the sales kept. */
    private fun drafts(vararg goods: GoodsItem) = OrderTestHelper.signedIn().let { goods.map { good ->
        val name = good.name!!
        // Counting saves first lets next wait for the save this draft triggers rather than an
        // earlier one.
        val before = StartTestHelper.requestCount(OrderTestHelper.SAVE)
        OrderTestHelper.openOrder(good).findViewById<View>(R.id.tv_save_draft).performClick()
        OrderTestHelper.next(OrderTestHelper.SAVE, before)
        StartTestHelper.started(SalesDetailActivity::class.java) // the draft saved, shown
        // Records are found by the good's name inside products, which is why each good must have
        // its own name. The last match is the newest.
        StartTestHelper.waitFor { backend.records("erp-sell/sell").any { it["products"]?.toString()?.contains(name) == true } }
        backend.records("erp-sell/sell").last { it["products"].toString().contains(name) }
    } }

    /** Of two drafts saved on 开单, the first, tapped on the desk, opens, not the latest; once collected, it leaves the desk. */
    @Test
    fun aDraftTappedOnTheDeskOpensThatDraft() {
        // Drafts come back in the order given, so index 0 is the older one.
        val sales = drafts(OrderTestHelper.goods("S15甲"), OrderTestHelper.goods("S15乙"))
        val traceNos = sales.map { it["traceNo"].asString }
        val home = StartTestHelper.open(HomeActivity::class.java)
        val traces = home.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { trace(traces, traceNos[0]) >= 0 }
        // The first draft's row is tapped, not the row of the latest.
        click(traces, trace(traces, traceNos[0]))
        StartTestHelper.waitFor { home.findViewById<TextView>(R.id.tv_number).text.toString() == traceNos[0] }

        home.findViewById<View>(R.id.btn_collect_money).performClick()
        val cashier = StartTestHelper.open(CollectMoneyNewActivity::class.java, StartTestHelper.started(CollectMoneyNewActivity::class.java))
        val accounts = cashier.findViewById<RecyclerView>(R.id.mTypeRv)
        StartTestHelper.waitFor { StartTestHelper.rows(accounts) >= 3 }
        click(accounts, at(accounts, "5"))
        pressKey(cashier, -11)
        // The record's id is compared with the first draft's, so the collection must update that
        // draft rather than save a new sale.
        StartTestHelper.waitFor { backend.records("erp-sell/sell").any { it["id"] == sales[0]["id"] && it["state"]?.asString == "0" } } // the draft itself, collected
        val desk = StartTestHelper.open(HomeActivity::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        // Waiting for the second draft first shows that the desk has loaded, so the -1 below
        // cannot come from a list that is still empty.
        StartTestHelper.waitFor { trace(desk, traceNos[1]) >= 0 }
        assertEquals(-1, trace(desk, traceNos[0]))
    }

    /**
     * Two drafts saved on 开单, for no customer, are picked on the desk and collected at once in cash; the 2 of the
     * 10 bought through the app that one of them sells leave 8 in 库存查询.
     */
    @Test
    fun theOrdersOfOneCustomerAreCollectedTogether() {
        // Product 1503 is preloaded so the purchase and the first draft refer to the same good.
        backend.preload("""{"erp-admin/product": [{"productId": "1503", "name": "S15丙", "isFixed": "1"}]}""")
        // 10 packages at 5 each, amount 50, supply the stock that the sale later lowers.
        PurchaseOrderActivityTest.save(StartTestHelper.open(PurchaseOrderActivity::class.java),
                GoodsItem().apply { productId = "1503"; name = "S15丙"; isFixed = "1"; packageValue = "10"; price = "5"; amount = "50" })
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java) // the purchase saved, into warehouse 3
        // Setting productId ties the first draft's good to 1503.
        val sales = drafts(OrderTestHelper.goods("S15丙").apply { productId = "1503" }, OrderTestHelper.goods("S15丁"))
        // The desk opens with isMergeCash "1", as in each test here that uses mTvMerge.
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_shop_settings" to "{}", "isMergeCash" to "1")
        val home = StartTestHelper.open(HomeActivity::class.java)
        val traces = home.findViewById<RecyclerView>(R.id.recycler_view)
        // A desk row holds a group of orders in its mContainer. entries flattens every laid-out
        // group into its order views.
        val entries = { (0 until traces.childCount).flatMap { traces.getChildAt(it).findViewById<ViewGroup>(R.id.mContainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) } } } }
        val entry = { no: String -> entries().firstOrNull { it.findViewById<TextView>(R.id.tv_trace_no).text.toString() == no } }
        // Layout is redone on each poll because rows arrive after the desk loads.
        StartTestHelper.waitFor { traces.measure(0, 0); traces.layout(0, 0, 1000, 100000); sales.all { entry(it["traceNo"].asString) != null } }
        // Tapping an entry selects that order for the merge.
        sales.forEach { entry(it["traceNo"].asString)!!.performClick() }
        home.findViewById<View>(R.id.mTvMerge).performClick()

        val merge = StartTestHelper.open(MergeCollectMoneyActivity::class.java, StartTestHelper.started(MergeCollectMoneyActivity::class.java))
        val accounts = merge.findViewById<RecyclerView>(R.id.mTypeRv)
        StartTestHelper.waitFor { StartTestHelper.rows(accounts) >= 3 }
        click(accounts, at(accounts, "5"))
        // The received field is prefilled with what the two drafts owe together, 20.00, and the
        // same sum is later sent as account 5's amount.
        assertEquals("20.00", merge.findViewById<TextView>(R.id.etv_receive_amount).text.toString())
        val before = StartTestHelper.requestCount("sell/mergeSave")
        pressKey(merge, -11)
        val save = OrderTestHelper.next("sell/mergeSave", before)
        // sell_ids keep the order in which the drafts were created and selected.
        assertEquals(sales.map { it["id"].asString }, save.params.getAsJsonArray("sell_ids").map { it.asString })
        val account = save.params.getAsJsonArray("account")[0].asJsonObject
        assertEquals("5", account["accountId"].asString)
        assertEquals("20.00", account["amount"].asString)

        val stock = StockMoveTestHelper.stockSearched("S15丙")
        assertEquals(listOf("8"), StockMoveTestHelper.stockRows(stock, "1503").map { it.package_ })
    }

    @Test
    fun ordersOfDifferentCustomersAreNotMerged() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_shop_settings" to "{}", "isMergeCash" to "1")
        // Different customIds, 1573 and 1574, each with its own name, make the desk show two
        // separate groups.
        backend.preload("""{"erp-sell/sell": [{"customId": "1573", "customName": "王五", "traceNo": "T73", "state": "3", "totalAmount": "5"},
            {"customId": "1574", "customName": "赵六", "traceNo": "T74", "state": "3", "totalAmount": "6"}]}""")
        val home = StartTestHelper.open(HomeActivity::class.java)
        val traces = home.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { traces.measure(0, 0); traces.layout(0, 0, 1000, 100000); group(traces, "王五") != null && group(traces, "赵六") != null }
        // Tapping merge before anything is selected gives the 请至少选择一条记录 toast. The refusal for
        // mixed customers is checked after that.
        home.findViewById<View>(R.id.mTvMerge).performClick()
        assertEquals("请至少选择一条记录", StartTestHelper.lastToast())
        assertMergeRefused(home, "王五", "赵六")
    }

    /** A customer's order listed before a walk-in one (no customer, id 0) is not merged with it either. */
    @Test
    fun aCustomersOrderIsNotMergedWithAWalkInOne() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_shop_settings" to "{}", "isMergeCash" to "1")
        backend.preload("""{"erp-sell/sell": [{"customId": "1581", "customName": "孙七", "traceNo": "W581A", "state": "3", "totalAmount": "5"},
            {"customId": "0", "customName": "散客", "traceNo": "W581B", "state": "3", "totalAmount": "6"}]}""")
        val home = StartTestHelper.open(HomeActivity::class.java)
        // Searching W581 and refreshing narrows the desk to these two orders, so childCount == 2
        // below holds even with other tests' sales in the backend.
        home.findViewById<EditText>(R.id.et_merge_search).setText("W581")
        home.findViewById<View>(R.id.iv_refresh).performClick()
        val traces = home.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { traces.measure(0, 0); traces.layout(0, 0, 1000, 100000); traces.childCount == 2 && group(traces, "孙七") != null && group(traces, "散客") != null }
        assertMergeRefused(home, "孙七", "散客")
    }

    /** The desk's group of orders of the customer named. */
    private fun group(traces: RecyclerView, name: String) =
            (0 until traces.childCount).map { traces.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_custom_name).text.toString() == name }

    /** Picks the named customers' groups and taps 合并收银, which is refused: no collection screen opens. */
    private fun assertMergeRefused(home: HomeActivity, vararg names: String) {
        val traces = home.findViewById<RecyclerView>(R.id.recycler_view)
        // img_select on each group row selects that customer's whole group.
        names.forEach { group(traces, it)!!.findViewById<View>(R.id.img_select).performClick() }
        home.findViewById<View>(R.id.mTvMerge).performClick()
        assertEquals("不同客户不能合并收银", StartTestHelper.lastToast())
        // peekNextStartedActivity is null only when the desk started no activity.
        assertEquals(null, shadowOf(home).peekNextStartedActivity())
    }

    /** A good without a count stops the collection, though another is priced below its warning price. */
    @Test
    fun aGoodWithoutACountStopsTheCollectionBeforeAPriceWarning() {
        // 桃 sells 2 at 50 below its cost-warning price of 60, while 李 has package 0 and amount 0.
        // The test checks that the count check wins over the warning.
        val home = pick("9479", """"totalAmount": "100", "sellingAmount": "100", "products": [{"productId": "1", "name": "桃", "isFixed": "1", "price": "50",
                "beforePrice": "50", "package": "2", "amount": "100", "isCostWarning": "1", "costWarningType": "2", "costWarningPrice": "60"},
                {"productId": "2", "name": "李", "isFixed": "1", "price": "5", "beforePrice": "5", "package": "0", "amount": "0"}]""")
        home.findViewById<View>(R.id.btn_collect_money).performClick()
        assertEquals("商品数量必须大于0", StartTestHelper.lastToast())
        assertTrue(ShadowDialog.getShownDialogs().none { it is CommonConfirmDialog2 && it.isShowing }) // no warning offered
    }

    /** A good of an order with a discount given another grade keeps the discount off the selling amount sent on: 100 less 10. */
    @Test
    fun aGoodEditedKeepsTheDiscountOffTheSellingAmount() {
        // 2 at 50 makes 100. The order carries discountValue 10, so its total and sellingAmount
        // are both 90.
        val home = pick("9480", """"totalAmount": "90", "sellingAmount": "90", "discountValue": "10", "products": [{"productId": "1", "name": "杏", "isFixed": "1",
                "price": "50", "beforePrice": "50", "package": "2", "amount": "100", "isBatchSell": "1", "productLevelState": "0", "productLevelList": [{"levelId": "L1", "name": "一级", "price": "50"}]}]""")
        val goods = StartTestHelper.laidOut(home.findViewById<RecyclerView>(R.id.rv_product))
        // Tapping the good's name opens a popup listing the grades from productLevelList.
        goods.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_name).performClick()
        val levels = StartTestHelper.laidOut(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.recycler_view))
        // Choosing grade L1, at the same price of 50, replaces the good, and the total is worked
        // out again as 100 less 10.
        levels.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("90", home.findViewById<TextView>(R.id.tv_total_amounts).text.toString()) // the good replaced, the total made again

        home.findViewById<View>(R.id.btn_collect_money).performClick()
        // The desk passes the order to the cashier as a Serializable extra, and its sellingAmount
        // must still have the 10 taken off.
        val order = StartTestHelper.started(CollectMoneyNewActivity::class.java).getSerializableExtra(Constant.INTENT_OBJECT) as SalesOrder
        assertEquals(90.0, order.sellingAmount!!.toDouble(), 0.001)
    }

    /** The cashier as the desk opens it for a pushed order of 50 to a known customer, its accounts loaded. */
    private fun openCashier(sellId: String): CollectMoneyNewActivity {
        // No desk is involved. A bare host activity starts the cashier for an order of 50, and the
        // helper opens it from the Intent that was started.
        val order = SalesOrder().apply { this.sellId = sellId; customId = "9"; totalAmount = "50"; state = "3" }
        CollectMoneyNewActivity.startForResult(Robolectric.buildActivity(Activity::class.java).setup().get(), order)
        val cashier = StartTestHelper.open(CollectMoneyNewActivity::class.java, StartTestHelper.started(CollectMoneyNewActivity::class.java))
        StartTestHelper.waitFor { StartTestHelper.rows(cashier.findViewById<RecyclerView>(R.id.mTypeRv)) >= 3 }
        return cashier
    }

    @Test
    fun moreThanIsDueIsRefused() {
        val cashier = openCashier("75")
        // Row 0 is whatever account is listed first; any account will do for the amount check.
        click(cashier.findViewById(R.id.mTypeRv), 0)
        // 50.01 exceeds the 50 due by one cent.
        cashier.findViewById<TextView>(R.id.etv_receive_amount).text = "50.01"
        val before = StartTestHelper.requestCount("erp-sell/sell/save")
        pressKey(cashier, -11)
        assertEquals("实收金额不能大于应收金额，请检查", StartTestHelper.lastToast())
        // The count is checked again after a wait, so a late save would still be counted.
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-sell/sell/save"))
    }

    /** Paying a pushed order online saves it as a receipt and opens the cashier page the server gives. */
    @Test
    fun anOnlinePaymentOpensTheServersCashierPage() {
        val cashier = openCashier("76")
        // The scan-pay button saves through addReceipt instead of erp-sell/sell/save, with the
        // full 50 as totalPayAmount and the order nested in saveSellBillBO.
        cashier.findViewById<View>(R.id.rl_scan_pay).performClick()
        StartTestHelper.started(cn.evretra.android.saas.sales.ui.module.WebViewActivity::class.java)
        val receipt = backend.lastRequest("erp-sell/pay/sell/addReceipt")
        assertEquals("50", receipt.param("totalPayAmount"))
        assertEquals("1", receipt.params.getAsJsonObject("saveSellBillBO")["isOnlineOrder"].asString)
        assertEquals("10", receipt.params.getAsJsonObject("saveSellBillBO")["state"].asString)
    }

    /** Split payment: the "多账户" entry spreads what is received over several accounts, each typed on the keypad after a tap on its field, and 收款 confirms it. */
    @Test
    fun aSplitPaymentIsSavedPerAccount() {
        val cashier = openCashier("77")
        val accounts = cashier.findViewById<RecyclerView>(R.id.mTypeRv)
        // The last row of the account list opens the split dialog.
        click(accounts, accounts.adapter!!.itemCount - 1)
        val split = ShadowDialog.getLatestDialog()
        val rows = split.findViewById<ViewGroup>(R.id.ll_account_more)
        val keypad = split.findViewById<KeyboardView>(R.id.keyboard_view)
        // Row 1 is filled first with 30, then row 0 with 20. Each field is tapped first, then the
        // char code of each digit is sent to the keypad.
        StartTestHelper.tap(split.window!!, rows.getChildAt(1).findViewById(R.id.et_amount))
        "30".forEach { StartTestHelper.keys(keypad).onKey(it.code, null) }
        StartTestHelper.tap(split.window!!, rows.getChildAt(0).findViewById(R.id.et_amount))
        "20".forEach { StartTestHelper.keys(keypad).onKey(it.code, null) }
        pressKey(keypad, "收款")
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/sell/save") > 0 && backend.lastRequest("erp-sell/sell/save").param("sellId") == "77" }
        val save = backend.lastRequest("erp-sell/sell/save")
        assertEquals("1", save.param("moreAccountFlag"))
        // 20 + 30 = 50, the whole order.
        assertEquals("50", save.param("receivedAmount"))
        val choose = save.params.getAsJsonArray("choose").map { it.asJsonObject }
        // the rows are the listed accounts but those of types 7 and 8, in their order
        val ids = (accounts.adapter as MoneyTypeAdapter).data.filter { it.accountTypeId != "7" && it.accountTypeId != "8" }.map { it.accountId }
        // choose follows row order, not typing order, so row 0's 20 comes first. Each amount is
        // sent as a double.
        assertEquals(listOf(ids[0] to "20.0", ids[1] to "30.0"), choose.map { it["accountId"].asString to it["price"].asString })
    }

    /** Rounding type 1 takes the desk's discount off before rounding: 100.37 less 0.50, down to whole yuan, is 99.00. */
    @Test
    fun aDiscountIsTakenOffBeforeRoundingDown() {
        // One good at 100.37 gives the total before the discount.
        val home = pick("9478", """"totalAmount": "100.37", "sellingAmount": "100.37", "roundingType": "1", "roundingMethod": "2", "precision": "2",
                "products": [{"productId": "1", "name": "梨", "isFixed": "1", "price": "100.37", "beforePrice": "100.37", "package": "1", "amount": "100.37"}]""")
        home.findViewById<View>(R.id.btn_discount).performClick()
        val discount = home.window.decorView.findViewById<EditText>(R.id.et_discount_price)
        discount.setText("0.5")
        // Walks up from the field's parent through each ancestor View until one contains
        // keyboard_view. first throws if none does.
        val keyboard = generateSequence(discount.parent as View) { it.parent as? View }
                .mapNotNull { it.findViewById<KeyboardView>(com.iyuhu.trade.erp.R.id.keyboard_view) }.first()
        pressKey(keyboard, -4)
        // 100.37 less 0.50 is 99.87, which rounded down to whole yuan gives 99.00.
        assertEquals("99.00", home.findViewById<TextView>(R.id.tv_total_amounts).text.toString())

        home.findViewById<View>(R.id.btn_collect_money).performClick()
        val order = StartTestHelper.started(CollectMoneyNewActivity::class.java).getSerializableExtra(Constant.INTENT_OBJECT) as SalesOrder
        // The cashier gets the rounded total, while the discount is passed on exactly as typed.
        assertEquals("99.00", order.totalAmount)
        assertEquals("0.5", order.discountValue)
    }
}
