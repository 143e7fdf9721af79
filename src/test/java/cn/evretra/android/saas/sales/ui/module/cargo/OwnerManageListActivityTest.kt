/*
 * Covers the goods owner list: owners grouped under index letters, and a new owner added through
 * the detail screen and then found in the list. Both tests run on a phone-sized screen so the
 * toolbar's add button and the list beside the index bar are laid out and tappable. The rows
 * helper flattens the adapter into header labels and owner names, so the expected order can be
 * compared as one list. Adding an owner goes list → OwnerDetailActivity → owner/save → result back
 * to the list → reload.
 */
package cn.evretra.android.saas.sales.ui.module.cargo

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.widget.OwnerListAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Goods owners listed by index letter, and a new owner saved from the list's add button shows in the list. */
@RunWith(RobolectricTestRunner::class)
class OwnerManageListActivityTest {

    private lateinit var screen: OwnerManageListActivity

    @Before
    fun setUp() {
        // No stored settings are needed; each test preloads or creates its own owners.
        StartTestHelper.signedIn()
    }

    private fun rows(): List<String?> {
        val adapter = screen.findViewById<RecyclerView>(R.id.rv).adapter as OwnerListAdapter
        // Headers become bracketed letters such as "[A]", so they cannot be mistaken for an owner
        // called A.
        return adapter.data.map { if (it.isHeader) "[${it.header}]" else it.t.name }
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aNewOwnerIsSavedFromTheListAndShowsInIt() {
        // Opened inside each test, after any preload, so the first load sees the preloaded owners.
        screen = StartTestHelper.open(OwnerManageListActivity::class.java)
        // the add button sits in the bar at the top
        StartTestHelper.tap(screen.window, screen.findViewById<View>(R.id.toolbar).findViewById(R.id.img_add))
        // The add button starts the detail screen; its Intent is reused to open it.
        val started = StartTestHelper.started(OwnerDetailActivity::class.java)
        val detail = StartTestHelper.open(OwnerDetailActivity::class.java, started)
        detail.findViewById<EditText>(R.id.et_name).setText("李四")
        detail.findViewById<EditText>(R.id.et_phone).setText("13900000000")
        detail.findViewById<View>(R.id.tv_save).performClick()
        // Finishing happens only after the save is answered, so the request is recorded by then.
        StartTestHelper.waitFor { detail.isFinishing }
        val save = backend.lastRequest("owner/save")
        assertEquals("李四", save.param("name"))
        assertEquals("13900000000", save.param("phone"))
        // RESULT_OK with no data is all the list gets; it must reload to show the new owner.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null)
        // Waits for that reload before reading the rows.
        StartTestHelper.waitFor { "李四" in rows() }
        val adapter = screen.findViewById<RecyclerView>(R.id.rv).adapter as OwnerListAdapter
        assertEquals("0", adapter.data.first { !it.isHeader && it.t.name == "李四" }.t.amountRemain) // 应付余额 starts at 0
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun ownersAreGroupedByLetterWithTheUnletteredLastAndThoseWithoutIdLeftOut() {
        // The owner with an empty ownerId is there to check that owners without an id are left
        // out.
        backend.preload("""{"erp-finance/owner": [{"ownerId": "91", "name": "Bob"}, {"ownerId": "92", "name": "1号货主"},
            {"ownerId": "93", "name": "安平"}, {"ownerId": "", "name": "无编号"}]}""")
        screen = StartTestHelper.open(OwnerManageListActivity::class.java)
        StartTestHelper.waitFor { rows().isNotEmpty() }
        // 安平 files under A, Bob under B, and a name starting with a digit under "#", which comes
        // last.
        val mine = listOf("[A]", "安平", "[B]", "Bob", "[#]", "1号货主")
        // The filter keeps 无编号, so the comparison fails if that owner is shown at all.
        assertEquals(mine, rows().filter { it in mine || it == "无编号" }) // the owner list holds the other owners kept too
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        // on the phone's screen the list gets room beside the index bar and shows its rows
        StartTestHelper.waitFor { list.height > 0 && list.childCount > 0 }
        // Forces a layout pass so view holders exist for the positions asked about.
        StartTestHelper.laidOut(list)
        // Checks that the row at the adapter position of 安平 actually draws that name.
        assertEquals("安平", list.findViewHolderForAdapterPosition(rows().indexOf("安平"))!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
    }
}
