/*
 * Drives the crate-return screen under Robolectric. setUp signs in and opens the screen from a
 * tile, pickCrates hands it a crates pick, and each test then clicks save. The first test follows
 * one saved return through the save request, its detail screen with the printer service bound, and
 * its row in the history list. The second checks that a save with no customer shows a toast and
 * sends nothing.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PlasticBoxReturnSales
import cn.evretra.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import woyou.aidlservice.jiuiv5.WoyouServiceStandIn

@RunWith(RobolectricTestRunner::class)
class PlasticBoxReturnActivityTest {

    /**
     * The return screen under test, created afresh by setUp before each test; later steps still
     * click its buttons after other screens have been opened.
     */
    private lateinit var screen: PlasticBoxReturnActivity

    @Before
    fun setUp() {
        // Sign-in and these stored values must be in place before the screen is opened on the next
        // line.
        StartTestHelper.signedIn("sp_user_id" to "9", "sp_tdate" to "2026-12-14")
        screen = StockMoveTestHelper.fromTile("5", PlasticBoxReturnActivity::class.java)
    }

    private fun pickCrates() {
        // One crate kind, keyed by its id "4", with a deposit of 20 and a count of 3, so the save
        // below expects 3 × 20 = 60.00.
        val crate = PlasticBox().apply { metarialId = "4"; name = "胶笼"; deposit = "20"; count = "3" }
        // The crates arrive as a map from id to crate under Constant.INTENT_PLASTIC_BOX, as the
        // result of the tv_box picker.
        StockMoveTestHelper.pick(screen, R.id.tv_box, Intent().putExtra(Constant.INTENT_PLASTIC_BOX, hashMapOf("4" to crate)))
    }

    @Test
    fun cratesHandedBackAreSavedWithTheirDepositAndShown() {
        StockMoveTestHelper.pick(screen, R.id.tv_customer, Intent().putExtra("intent_customer", Customer().apply { customId = "31"; name = "王五" }))
        pickCrates()
        screen.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(PlasticBoxReturnDetailActivity::class.java)
        // The save is read back from the backend: paid_amount 60.00 is the count 3 times the
        // deposit 20, and the posted metarials line keeps the count 3.
        val saved = backend.lastRequest("metarialReturn/save")
        assertEquals("31", saved.param("custom_id"))
        assertEquals("60.00", saved.param("paid_amount"))
        assertEquals("3", StockMoveTestHelper.posted("metarialReturn/save", "metarials").get("count").asString)

        // The detail binds the Sunmi printer service; the stand-in answers it (Robolectric would connect it with nulls).
        val sunmi = Robolectric.setupService(WoyouServiceStandIn::class.java).onBind(Intent())
        // The binder is registered under the component the detail binds to before the detail is
        // opened, so the bind finds it when the detail starts.
        shadowOf(StartTestHelper.context() as Application).setComponentNameAndServiceForBindService(
                ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"), sunmi)
        val id = StockMoveTestHelper.lastId("metarialReturn")
        val detail = StartTestHelper.open(PlasticBoxReturnDetailActivity::class.java,
                Intent(StartTestHelper.context(), PlasticBoxReturnDetailActivity::class.java).putExtra("id", id))
        // The detail loads its lines asynchronously, so the test waits for its one crate line
        // before reading the total count.
        StartTestHelper.waitFor { StartTestHelper.rows(detail.findViewById<RecyclerView>(R.id.rv_box)) == 1 }
        assertEquals("3", detail.findViewById<TextView>(R.id.tv_box_total_count).text.toString())

        screen.findViewById<View>(R.id.tv_history).performClick() // 退筐记录
        val history = StartTestHelper.open(PlasticBoxActivity::class.java, StartTestHelper.started(PlasticBoxActivity::class.java))
        val list = history.findViewById<RecyclerView>(R.id.recycler_view) // 全部
        @Suppress("UNCHECKED_CAST") val returns = list.adapter as BaseQuickAdapter<PlasticBoxReturnSales, *>
        // The history may hold other returns, so the row is found by the saved return's id, and
        // the list is laid out so that row has a view holder.
        StartTestHelper.waitFor { returns.data.any { it.return_id == id } }
        StartTestHelper.laidOut(list)
        val row = list.findViewHolderForAdapterPosition(returns.data.indexOfFirst { it.return_id == id })!!.itemView
        assertEquals("已退筐", row.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_state).text.toString())
    }

    @Test
    fun aReturnWithoutCustomerIsRefused() {
        pickCrates()
        // The count taken before the click is compared with a count taken after a pause, so a save
        // request sent late would still change it.
        val before = StartTestHelper.requestCount("metarialReturn/save")
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请选择客户", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("metarialReturn/save"))
    }
}
