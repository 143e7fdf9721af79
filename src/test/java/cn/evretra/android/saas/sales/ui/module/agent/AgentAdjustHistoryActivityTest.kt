/*
 * Exercises the consignment batch adjustment screens: the history of a batch's stock adjustments,
 * an adjustment's detail with its revoke, and the entry screen for a new adjustment. Every screen
 * gets the same AgentAdjustProduct through the "product" extra, so every save and lookup refers to
 * batch 70. Tests seed or read the recorded backend, open the history, wait for a row by
 * target_id, click it and open the detail from the intent the click started. Records saved by
 * other tests stay in the backend, so rows are always found by id and never by position.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.AdjustLog
import cn.evretra.android.saas.sales.entity.AgentAdjustProduct

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A consignment batch's stock adjustments, one opened and revoked, a new one entered. */
@RunWith(RobolectricTestRunner::class)
class AgentAdjustHistoryActivityTest {

    /**
     * This one batch is shared by all tests. Its agent_sell_id, 70, is what a saved product line
     * must carry as agentSellId.
     */
    private val product = AgentAdjustProduct().apply {
        product_id = "9"; name = "Pear"; warehouse_id = "1"; agent_sell_id = "70"; container_no = "C-70"; owner_id = "4"; is_fixed = "1"
    }

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
    }

    @Test
    fun aReplenishmentOpensFromTheHistoryAndIsRevoked() {
        // A stockLog row with type_id 2 points through target_id 55 to a stockOtherIn record with
        // one product line. Its package 3 and note "refill" are what the detail must show.
        backend.preload("""{"stockLog": [{"id": "1", "type_id": "2", "target_id": "55", "order_no": "DB-1"}],
            "stockOtherIn": [{"id": "55", "rid": "55", "note": "refill", "products": [{"package": "3", "weight": "10"}]}]}""")
        val history = StartTestHelper.open(AgentAdjustHistoryActivity::class.java,
                Intent(StartTestHelper.context(), AgentAdjustHistoryActivity::class.java).putExtra("product", product))
        val rows = history.findViewById<RecyclerView>(R.id.recycler_view)
        // position is recomputed on every call because rows load asynchronously. It returns -1
        // while the row is not yet listed.
        fun position() = (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.indexOfFirst { (it as AdjustLog).target_id == "55" }
        StartTestHelper.waitFor { position() >= 0 } // (the batch's adjustments other tests saved are listed too)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
        // turns that into a test failure rather than a missed click.
        rows.findViewHolderForAdapterPosition(position())!!.itemView.performClick()
        val detailIntent = StartTestHelper.started(AgentAdjustDetailActivity::class.java)
        // The clicked row's type name travels to the detail in the typeName extra.
        assertEquals("代卖补货", detailIntent.getStringExtra("typeName"))

        val detail = StartTestHelper.open(AgentAdjustDetailActivity::class.java, detailIntent)
        // et_quantity shows the product line's package count, 3, once the detail has loaded the
        // stockOtherIn record.
        StartTestHelper.waitFor { detail.findViewById<EditText>(R.id.et_quantity).text.toString() == "3" }
        assertEquals("refill", detail.findViewById<EditText>(R.id.et_remark).text.toString())
        // On the detail, btn revokes the adjustment and the screen then finishes. Waiting for
        // finishing makes sure the revoke request has been recorded before it is read.
        detail.findViewById<android.view.View>(R.id.btn).performClick()
        StartTestHelper.waitFor { detail.isFinishing }
        // The revoke names the stockOtherIn record by rid 55.
        assertEquals("55", backend.lastRequest("stockOtherIn/revoke").param("rid"))
    }

    @Test
    fun anOwnerPullOutIsPostedForTheBatch() {
        val adjust = StartTestHelper.open(AgentAdjustActivity::class.java,
                Intent(StartTestHelper.context(), AgentAdjustActivity::class.java).putExtra("product", product))
        // The adjust type picker is an AlertDialog list. performItemClick(null, 1, 1) picks
        // position 1, and the screen then shows that type's name in tv_adjust_type.
        adjust.findViewById<android.view.View>(R.id.vg_adjust_type).performClick()
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).listView!!.performItemClick(null, 1, 1)
        assertEquals("货主拉走", adjust.findViewById<TextView>(R.id.tv_adjust_type).text.toString())
        adjust.findViewById<EditText>(R.id.et_quantity).setText("2")
        adjust.findViewById<android.view.View>(R.id.btn).performClick()
        StartTestHelper.waitFor { adjust.isFinishing }
        // A pull-out is saved through erp-stock/stockOther/save, with one products entry for the
        // batch.
        val sent = backend.lastRequest("erp-stock/stockOther/save").params
        val line = sent.getAsJsonArray("products")[0].asJsonObject
        // agentSellId 70 comes from the batch, and package 2 comes from the entered quantity.
        assertEquals("70", line.get("agentSellId").asString)
        assertEquals("2", line.get("package").asString)
        // Listed in the batch's history, it opens as the pull-out it is.
        val saved = backend.records("erp-stock/stockOther").last().get("id").asString
        val history = StartTestHelper.open(AgentAdjustHistoryActivity::class.java,
                Intent(StartTestHelper.context(), AgentAdjustHistoryActivity::class.java).putExtra("product", product))
        val list = history.findViewById<RecyclerView>(R.id.recycler_view)
        fun position() = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.indexOfFirst { (it as AdjustLog).target_id == saved }
        StartTestHelper.waitFor { position() >= 0 }
        // laidOut makes the list lay out its rows, so a view holder exists at the found position.
        StartTestHelper.laidOut(list).findViewHolderForAdapterPosition(position())!!.itemView.performClick()
        val detail = StartTestHelper.open(AgentAdjustDetailActivity::class.java, StartTestHelper.started(AgentAdjustDetailActivity::class.java))
        StartTestHelper.waitFor { detail.findViewById<EditText>(R.id.et_quantity).text.toString() == "2" }
        assertEquals("货主拉走", detail.findViewById<TextView>(R.id.tv_adjust_type).text.toString())
    }

    /** A replenishment saved through 代卖调整 is listed in the batch's history with its count. */
    @Test
    fun aSavedReplenishmentIsListed() {
        // Preloading the type list makes item 0 typeId 2 "代卖补货" and item 1 typeId 3 "货主拉走", so the
        // dialog click below picks a known type.
        backend.preload("""{"erp-stock/stock/getStockLogTypeList": [{"typeId": "2", "typeName": "代卖补货"}, {"typeId": "3", "typeName": "货主拉走"}]}""")
        val adjust = StartTestHelper.open(AgentAdjustActivity::class.java,
                Intent(StartTestHelper.context(), AgentAdjustActivity::class.java).putExtra("product", product))
        adjust.findViewById<android.view.View>(R.id.vg_adjust_type).performClick()
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).listView!!.performItemClick(null, 0, 0)
        adjust.findViewById<EditText>(R.id.et_quantity).setText("6")
        adjust.findViewById<android.view.View>(R.id.btn).performClick()
        StartTestHelper.waitFor { adjust.isFinishing }
        // A replenishment is stored under stockOtherIn, while the pull-out above went to
        // stockOther. The last stockOtherIn record is the one just saved.
        val saved = backend.records("stockOtherIn").last().get("id").asString
        val history = StartTestHelper.open(AgentAdjustHistoryActivity::class.java,
                Intent(StartTestHelper.context(), AgentAdjustHistoryActivity::class.java).putExtra("product", product))
        fun rows() = (history.findViewById<RecyclerView>(R.id.recycler_view).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { it as AdjustLog }
        StartTestHelper.waitFor { rows().any { it.target_id == saved } }
        // The listed row carries the quantity 6 as change_package, "in" as in_or_out, and the type
        // name, all as strings.
        assertEquals(listOf("6", "in", "代卖补货"), rows().single { it.target_id == saved }.let { listOf(it.change_package, it.in_or_out, it.type_name) })
        val list = StartTestHelper.laidOut(history.findViewById<RecyclerView>(R.id.recycler_view))
        list.findViewHolderForAdapterPosition(rows().indexOfFirst { it.target_id == saved })!!.itemView.performClick()
        val detail = StartTestHelper.open(AgentAdjustDetailActivity::class.java, StartTestHelper.started(AgentAdjustDetailActivity::class.java))
        StartTestHelper.waitFor { detail.findViewById<EditText>(R.id.et_quantity).text.toString() == "6" }
        assertEquals("代卖补货", detail.findViewById<TextView>(R.id.tv_adjust_type).text.toString())
        // Revoked from its detail, it leaves the history.
        detail.findViewById<android.view.View>(R.id.btn).performClick()
        StartTestHelper.waitFor { detail.isFinishing }
        // The request count is taken before the history is reopened, so the wait below passes only
        // once the new screen has asked for the log again.
        val asked = StartTestHelper.requestCount("stockLog/getAgentAdjustLog")
        val again = StartTestHelper.open(AgentAdjustHistoryActivity::class.java,
                Intent(StartTestHelper.context(), AgentAdjustHistoryActivity::class.java).putExtra("product", product))
        fun listed() = (again.findViewById<RecyclerView>(R.id.recycler_view).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { (it as AdjustLog).target_id }
        // Both a fresh getAgentAdjustLog request and a true waitForCalls are needed, so the list
        // is read after the reload rather than from the old data.
        StartTestHelper.waitFor { StartTestHelper.requestCount("stockLog/getAgentAdjustLog") > asked && StartTestHelper.waitForCalls() }
        // After the revoke, the saved record's id is no longer among the reloaded rows.
        assertFalse(saved in listed())
    }

    @Test
    fun anAdjustmentWithoutATypeIsRefused() {
        val adjust = StartTestHelper.open(AgentAdjustActivity::class.java,
                Intent(StartTestHelper.context(), AgentAdjustActivity::class.java).putExtra("product", product))
        // A quantity is entered but no type is picked, so the refusal comes from the missing type
        // alone. The toast is checked straight after the click, with no wait.
        adjust.findViewById<EditText>(R.id.et_quantity).setText("2")
        adjust.findViewById<android.view.View>(R.id.btn).performClick()
        assertEquals("请选择调整类型", StartTestHelper.lastToast())
    }
}
