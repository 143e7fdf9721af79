/*
 * Covers the consignment seller list and its add, detail and category filter screens, driven
 * through Robolectric with the recorded backend. The list starts the add and detail screens for a
 * result. Tests take the started intent, open that screen themselves and save, then hand a result
 * back with receiveResult so the list reloads. rowOf finds a seller by name among the non-header
 * rows, because the adapter mixes index-letter headers with sellers.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.widget.AgentListAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Consignment sellers listed by index letter, a new one added, one opened and changed. */
@RunWith(RobolectricTestRunner::class)
class AgentManageListActivityTest {

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
    }

    private fun rows(screen: Activity) = screen.findViewById<RecyclerView>(R.id.rv)

    /** The list position of the seller of that name, or -1 (the records of the shared stand-in build up). */
    private fun rowOf(screen: AgentManageListActivity, name: String) = (rows(screen).adapter as AgentListAdapter).data.indexOfFirst { !it.isHeader && it.t.name == name }

    @Test
    fun aSellerIsAddedFromTheListAndTheListReloads() {
        // Waiting for Zhou shows that the list has loaded before the add icon is pressed.
        backend.preload("""{"client": [{"id": "31", "client_id": "31", "name": "Zhou", "state": "0"}]}""")
        val list = StartTestHelper.open(AgentManageListActivity::class.java)
        StartTestHelper.waitFor { rowOf(list, "Zhou") >= 0 }
        list.findViewById<android.view.View>(R.id.img_add).performClick()
        // nextStartedActivityForResult consumes the started intent, so it is read once and kept
        // for the later receiveResult.
        val addIntent = shadowOf(list).nextStartedActivityForResult
        assertEquals(AddAgentActivity::class.java.name, addIntent.intent.component!!.className)

        val add = StartTestHelper.open(AddAgentActivity::class.java, addIntent.intent)
        add.findViewById<EditText>(R.id.et_name).setText("Anhe")
        add.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        // With a name and phone filled in, the save posts client/save. The request carries state
        // "0" although the test never sets a state.
        add.findViewById<android.view.View>(R.id.btn_save).performClick()
        StartTestHelper.waitFor { add.isFinishing }
        val saved = backend.lastRequest("client/save")
        assertEquals("Anhe", saved.param("name"))
        assertEquals("0", saved.param("state"))

        // The count is taken before the result comes back, so the wait below needs a new getList
        // request and not an earlier one.
        val before = StartTestHelper.requestCount("client/getList")
        // RESULT_OK with a null data intent is enough to make the list reload.
        shadowOf(list).receiveResult(addIntent.intent, Activity.RESULT_OK, null)
        StartTestHelper.waitFor { StartTestHelper.requestCount("client/getList") > before && rowOf(list, "Anhe") >= 0 }
    }

    @Test
    fun aSellerOpensWithItsDetailAndIsSavedUnderItsId() {
        backend.preload("""{"client": [{"id": "32", "client_id": "32", "name": "Li", "phone": "139", "state": "0"}]}""")
        val list = StartTestHelper.open(AgentManageListActivity::class.java)
        StartTestHelper.waitFor { rowOf(list, "Li") >= 0 }
        val adapter = rows(list).adapter as AgentListAdapter
        // The item click listener is called directly with a null view, so no row has to be laid
        // out.
        adapter.onItemClickListener.onItemClick(adapter, null, rowOf(list, "Li"))
        val detailIntent = shadowOf(list).nextStartedActivityForResult.intent
        // The detail is started with the seller's client_id, 32.
        assertEquals("32", detailIntent.getStringExtra("client_id"))

        val detail = StartTestHelper.open(AgentDetailActivity::class.java, detailIntent)
        // The test waits for the loaded name so that the save carries the loaded record, including
        // its client_id.
        StartTestHelper.waitFor { detail.findViewById<EditText>(R.id.et_name).text.toString() == "Li" }
        detail.findViewById<EditText>(R.id.et_phone).setText("13900000002")
        detail.findViewById<android.view.View>(R.id.btn_save).performClick()
        StartTestHelper.waitFor { detail.isFinishing }
        val saved = backend.lastRequest("client/save")
        // The save is sent under client_id 32, the seller that was opened, together with the new
        // phone.
        assertEquals("32", saved.param("client_id"))
        assertEquals("13900000002", saved.param("phone"))
    }

    @Test
    fun aSellerWithoutANameIsRefused() {
        val add = StartTestHelper.open(AddAgentActivity::class.java)
        // Taken before the click, this count must equal the count after a pause, which shows that
        // a save with no name posts nothing.
        val before = StartTestHelper.requestCount("client/save")
        add.findViewById<android.view.View>(R.id.btn_save).performClick()
        assertEquals("请输入代卖商名称", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("client/save"))
    }

    @Test
    fun theFilterPicksACategoryAndTheListAsksForIt() {
        // One category, typeId 7 named "批发", is preloaded under client for the category list.
        backend.preload("""{"client": [{"typeId": "7", "name": "批发"}]}""")
        val search = StartTestHelper.open(AgentListSearchActivity::class.java,
                Intent(StartTestHelper.context(), AgentListSearchActivity::class.java).putExtra("search", cn.evretra.android.saas.sales.entity.AgentSearchEntity()))
        search.findViewById<android.view.View>(R.id.vg_type).performClick()
        val pick = shadowOf(search).nextStartedActivityForResult
        val categories = StartTestHelper.open(CategoryListActivity::class.java, pick.intent)
        val rv = categories.findViewById<RecyclerView>(R.id.recycler_view)
        fun position() = (rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.indexOfFirst { (it as cn.evretra.android.saas.sales.entity.CustomerCategory).name == "批发" }
        StartTestHelper.waitFor { position() >= 0 }
        val position = position()
        // A category click sets the screen's result and finishes it at once, which isFinishing
        // confirms.
        categories.onItemClick(rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>, null, position)
        assertTrue(categories.isFinishing)
        // The categories screen's result intent is handed back to the search screen, which then
        // shows the category name in tv_type.
        shadowOf(search).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(categories).resultIntent)
        assertEquals("批发", search.findViewById<TextView>(R.id.tv_type).text.toString())
    }
}
