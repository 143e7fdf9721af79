/*
 * Robolectric tests of the sales return history and the screens its rows open: a return's detail
 * with revoke and print, a draft's screen with delete, and the revoked tab. setUp signs in,
 * refuses the print service bind and preloads three returns, each used by a different test. 901 is
 * kept for printing, 902 in state 3 for deleting and 903 for revoking, so one test's revoke or
 * delete leaves the others' returns as they were. tap opens the history, waits out its
 * asynchronous page loads and taps a row found by returnId, not by position.
 */
package cn.evretra.android.saas.sales.ui.module.returnx

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.SalesOrderReturn

import com.chad.library.adapter.base.BaseQuickAdapter
import com.rt.printerlibrary.connect.RecordingLink
import com.rt.printerlibrary.enumerate.ConnectStateEnum

import java.nio.charset.Charset

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The return history (tile 4) lists a return, opens its detail, and revokes it there; its 已撤销 tab lists only revoked returns. */
@RunWith(RobolectricTestRunner::class)
class SalesReturnOrderListActivityTest {

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        // No Sunmi print service on this device: its bind is refused, as on any other phone.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("woyou.aidlservice.jiuiv5.IWoyouService")
        // Return 901 is the only one with a product line, 苹果 with returnQuantity 1 and
        // returnAmount 5, which the print test looks for.
        backend.preload("""{"erp-sell/sellReturn": [{"id": "901", "returnId": "901", "orderNo": "XT901", "state": "0",
            "customName": "张三", "warehouseName": "一号库", "actions": ["REVOKE"],
            "returnProductList": [{"productId": "11", "name": "苹果", "returnQuantity": "1", "returnAmount": "5"}]},
            {"id": "902", "returnId": "902", "orderNo": "XT902", "state": "3", "actions": ["DELETE"], "returnProductList": []},
            {"id": "903", "returnId": "903", "orderNo": "XT903", "state": "0", "customName": "张三", "actions": ["REVOKE"], "returnProductList": []}]}""")
    }

    /** The history, with the row of the given return tapped. */
    private fun tap(returnId: String) {
        val history = StartTestHelper.open(SalesReturnOrderListActivity::class.java)
        val rows = history.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { StartTestHelper.rows(rows) > 0 }
        StartTestHelper.requestCountAfterAWhile("") // the other tabs answer too; lets the last answer land
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        StartTestHelper.requestCountAfterAWhile("") // the load-more after the short first page asks for the next page
        val data = (rows.adapter as BaseQuickAdapter<*, *>).data
        // The row count must equal the number of backend records with that returnId. A page loaded
        // twice would show the return twice and fail here.
        val kept = backend.records("erp-sell/sellReturn").count { it.get("returnId")?.asString == returnId }
        assertEquals(kept, data.count { (it as SalesOrderReturn).returnId == returnId }) // one row per record
        // The list is laid out again because the data may have grown during the waits. Without
        // this, the tapped row's holder might not exist yet.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        val row = data.indexOfFirst { (it as SalesOrderReturn).returnId == returnId }
        rows.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    @Test
    fun aListedReturnOpensItsDetailWhereItIsRevoked() {
        tap("903") // its own return: the print below needs 901 not revoked
        val detail = StartTestHelper.open(SalesReturnOrderDetailActivity::class.java,
                StartTestHelper.started(SalesReturnOrderDetailActivity::class.java))
        // The detail loads asynchronously, and its order number shows once return 903 has arrived.
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_order_no).text.toString() == "单号：XT903" }
        assertEquals("张三", detail.findViewById<TextView>(R.id.tv_customer).text.toString())

        detail.findViewById<View>(R.id.btn_revoke).performClick()
        // Revoking asks for confirmation in a dialog, confirmed here through its tv_confirm.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // lastRequest gives null until a revoke has been sent, so the wait ends when the request
        // is made.
        StartTestHelper.waitFor { backend.lastRequest("erp-sell/sellReturn/revoke") != null }
        assertEquals("903", backend.lastRequest("erp-sell/sellReturn/revoke").param("returnId"))
        val again = StartTestHelper.started(SalesReturnOrderDetailActivity::class.java) // revoked, the detail opens anew
        assertEquals("903", again.getStringExtra("object_id"))
        val revoked = StartTestHelper.open(SalesReturnOrderDetailActivity::class.java, again)
        // The reopened detail must show the new state, 已撤销.
        StartTestHelper.waitFor { revoked.findViewById<TextView>(R.id.tv_order_state).text.toString() == "已撤销" }
    }

    @Test
    fun theRevokedTabListsOnlyRevokedReturns() {
        // 904 is added in state 7, the only state the 已撤销 tab may show.
        backend.preload("""{"erp-sell/sellReturn": [{"id": "904", "returnId": "904", "orderNo": "XT904", "state": "7", "returnProductList": []}]}""")
        val history = StartTestHelper.open(SalesReturnOrderListActivity::class.java)
        history.findViewById<ViewPager>(R.id.viewPager).currentItem = 3 // 已撤销
        // Several tab fragments can exist at once. The one on screen is the fragment whose
        // userVisibleHint is true.
        val revoked = history.supportFragmentManager.fragments.filterIsInstance<SalesReturnOrderListFragment>().first { it.userVisibleHint }
        val rows = { (revoked.view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>).data.map { it as SalesOrderReturn } }
        StartTestHelper.waitFor { rows().any { it.returnId == "904" } }
        // Every row of the tab, not only 904, must be in state 7.
        assertTrue(rows().all { it.state == "7" })
    }

    @Test
    fun aDraftOpensInTheDraftScreenWhereItIsDeleted() {
        // 902 is in state 3, and its row opens the draft screen, not the detail.
        tap("902")
        val draft = StartTestHelper.open(SalesReturnOrderDraftActivity::class.java,
                StartTestHelper.started(SalesReturnOrderDraftActivity::class.java))
        StartTestHelper.waitFor { draft.findViewById<View>(R.id.tv_delete).visibility == View.VISIBLE }

        draft.findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // The draft screen finishes once the delete has gone through, and only then is the delete
        // request checked.
        StartTestHelper.waitFor { draft.isFinishing }
        assertEquals("902", backend.lastRequest("erp-sell/sellReturn/delete").param("returnId"))
    }

    @Test
    fun aReturnIsPrintedOnThePairedRtPrinter() {
        val address = "00:11:22:AA:BB:CD"
        // The preferences select printer type B at this address. The shadow Bluetooth adapter
        // below is enabled and bonded to a device at the same address.
        StartTestHelper.signedIn("sp_printer_type" to "B", "sp_printer_address" to address, "sp_shop_settings" to "{}")
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(address)))
        val detail = StartTestHelper.open(SalesReturnOrderDetailActivity::class.java,
                Intent(StartTestHelper.context(), SalesReturnOrderDetailActivity::class.java).putExtra("object_id", "901"))
        StartTestHelper.waitFor { detail.findViewById<View>(R.id.img_print).visibility == View.VISIBLE }
        // Bytes recorded by earlier prints are cleared, so that only this detail's print is
        // checked.
        RecordingLink.clearWritten()

        // The first print connects the printer; the second prints.
        detail.findViewById<View>(R.id.img_print).performClick()
        // Waits for the app's printer to report Connected before the second tap.
        StartTestHelper.waitFor { SaasSalesApp.getRtPrinter().connectState == ConnectStateEnum.Connected }
        detail.findViewById<View>(R.id.img_print).performClick()
        StartTestHelper.waitFor { RecordingLink.written().isNotEmpty() }
        // The recorded bytes are decoded as GBK so that the Chinese product name can be matched.
        // On failure the assertion message shows the decoded text.
        val printed = String(RecordingLink.written(), Charset.forName("GBK"))
        assertTrue(printed, printed.contains("苹果") && printed.contains("XT901"))
    }
}
