/*
 * Drives the consignment settlement screens under Robolectric against a preloaded backend. setUp
 * signs in and preloads statement 70 with 85 unsettled. settleScreen walks from the settlement
 * history through the statement to the settle screen, and setSix opens a statement's one good and
 * its one sale and re-prices that sale at 6. The tests check what settling, custom settling,
 * re-pricing, revoking and printing send to the backend. One test runs a consignment end to end:
 * received, sold, re-priced, settled, listed and shared.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.AgentProduct
import cn.evretra.android.saas.sales.entity.log.AgentSettledListEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.ui.module.agent.AgentOrderActivity
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.ui.module.order.SalesOrderActivityNew
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsAgentListFragmentNew
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsListActivityNew
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A consignment statement opened from the settlement history and settled, whole or custom; a sale line of a good re-priced; a settlement revoked and printed. */
@RunWith(RobolectricTestRunner::class)
class AgentSettledListActivityTest {

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        // Statement 70 has 85 left to settle after 100 of goods, a commission of 10 and other
        // charges of 5. Screens wait for tv_amount to read 85 as the sign that this answer has
        // loaded.
        backend.preload("""{"agentSellAgent/settledDetail": [{"id": "70", "agent_sell_id": "70", "owner_name": "老王", "container_no": "C-70",
            "product_settle_amount": "100", "total_owner_commission": "10", "total_other_amount": "5", "un_settled_amount": "85",
            "owner_commission_compute_type": "1", "is_settled": "0", "settle_id": "0"}]}""")
    }

    /**
     * Returns the settle screen for statement 70, reached as a user would reach it: the history
     * list row, its detail, then 去结算. Each screen is started by the one before and opened here
     * from its captured intent.
     */
    private fun settleScreen(): AgentSettledActivity {
        backend.preload("""{"agentSellAgent": [{"agent_sell_id": "70", "owner_id": "4", "owner_name": "老王", "tdate": "2026-12-01"}]}""")
        val list = StartTestHelper.open(AgentSettledListActivity::class.java)
        @Suppress("UNCHECKED_CAST") val rows = list.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<AgentSettledListEntity, *>
        StartTestHelper.waitFor { rows.data.any { it.agent_sell_id == "70" } }
        // The row is clicked through the activity's onItemClick at the position found by
        // agent_sell_id, not by a touch.
        list.onItemClick(rows, list.findViewById(R.id.recycler_view), rows.data.indexOfFirst { it.agent_sell_id == "70" })
        val detail = StartTestHelper.open(AgentSettledDetailActivity::class.java, StartTestHelper.started(AgentSettledDetailActivity::class.java))
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_amount).text.toString() == "85" }
        detail.findViewById<TextView>(R.id.tv_go_settled).performClick()
        return StartTestHelper.open(AgentSettledActivity::class.java, StartTestHelper.started(AgentSettledActivity::class.java))
    }

    @Test
    fun aStatementIsSettledWithItsAdjustment() {
        val settle = settleScreen()
        // The adjustment is taken off the unsettled amount: 85 − 5 = 80 to settle.
        settle.findViewById<EditText>(R.id.et_adjust_amount).setText("5")
        assertEquals("80", settle.findViewById<TextView>(R.id.tv_settle_amount).text.toString())
        // rb_all picks the whole-settlement state, which the request sends as all_settled 1. With
        // no state chosen the save is refused, as aSettlementWithoutItsStateIsRefused shows.
        settle.findViewById<RadioButton>(R.id.rb_all).isChecked = true
        settle.findViewById<TextView>(R.id.tv_confirm).performClick()
        // saveSettled is sent only after the confirm dialog is accepted, so the test waits for
        // that request before reading it.
        ShadowDialog.getLatestDialog().findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        StartTestHelper.waitFor { backend.lastRequest("agentSellAgent/saveSettled") != null }
        val sent = backend.lastRequest("agentSellAgent/saveSettled")
        assertEquals("70", sent.param("agent_sell_id"))
        assertEquals("1", sent.param("all_settled"))
        assertEquals("5", sent.param("received_reduce"))
    }

    @Test
    fun aCustomSettlementIsCheckedAndSettledUnderItsKey() {
        // The custom list holds one good, product 9, and the check answers with settle_key K-70,
        // which the settle screen then receives as its settleKey extra.
        backend.preload("""{"agentSellAgent/getAgentUnsettleDataByDefined": [{"agent_sell_id": "70", "product_id": "9", "define_name": "梨", "board_id": "0", "is_all": "1"}],
            "agentSellAgent/selfSettleCheck": [{"settle_key": "K-70"}]}""")
        val detail = StartTestHelper.open(AgentSettledDetailActivity::class.java, Intent(StartTestHelper.context(),
                AgentSettledDetailActivity::class.java).putExtra("AGENT_SELL_ID", "70"))
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_amount).text.toString() == "85" }
        detail.findViewById<TextView>(R.id.tv_custom_settled).performClick()
        val custom = StartTestHelper.open(AgentCustomSettledActivity::class.java, StartTestHelper.started(AgentCustomSettledActivity::class.java))
        val goods = custom.findViewById<RecyclerView>(R.id.recycler_view).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { goods.data.size == 1 }
        // Clicking the one row selects that good, so the check request sends it as its first
        // products line.
        custom.onItemClick(goods, null, 0)
        custom.findViewById<android.view.View>(R.id.btn_save).performClick()
        assertEquals("K-70", StartTestHelper.started(AgentSettledActivity::class.java).getStringExtra("settleKey"))
        val line = backend.lastRequest("agentSellAgent/selfSettleCheck").params.getAsJsonArray("products")[0].asJsonObject
        assertEquals("9", line.get("product_id").asString)
    }

    /** A sale (order type [type], of statement A[type]) of 3 梨 at 5 settled at 4, re-priced at 6 on the price screen the goods details open. */
    private fun settleAtSix(type: String) {
        // Both the statement id and the sale's order_type are built from type, so each order type
        // gets its own statement. Quantity 3 at a settle price of 4 gives the settle_amount of 12.
        backend.preload("""{"agentSellAgent/settledDetail": [{"id": "A$type", "agent_sell_id": "A$type", "is_settled": "0",
            "sell_product_ret": {"sell_list": [{"agent_sell_id": "A$type", "product_id": "9", "define_name": "梨"}]}}],
            "agentSellAgent/getSellDetailDataNew": [{"agentSellId": "A$type", "list": [{"product_name": "梨", "list": [{"id": "L1", "sell_id": "S1",
            "product_id": "9", "custom_name": "张三", "tdate": "2026-12-01", "is_fixed": "1", "order_type": "$type",
            "quantity": "3", "price": "5", "settle_price": "4", "settle_amount": "12"}]}]}]}""")
        setSix("A$type", "4")
    }

    /** The statement of consignment [id] opened, its one good's details, and its one sale, settled at [was], re-priced at 6 on the price screen. */
    private fun setSix(id: String, was: String) {
        // Walks two nested lists: the statement's goods, then, in the goods details, a level row
        // whose own rcy_level_detail list holds the sale. Each list is laid out before its first
        // row is read.
        val detail = statement(id)
        val goods = detail.findViewById<RecyclerView>(R.id.rv_products)
        StartTestHelper.waitFor { StartTestHelper.rows(goods) == 1 }
        StartTestHelper.laidOut(goods).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = StartTestHelper.open(AgentSettledProductDetailsActivity::class.java,
                StartTestHelper.started(AgentSettledProductDetailsActivity::class.java))
        val levels = details.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { StartTestHelper.rows(levels) == 1 }
        val sales = StartTestHelper.laidOut(levels).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rcy_level_detail)
        val sale = StartTestHelper.laidOut(sales).findViewHolderForAdapterPosition(0)!!.itemView
        // Both the sale row and the price field must show the current settle price before it is
        // changed.
        assertEquals(was, sale.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_price).text.toString())
        sale.performClick()

        val price = StartTestHelper.open(SettledSetPriceActivity::class.java, StartTestHelper.started(SettledSetPriceActivity::class.java))
        assertEquals(was, price.findViewById<EditText>(R.id.et_settled_price).text.toString())
        price.findViewById<EditText>(R.id.et_settled_price).setText("6")
        price.findViewById<TextView>(R.id.tv_confirm).performClick()
        // Callers read the backend only after the price screen has finished.
        StartTestHelper.waitFor { price.isFinishing }
    }

    /**
     * Opens the statement detail of consignment id, passed as the AGENT_SELL_ID extra.
     */
    private fun statement(id: String) = StartTestHelper.open(AgentSettledDetailActivity::class.java,
            Intent(StartTestHelper.context(), AgentSettledDetailActivity::class.java).putExtra("AGENT_SELL_ID", id))

    /**
     * A consignment received on its order screen at a commission of 1 a piece and 3 of its 5 pears sold at 5: its statement's line, re-priced
     * at 6, reads 6 and 18, which 去结算 takes, and 待结算金额 is 18 less the commission on the 3 sold; the settlement's 分享 links its goods.
     */
    @Test
    fun aConsignmentReceivedAndSoldOpensAStatementWhoseLineShowsThePriceJustSet() {
        OrderTestHelper.signedIn()
        backend.preload("""{"erp-sell/product": [{"productId": "9351", "name": "S35梨", "isFixed": "1"}]}""")
        val received = StartTestHelper.open(AgentOrderActivity::class.java)
        received.findViewById<View>(R.id.ll_owner).performClick()
        // The owner and goods pickers are not run; their results are handed back by hand with
        // receiveResult.
        val owner = shadowOf(received).nextStartedActivityForResult
        shadowOf(received).receiveResult(owner.intent, Activity.RESULT_OK, Intent().putExtra("owner", Owner().apply { ownerId = "4"; name = "Wang" }))
        received.findViewById<View>(R.id.btn_add_goods).performClick()
        val good = shadowOf(received).nextStartedActivityForResult
        shadowOf(received).receiveResult(good.intent, Activity.RESULT_OK, Intent().putExtra("agentProduct", AgentProduct().apply { product_id = "9351"; name = "S35梨"; is_fixed = "1" }))
        received.findViewById<EditText>(R.id.et_count).setText("5")
        received.findViewById<EditText>(R.id.et_agent_com).setText("1") // 代卖佣金 1 a piece
        Thread.sleep(1100) // the keyboard ignores a Done within a second of the last one (ClickUtils)
        StartTestHelper.keys(received.findViewById(R.id.keyboard_view)).onKey(-4, null)
        received.findViewById<View>(R.id.btn_save).performClick()
        StartTestHelper.waitFor { received.isFinishing }
        // The consignment id is that of the last stored agentSellAgent record, the one just saved.
        val id = backend.records("agentSellAgent").last().get("id").asString
        shadowOf(StartTestHelper.context() as android.app.Application).clearNextStartedActivities() // the pickers it opened

        val list = StartTestHelper.open(GoodsListActivityNew::class.java, // 开单, as tile 2 opens it: the pears are picked on its 代卖 tab
                Intent(StartTestHelper.context(), GoodsListActivityNew::class.java).putExtra("isFromSalesOrder", false))
        StartTestHelper.tap(list.window, list.findViewById(R.id.tv_agent))
        // The 代卖 tab is the one goods fragment whose userVisibleHint is set after the tap; single
        // throws if none or several match.
        val tab = list.supportFragmentManager.fragments.single { it is GoodsAgentListFragmentNew && it.userVisibleHint }
        val pears = tab.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // The position is looked up again on each call, so the wait below sees rows that load
        // late. Other stock rows do not matter because the row is found by consignment id.
        val pear = { (pears.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as Stock).agentSellId == id } }
        StartTestHelper.waitFor { pear() >= 0 }
        StartTestHelper.laidOut(pears).findViewHolderForAdapterPosition(pear())!!.itemView.performClick()
        StartTestHelper.waitFor { list.findViewById<View>(R.id.keyboard_view)?.isShown == true }
        val keys = StartTestHelper.keys(list.findViewById(R.id.keyboard_view))
        // 3 goes into the count, then the price field is tapped and 5 keyed, so 3 pieces sell at
        // 5.
        keys.onKey('3'.code, null)
        StartTestHelper.tap(list.window, list.findViewById(R.id.et_price))
        keys.onKey('5'.code, null)
        Thread.sleep(1100) // the keyboard ignores a Done within a second of the last one (ClickUtils)
        keys.onKey(-4, null)
        list.findViewById<View>(R.id.tv_confirm).performClick()
        val order = OrderTestHelper.openOrder(StartTestHelper.started(SalesOrderActivityNew::class.java))
        order.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(SalesDetailActivity::class.java) // the sale saved
        // The saved sale still shows price 5 before it is re-priced to 6.
        setSix(id, "5")

        val detail = statement(id)
        val goods = detail.findViewById<RecyclerView>(R.id.rv_products)
        StartTestHelper.waitFor { StartTestHelper.rows(goods) == 1 }
        val line = StartTestHelper.laidOut(goods).findViewHolderForAdapterPosition(0)!!.itemView
        // After re-pricing, the line shows the new price and its amount, 3 × 6 = 18.
        assertEquals(listOf("结算均价6元", "结算金额18元"), listOf(R.id.tv_sell_average_price, R.id.tv_right).map { line.findViewById<TextView>(it).text.toString() })
        assertEquals("15", detail.findViewById<TextView>(R.id.tv_amount).text.toString()) // 待结算金额: 18 less the commission on 3 pieces
        detail.findViewById<TextView>(R.id.tv_go_settled).performClick()
        val settle = StartTestHelper.open(AgentSettledActivity::class.java, StartTestHelper.started(AgentSettledActivity::class.java))
        // The settle screen shows the goods amount 18 and 15 to settle, which is 18 less a
        // commission of 1 × 3.
        assertEquals(listOf("18", "15"), listOf(R.id.tv_product_amount, R.id.tv_settle_amount).map { settle.findViewById<TextView>(it).text.toString() })

        settle.findViewById<RadioButton>(R.id.rb_all).isChecked = true
        settle.findViewById<TextView>(R.id.tv_confirm).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        val sheet = StartTestHelper.started(AgentSettledDetailActivity::class.java)
        val settled = sheet.getStringExtra("SETTLE_ID")
        // The settlement number comes from the stored settle record whose id the detail received
        // as SETTLE_ID.
        val number = backend.records("agentSellAgent/settle").single { it.get("id").asString == settled }.get("settle_order_no").asString
        val history = StartTestHelper.open(AgentSettledListActivity::class.java)
        @Suppress("UNCHECKED_CAST") val rows = (history.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<AgentSettledListEntity, *>).data
        // The history row is waited for until its settle_id matches the new settlement.
        StartTestHelper.waitFor { rows.any { it.agent_sell_id == id && it.settle_id == settled } }
        val row = rows.single { it.agent_sell_id == id }
        assertEquals(listOf(number, "3", "0"), listOf(row.order_no, row.sell_package, row.sell_weight)) // 销售量 3件/0, of pears sold by the piece

        val shared = StartTestHelper.open(AgentSettledDetailActivity::class.java, sheet) // the settlement's 分享: a link to its goods, handed to WeChat
        // The latest dialog from before the click is kept, so the wait can tell when a new
        // CommonConfirmDialog2 appears.
        val before = ShadowDialog.getLatestDialog()
        shared.findViewById<TextView>(R.id.tv_share).performClick()
        StartTestHelper.waitFor { ShadowDialog.getLatestDialog().let { it is CommonConfirmDialog2 && it !== before } }
        val dialog = ShadowDialog.getLatestDialog()
        // The share dialog's title is the good's name.
        assertEquals("S35梨", dialog.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_title).text.toString())
        StartTestHelper.tap(dialog.window!!, dialog.findViewById(com.iyuhu.trade.erp.R.id.tv_confirm))
        // Confirming hands the link to WeChat; with no WeChat installed under the test, this toast
        // is shown instead.
        assertEquals("您还没有安装微信", StartTestHelper.lastToast())
    }

    @Test
    fun aSaleLinesSettlementPriceIsSetFromTheGoodsDetails() {
        settleAtSix("1")
        // Order type 1 re-prices through sell/saveSettlePrice, which carries the sale id as
        // sell_id and a products line of the line id, the statement id and the new price.
        val sent = backend.lastRequest("sell/saveSettlePrice")
        assertEquals("S1", sent.param("sell_id"))
        val line = sent.params.getAsJsonArray("products")[0].asJsonObject
        assertEquals(listOf("L1", "A1", "6"), listOf("id", "agent_sell_id", "settle_price").map { line.get(it).asString })
    }

    /** A client sale's line (order type 2): the price typed goes as settle_price, the amount it makes (3 × 6) as settle_amount. */
    @Test
    fun aClientSalesSettlementPriceIsSentUnderItsName() {
        settleAtSix("2")
        // Order type 2 uses a different request, with flat params instead of a products array.
        val sent = backend.lastRequest("agentSellAgent/setClientSettleAmount")
        assertEquals(listOf("L1", "6", "18"), listOf("id", "settle_price", "settle_amount").map { sent.param(it) })
    }

    @Test
    fun aSettlementWithoutItsStateIsRefused() {
        val settle = settleScreen()
        settle.findViewById<TextView>(R.id.tv_confirm).performClick()
        // With no settle state chosen, confirming shows this toast.
        assertEquals("请选择是否结清!", StartTestHelper.lastToast())
    }

    @Test
    fun aSettlementIsRevoked() {
        val detail = StartTestHelper.open(AgentSettledDetailActivity::class.java, Intent(StartTestHelper.context(),
                AgentSettledDetailActivity::class.java).putExtra("AGENT_SELL_ID", "70").putExtra("SETTLE_ID", "81"))
        detail.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_revoke).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        StartTestHelper.waitFor { detail.isFinishing }
        assertEquals("81", backend.lastRequest("agentSellAgent/revokeSettled").param("id"))
    }

    @Test
    fun aSettlementIsPrintedOnTheCloudPrinter() {
        // Printer type E with cloud printer id P1 makes the print button ask the backend to print,
        // sending the settle id and device_id P1.
        StartTestHelper.signedIn("sp_printer_type" to "E", "sp_cloud_printer_id" to "P1")
        backend.preload("""{"agentSellAgent/settledDetail": [{"id": "71", "agent_sell_id": "71", "settle_id": "82", "total_settle_amount": "60"}]}""")
        val detail = StartTestHelper.open(AgentSettledDetailActivity::class.java, Intent(StartTestHelper.context(),
                AgentSettledDetailActivity::class.java).putExtra("AGENT_SELL_ID", "71").putExtra("SETTLE_ID", "82"))
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_amount).text.toString() == "60" }
        detail.findViewById<android.view.View>(R.id.iv_print).performClick()
        StartTestHelper.waitFor { backend.lastRequest("xpPrint/agentCheckXpPrint") != null }
        val print = backend.lastRequest("xpPrint/agentCheckXpPrint")
        assertEquals("82", print.param("settleId"))
        assertEquals("P1", print.param("device_id"))
    }

    /** A settlement whose answer holds no charges is printed from its screen on the Bluetooth printer with its 结算信息 totals. */
    @Test
    fun aSettlementWithoutChargesIsPrintedWithItsTotals() {
        backend.preload("""{"agentSellAgent/settledDetail": [{"id": "P-73", "agent_sell_id": "P-73", "settle_id": "P-84", "is_settled": "1",
            "total_settle_amount": "60", "sell_product_ret": {"total_owner_commission": "10"}}]}""")
        val detail = StartTestHelper.open(AgentSettledDetailActivity::class.java, Intent(StartTestHelper.context(),
                AgentSettledDetailActivity::class.java).putExtra("AGENT_SELL_ID", "P-73").putExtra("SETTLE_ID", "P-84"))
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_amount).text.toString() == "60" }
        // printed is the text the helper captures from the print button once it holds 结算金额：60; it
        // is also the assert's message on failure.
        val printed = StartTestHelper.printed(detail.findViewById(R.id.iv_print), "结算金额：60")
        // The commission of 10 comes from sell_product_ret and is printed even though the answer
        // holds no other charges.
        assertTrue(printed, printed.contains("代卖佣金：10"))
    }
}
