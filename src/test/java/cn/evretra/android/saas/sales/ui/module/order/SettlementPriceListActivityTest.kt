/*
 * Robolectric tests of setting settlement prices on a sale's consignment lines, run signed in
 * against StartTestHelper's fake backend. The first test opens the list with sale id 5 and one
 * line, taps the line to start the price screen, passes that screen's result back by hand and
 * confirms, then reads the sell/saveSettlePrice request. The second opens the price screen alone
 * and expects a refusal that keeps it open.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.GoodsItem

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Settlement prices of a sale's consignment lines. */
@RunWith(RobolectricTestRunner::class)
class SettlementPriceListActivityTest {

    @Before
    fun setUp() = StartTestHelper.signedIn("sp_shop_settings" to "{}")

    /**
     * A new line on each call; its price 5 is the ceiling the second test breaks, and its
     * settlePrice 4 differs from the 4.5 the first test saves.
     */
    private fun line() = GoodsItem().apply { productId = "11"; name = "苹果"; isFixed = "1"; packageValue = "2"; price = "5"; amount = "10"; id = "21"; ifSell = "1"; agentSellId = "9"; settlePrice = "4"; soldPrice = "0" }

    @Test
    fun priceSetOnALineIsSavedForTheSale() {
        val intent = Intent(StartTestHelper.context(), SettlementPriceListActivity::class.java)
                .putExtra("sellId", "5").putExtra("selectedList", arrayListOf(line()))
        val list = StartTestHelper.open(SettlementPriceListActivity::class.java, intent)
        // The click handler is called directly for position 0, the only line in the list.
        list.onItemClick(list.findViewById<android.support.v7.widget.RecyclerView>(cn.evretra.android.common.R.id.recycler_view).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>, View(list), 0)
        val asked = StartTestHelper.started(SetSettlementPriceActivity::class.java)
        val set = StartTestHelper.open(SetSettlementPriceActivity::class.java, asked)
        set.findViewById<EditText>(R.id.et_settlement_price).setText("4.5")
        set.findViewById<View>(R.id.btn_confirm).performClick()
        // Robolectric does not pass results between activities, so the price screen's result is
        // handed to the list under the intent it was started with.
        shadowOf(list).receiveResult(asked, Activity.RESULT_OK, shadowOf(set).resultIntent)

        list.findViewById<View>(R.id.btn_confirm).performClick()
        // The save goes out asynchronously; waitFor polls until the fake backend has recorded it.
        StartTestHelper.waitFor { backend.lastRequest("sell/saveSettlePrice") != null }
        val saved = backend.lastRequest("sell/saveSettlePrice")
        assertEquals("5", saved.param("sell_id"))
        assertEquals("4.5", saved.params.getAsJsonArray("products")[0].asJsonObject.get("settle_price").asString)
    }

    @Test
    fun settlementPlusFeeAboveThePriceIsRefused() {
        val set = StartTestHelper.open(SetSettlementPriceActivity::class.java,
                Intent(StartTestHelper.context(), SetSettlementPriceActivity::class.java).putExtra("salesOrderItem", line()))
        // 4 + 2 = 6 is above the line's price 5, which triggers the refusal.
        set.findViewById<EditText>(R.id.et_settlement_price).setText("4")
        set.findViewById<EditText>(R.id.et_sold_price).setText("2")
        set.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("结算单价 + 销售费用 不能大于 销售单价", StartTestHelper.lastToast())
        // Not finishing shows nothing was returned to the list.
        assertFalse(set.isFinishing)
    }
}
