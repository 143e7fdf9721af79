/*
 * Checks consignment order screens against the recorded backend. The order detail loads a
 * preloaded order by agentSellId, and its buttons post revoke or modify depending on the order's
 * state. The history pager asks agentSellAgent/index with a state code for each page it shows.
 * Tests open screens directly by intent and wait on view text, a request or finishing before
 * reading the last request.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Consignment orders found in the history by state tab, one opened and revoked. */
@RunWith(RobolectricTestRunner::class)
class AgentHistoryActivityTest {

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
    }

    @Test
    fun anOrderOnConsignmentIsOpenedAndRevoked() {
        // Order 81 is preloaded with state "0" and one product line, so the detail must show owner
        // Wang and exactly one row.
        backend.preload("""{"agentSellAgent": [{"id": "81", "agent_sell_id": "81", "order_no": "DM-81", "state": "0",
            "owner_name": "Wang", "container_no": "C-81", "warehouse_name": "Main", "tdate": "2026-12-01",
            "total_package": "5", "total_weight": "0", "product_name": "Pear", "is_settled": "0",
            "products": [{"productId": "9", "name": "Pear", "isFixed": "1", "package": "5", "ownerCommission": "1", "ownerCommissionUnit": "2"}]}]}""")
        val intent = android.content.Intent(StartTestHelper.context(), AgentOrderDetailActivity::class.java).putExtra("agentSellId", "81")
        val detail = StartTestHelper.open(AgentOrderDetailActivity::class.java, intent)
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_owner_name).text.toString() == "Wang" }
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        val revoke = detail.findViewById<Button>(R.id.btn_draft)
        // For this order, btn_draft is labelled "撤单", and clicking it sends agentSellAgent/revoke
        // and closes the detail.
        assertEquals("撤单", revoke.text.toString())
        revoke.performClick()
        StartTestHelper.waitFor { detail.isFinishing }
        // The revoke names the order by agentSellId 81.
        assertEquals("81", backend.lastRequest("agentSellAgent/revoke").param("agentSellId"))
    }

    @Test
    fun eachTabAsksForItsOwnState() {
        val history = StartTestHelper.open(AgentHistoryActivity::class.java)
        val pager = history.findViewById<android.support.v4.view.ViewPager>(R.id.view_pager)
        // The first page asks for state "0" as soon as the history opens, before any page is
        // changed.
        StartTestHelper.waitFor { backend.lastRequest("agentSellAgent/index")?.param("state") == "0" }
        // Each pair is a pager position and the state its page must request. Position 1 is not
        // checked here.
        listOf(0 to "3", 2 to "4", 3 to "7", 4 to "8").forEach { (tab, state) ->
            pager.currentItem = tab
            StartTestHelper.waitFor { backend.lastRequest("agentSellAgent/index")?.param("state") == state }
        }
    }

    @Test
    fun aDraftIsSubmittedWithItsGoods() {
        // Order 82 is preloaded with state "3", and the detail then labels btn_save "提交".
        backend.preload("""{"agentSellAgent": [{"id": "82", "agent_sell_id": "82", "state": "3", "owner_id": "4",
            "warehouse_id": "1", "tdate": "2026-12-02", "products": [{"id": "5", "productId": "9", "package": "2", "ownerCommission": "1", "ownerCommissionUnit": "2"}]}]}""")
        val detail = StartTestHelper.open(AgentOrderDetailActivity::class.java,
                android.content.Intent(StartTestHelper.context(), AgentOrderDetailActivity::class.java).putExtra("agentSellId", "82"))
        StartTestHelper.waitFor { detail.findViewById<Button>(R.id.btn_save).text.toString() == "提交" }
        detail.findViewById<Button>(R.id.btn_save).performClick()
        StartTestHelper.waitFor { detail.isFinishing }
        val sent = backend.lastRequest("agentSellAgent/modify").params
        // Submitting sends the order to agentSellAgent/modify with state "0", and its product
        // lines keyed by productId.
        assertEquals("0", sent.get("state").asString)
        assertEquals("9", sent.getAsJsonArray("products")[0].asJsonObject.get("productId").asString)
    }
}
