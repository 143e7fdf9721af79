/*
 * Tests of the purchase history. setUp signs in and preloads one order, B8, in warehouse 3 and not
 * finished. detail opens that order from the history's first tab and waits for its data, and
 * operate drives the detail's operate popup and confirm dialog. The tests revoke the order, mark
 * it sold out after the stock check, and save a purchase through the app to find it listed with
 * its total.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.PurchaseHistoryOrder

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A purchase order found in the history (tile 9) is opened, then revoked or marked sold out; one saved through the app is listed. */
@RunWith(RobolectricTestRunner::class)
class BuyOrderListActivityTest {

    /**
     * Lazy, so only tests that call operate open the detail, and only after setUp's preload.
     */
    private val detail: PurchaseOrderDetailActivity by lazy {
        val (page, rows) = history("B8")
        // The row's position is looked up by buyId rather than assumed to be 0.
        page.onItemClick(rows.adapter as BaseQuickAdapter<*, *>, rows, (rows.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as PurchaseHistoryOrder).buyId == "B8" })
        // orderDetail is filled asynchronously, so the buttons are used only after it is set.
        StartTestHelper.open(PurchaseOrderDetailActivity::class.java, StartTestHelper.started(PurchaseOrderDetailActivity::class.java)).apply {
            StartTestHelper.waitFor { orderDetail != null }
        }
    }

    @Before
    fun setUp() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        backend.preload("""{"erp-buy/buy": [{"buyId": "B8", "orderNo": "CG008", "state": "0", "batchNumber": "P1", "isFinish": "0",
            "warehouseId": "3", "warehouseName": "一号库", "actions": ["REVOKE"]}]}""")
    }

    /** The history's 全部 tab and its rows, once they list the purchase of the given id. */
    private fun history(buyId: String): Pair<BuyOrderListFragment, RecyclerView> {
        val history = StartTestHelper.open(BuyOrderListActivity::class.java)
        val page = history.supportFragmentManager.fragments.filterIsInstance<BuyOrderListFragment>().first()
        val rows = page.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.any { (it as PurchaseHistoryOrder).buyId == buyId } }
        return page to rows
    }

    /** Picks an action of the operate pop, then confirms the dialog it leads to. */
    private fun operate(button: Int) {
        detail.findViewById<View>(R.id.btn_operate).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(button).performClick()
        // Re-read on every poll: the latest dialog's confirm button while that dialog shows,
        // otherwise null.
        val confirm = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm) }
        StartTestHelper.waitFor { confirm() != null }
        confirm()!!.performClick()
    }

    @Test
    fun anOrderFromTheHistoryIsRevoked() {
        operate(R.id.btn_revoke)
        StartTestHelper.waitFor { detail.isFinishing }
        assertEquals("B8", backend.lastRequest("erp-buy/buy/revoke").param("buyId"))
    }

    @Test
    fun finishingChecksTheStockThenMarksTheOrderSoldOut() {
        operate(R.id.btn_sell_out)
        // The test waits for updateFinishState; the CheckSellOut request is then read as well.
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-buy/buy/updateFinishState") > 0 }
        // Warehouse 3 is the preloaded order's warehouse.
        assertEquals("3", backend.lastRequest("erp-buy/buy/CheckSellOut").param("warehouseId"))
        // The preloaded order has isFinish "0"; the update sends "1".
        assertEquals("1", backend.lastRequest("erp-buy/buy/updateFinishState").param("isFinish"))
    }

    @Test
    fun aPurchaseSavedThroughTheAppIsListed() {
        // 4 pieces at 6 gives an amount of 4 × 6 = 24, which the history must show as the total.
        val pear = GoodsItem().apply { productId = "25004"; name = "梨"; isFixed = "1"; packageValue = "4"; price = "6"; amount = "24" }
        PurchaseOrderActivityTest.save(StartTestHelper.open(PurchaseOrderActivity::class.java), pear)
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java)
        // The last buy record is the one just saved; its generated id is what the history is
        // searched for.
        val saved = backend.records("erp-buy/buy").last()
        val (_, rows) = history(saved.get("buyId").asString)
        val row = (rows.adapter as BaseQuickAdapter<*, *>).data.first { (it as PurchaseHistoryOrder).buyId == saved.get("buyId").asString } as PurchaseHistoryOrder
        assertEquals("24", row.totalAmount)
    }
}
