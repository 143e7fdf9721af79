/*
 * Drives the parked-order flow. An order filled from the goods list is parked, which closes the
 * order screen and stores the order where SpEntityUtil.getParallelOrderList reads it.
 * DesignatesActivity lists the stored orders in a DesignatesAdapter, and clicking an item reopens
 * the order screen with the parked cart. The tests check that saving a resumed order sends its
 * goods and removes it from the store, that parking a resumed order again replaces it, that
 * deleting a search result keeps the other orders, and that a customer typed on a parked order is
 * created before the sale is saved.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper.SAVE
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper.goods
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper.openOrder
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.DesignatesAdapter
import cn.evretra.android.saas.sales.util.SpEntityUtil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Parking an order and resuming it. */
@RunWith(RobolectricTestRunner::class)
class DesignatesActivityTest {

    @Before
    fun setUp() = OrderTestHelper.signedIn()

    /**
     * Opens the list screen afresh on each call, so the adapter reflects the parked orders as they
     * are stored at that moment.
     */
    private fun parked(): DesignatesAdapter {
        val designates = StartTestHelper.open(DesignatesActivity::class.java)
        return designates.findViewById<RecyclerView>(R.id.recycler_view).adapter as DesignatesAdapter
    }

    @Test
    fun parkedOrderIsListedResumedAndDroppedOnceSaved() {
        val order = openOrder(goods("苹果"))
        order.findViewById<View>(R.id.tv_park_order).performClick()
        assertTrue(order.isFinishing)

        val adapter = parked()
        assertEquals(1, adapter.data.size)
        assertEquals("苹果", adapter.data[0].goodNames)
        // Calls the listener directly with a null view at position 0, the only parked order; this
        // works only as long as the listener uses the position and not the view.
        adapter.onItemClickListener.onItemClick(adapter, null, 0)
        val resumed = openOrder(StartTestHelper.started(SalesOrderActivityNew::class.java))
        assertEquals(1, resumed.findViewById<RecyclerView>(R.id.rcy_product).adapter!!.itemCount)

        // The save count is taken before the tap so that next returns this save and not a save
        // from an earlier test.
        val before = StartTestHelper.requestCount(SAVE)
        resumed.findViewById<View>(R.id.tv_save).performClick()
        val sent = OrderTestHelper.next(SAVE, before)
        // The stored list is emptied after the save request goes out, so the test waits for it
        // instead of checking at once.
        StartTestHelper.waitFor { SpEntityUtil.getParallelOrderList().isEmpty() }
        assertEquals("11", sent.params.getAsJsonArray("products")[0].asJsonObject.get("productId").asString)
    }

    @Test
    fun parkingAResumedOrderReplacesIt() {
        openOrder(goods("苹果")).findViewById<View>(R.id.tv_park_order).performClick()
        val adapter = parked()
        adapter.onItemClickListener.onItemClick(adapter, null, 0)
        val resumed = openOrder(StartTestHelper.started(SalesOrderActivityNew::class.java))
        resumed.findViewById<View>(R.id.tv_park_order).performClick()
        // One entry, not two: the resumed order took the place of the order it was opened from.
        assertEquals(1, SpEntityUtil.getParallelOrderList().size)
    }

    @Test
    fun deletingAFoundOrderKeepsTheOtherParkedOrders() {
        openOrder(goods("苹果")).findViewById<View>(R.id.tv_park_order).performClick()
        openOrder(goods("香蕉")).findViewById<View>(R.id.tv_park_order).performClick()
        val designates = StartTestHelper.open(DesignatesActivity::class.java)
        val adapter = designates.findViewById<RecyclerView>(R.id.recycler_view).adapter as DesignatesAdapter
        val search = designates.findViewById<EditText>(R.id.et_search)
        search.setText("香蕉")
        // Pressing Enter runs the search; the assertion below shows that only the matching order
        // is left in the adapter.
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals(listOf("香蕉"), adapter.data.map { it.goodNames })

        // The delete is a child click at position 0 of the filtered list, which is the 香蕉 order,
        // not the first order that was parked.
        adapter.onItemChildClickListener.onItemChildClick(adapter, View(designates).apply { id = R.id.iv_delete }, 0)
        StartTestHelper.waitFor { ShadowDialog.getLatestDialog() is CommonConfirmDialog2 }
        val dialog = ShadowDialog.getLatestDialog()
        // Confirming in the dialog's window performs the delete. The stored list is then read
        // instead of the filtered adapter, so the order that was hidden by the search is seen to
        // survive.
        StartTestHelper.tap(dialog.window!!, dialog.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_confirm))
        assertEquals(listOf("苹果"), SpEntityUtil.getParallelOrderList().map { it.goodNames })
    }

    @Test
    fun aTypedCustomerOfAParkedOrderIsAddedWhenItIsSaved() {
        val order = openOrder(goods("苹果"))
        order.findViewById<EditText>(R.id.et_customer_value).setText("D9王五")
        order.findViewById<View>(R.id.tv_park_order).performClick()
        val adapter = parked()
        adapter.onItemClickListener.onItemClick(adapter, null, 0)
        val resumed = openOrder(StartTestHelper.started(SalesOrderActivityNew::class.java))

        // The count is taken before the tap so that next returns this sale save.
        val before = StartTestHelper.requestCount(SAVE)
        resumed.findViewById<View>(R.id.tv_save).performClick()
        val saved = OrderTestHelper.next(SAVE, before)
        val all = backend.requests()
        val added = all.indexOfFirst { it.path == "erp-admin/custom/save" && it.param("name") == "D9王五" }
        // The customer save must come strictly before the sale save in the recorded requests. An
        // index of -1, meaning no customer save was recorded, also falls outside this range and
        // fails.
        assertTrue(added in 0 until all.indexOf(saved))
    }
}
