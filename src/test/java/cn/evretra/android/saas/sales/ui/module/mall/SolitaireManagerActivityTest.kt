/*
 * Robolectric tests of the group-buy relay screens, run against the test backend, with every test
 * signed in by setUp. An edit starts in the manager's fragment that has no status argument, goes
 * through a row's edit button into the create screen, and then the save request is read back from
 * the backend. A new relay starts from the manager's add button via newRelay. Other tests check
 * the goods rows of a relay being edited, the list's height on a phone-sized screen, and the title
 * check on save.
 */
package cn.evretra.android.saas.sales.ui.module.mall

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.mall.solitaire.SolitaireCreateActivity
import cn.evretra.android.saas.sales.ui.module.mall.solitaire.SolitaireManagerActivity
import cn.evretra.android.saas.sales.ui.module.mall.solitaire.SolitaireManagerFragment
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectDialog3

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A group-buy relay picked from the relay list (tile 120034), retitled and saved; a new one published with its days; one without a title refused. */
@RunWith(RobolectricTestRunner::class)
class SolitaireManagerActivityTest {

    @Before
    fun setUp() = StartTestHelper.signedIn()

    @Test
    fun aRelayIsEditedFromTheListAndSaved() {
        // The list entry and the detail share relay id 12, so the row's edit button below loads
        // this detail and its one good, id 40.
        backend.preload("""{"storeRelay/getList": [{"relay_id": "12", "title": "周末苹果", "status": "1"}],
            "storeRelay/getRelayDetail": [{"id": "12", "title": "周末苹果", "activity_start_time": "2026-12-14 08:00",
            "activity_end_time": "2026-12-20 20:00", "pick_up_mode": ["1"],
            "product_list": [{"id": "40", "relay_product_name": "苹果", "price": "5", "stock_number_set": "100", "is_fixed": "1"}]}]}""")
        val manager = StartTestHelper.open(SolitaireManagerActivity::class.java)
        // Of the manager's fragments, the test takes the one whose arguments have no status; the
        // relay preloaded with status 1 must appear in it.
        val all = manager.supportFragmentManager.fragments.filterIsInstance<SolitaireManagerFragment>().first { it.arguments!!.getString("status") == null }
        val rows = all.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size == 1 }
        // Clicks the edit button inside the first bound row, not the row itself.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_edit).performClick()
        val create = StartTestHelper.open(SolitaireCreateActivity::class.java, StartTestHelper.started(SolitaireCreateActivity::class.java))
        val title = create.findViewById<EditText>(R.id.et_title)
        // The test waits for the loaded title before typing, so the new title is typed over the
        // relay's own data rather than an empty form.
        StartTestHelper.waitFor { title.text.toString() == "周末苹果" }
        title.setText("周末橙子")
        create.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.waitFor { create.isFinishing }
        val sent = backend.lastRequest("storeRelay/save").params
        assertEquals("12", sent.get("relay_id").asString)
        assertEquals("周末橙子", sent.get("title").asString)
        // The first good in product_list keeps the id 40 it was loaded with.
        assertEquals("40", sent.getAsJsonArray("product_list")[0].asJsonObject.get("id").asString)
    }

    /** On a relay being edited, a new good's half-typed name can still be typed when its row is drawn again; a saved good's stays locked. */
    @Test
    fun aNewGoodsNameOnAnEditedRelayStaysOpenToTyping() {
        backend.preload("""{"storeRelay/getRelayDetail": [{"id": "R1314", "title": "周末梨", "product_list": [{"id": "41", "relay_product_name": "梨", "is_fixed": "1"}]}]}""")
        // The create screen is opened directly with an object_id extra matching the preloaded
        // detail's id, not from the list.
        val create = StartTestHelper.open(SolitaireCreateActivity::class.java, Intent(StartTestHelper.context(), SolitaireCreateActivity::class.java).putExtra("object_id", "R1314"))
        StartTestHelper.waitFor { create.findViewById<EditText>(R.id.et_title).text.toString() == "周末梨" }
        // Adds a new good after the saved one, so the saved good sits at position 0 and the new
        // one at position 1.
        create.findViewById<View>(R.id.rl_add).performClick()
        val goods = StartTestHelper.laidOut(create.findViewById<RecyclerView>(R.id.rcy_good))
        StartTestHelper.typeInto(goods.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<EditText>(R.id.et_activity_good_name), "香")
        goods.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_more_setting).performClick() // draws the row again
        StartTestHelper.laidOut(goods)
        assertTrue(goods.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.et_activity_good_name).isEnabled)
        assertFalse(goods.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.et_activity_good_name).isEnabled)
    }

    /** On a phone the relays fill the page below the search, a row each. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun relaysFillThePageARowEach() {
        backend.preload("""{"storeRelay/getList": [{"relay_id": "21", "title": "苹果接龙", "status": "1"}, {"relay_id": "22", "title": "橙子接龙", "status": "1"}]}""")
        val manager = StartTestHelper.open(SolitaireManagerActivity::class.java)
        val all = manager.supportFragmentManager.fragments.filterIsInstance<SolitaireManagerFragment>().first { it.arguments!!.getString("status") == null }
        val rows = all.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { rows.findViewHolderForAdapterPosition(1) != null } // two rows at once, not one filling the list
        assertTrue(rows.height > manager.window.decorView.height / 2) // the page below the search, not its lower half
    }

    private fun newRelay(): SolitaireCreateActivity {
        val manager = StartTestHelper.open(SolitaireManagerActivity::class.java)
        // Opens the create screen from the manager's add button, using the intent that button
        // started.
        manager.findViewById<View>(R.id.iv_add).performClick()
        return StartTestHelper.open(SolitaireCreateActivity::class.java, StartTestHelper.started(SolitaireCreateActivity::class.java))
    }

    @Test
    fun aNewRelayIsPublishedWithItsDaysAndGood() {
        val create = newRelay()
        create.findViewById<EditText>(R.id.et_title).setText("周末苹果")
        val goods = create.findViewById<RecyclerView>(R.id.rcy_good)
        // The goods list is measured and laid out by hand at 480 by 2000 so that the first row has
        // a view holder to look up.
        goods.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        goods.layout(0, 0, 480, 2000) // the form is taller than the test screen
        val row = goods.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<EditText>(R.id.et_activity_good_name).setText("苹果")
        row.findViewById<EditText>(com.iyuhu.trade.erp.R.id.et_price).setText("5")
        row.findViewById<EditText>(R.id.et_stock).setText("100")
        // Opens the date picker. Of the two listener calls that follow, the first gives the start
        // day and the second the end day, the order the save asserts check.
        create.findViewById<View>(R.id.ll_activity_date).performClick()
        (ShadowDialog.getLatestDialog() as DateSelectDialog3).listener!!("2026-12-20")
        (ShadowDialog.getLatestDialog() as DateSelectDialog3).listener!!("2026-12-27")
        create.findViewById<View>(R.id.tv_save).performClick()
        // The request is read only after the screen finishes, with the title, one good's name,
        // price and stock, and both days filled in.
        StartTestHelper.waitFor { create.isFinishing }
        val sent = backend.lastRequest("storeRelay/save").params
        assertEquals("2026-12-20", sent.get("activity_start_time").asString)
        assertEquals("2026-12-27", sent.get("activity_end_time").asString)
        assertEquals("苹果", sent.getAsJsonArray("product_list")[0].asJsonObject.get("relay_product_name").asString)
    }

    @Test
    fun aNewRelayWithoutATitleIsRefused() {
        // Saving straight away with the title still empty must show the title prompt toast
        // immediately after the click.
        newRelay().findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请输入活动标题", StartTestHelper.lastToast())
    }
}
