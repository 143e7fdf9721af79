/*
 * Follows one supplier from the list's add button through SupplierDetailActivity's save and back
 * into the list, then on to SupplierCoverActivity. The save request is checked for state "0" and
 * the list row by its shown name. The cover title is checked against the name the save sent.
 */
package cn.evretra.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import cn.evretra.android.saas.sales.ui.widget.SupplierManagerListAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A supplier added from the supplier list (tile 25) is listed and opens on its cover screen. */
@RunWith(RobolectricTestRunner::class)
class SupplierManagerListActivityTest {

    @Test
    fun anAddedSupplierIsListedAndShown() {
        StartTestHelper.signedIn()
        val list = StartTestHelper.open(SupplierManagerListActivity::class.java)
        list.findViewById<View>(R.id.img_add).performClick()
        val started = StartTestHelper.started(SupplierDetailActivity::class.java)
        val add = StartTestHelper.open(SupplierDetailActivity::class.java, started)
        add.findViewById<EditText>(R.id.et_name).setText("青山果园")
        add.findViewById<View>(R.id.tv_save).performClick()
        // The add screen finishes only once the save has been answered.
        StartTestHelper.waitFor { add.isFinishing }
        assertEquals("0", backend.lastRequest("erp-admin/supplier/save").param("state"))
        // Delivers the add screen's OK result to the list, as finishing it would.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null)
        val rows = list.findViewById<RecyclerView>(R.id.rv)
        val adapter = rows.adapter as SupplierManagerListAdapter
        // Header rows are skipped so only supplier rows match by name; -1 means the row is not
        // listed yet.
        val row = { adapter.data.indexOfFirst { !it.isHeader && it.t?.name == "青山果园" } }
        StartTestHelper.waitFor { row() >= 0 }
        // Layout creates the view holders that findViewHolderForAdapterPosition returns.
        StartTestHelper.laidOut(rows)
        val shown = rows.findViewHolderForAdapterPosition(row())!!.itemView
        assertEquals("青山果园", shown.findViewById<TextView>(R.id.tv_name).text.toString())
        shown.performClick()
        val cover = StartTestHelper.open(SupplierCoverActivity::class.java, StartTestHelper.started(SupplierCoverActivity::class.java))
        StartTestHelper.waitFor { cover.tvTitle.text.toString() == "青山果园" }
        // Tying the title to the name the save sent shows the cover is for the supplier just
        // added.
        assertEquals(backend.lastRequest("erp-admin/supplier/save").param("name"), cover.tvTitle.text.toString())
    }
}
