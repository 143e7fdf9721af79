/*
 * Tests the pickers whose choices are stored for later screens: the batch and container pickers,
 * fed from preloaded backend lists, and the default scan-type chooser. The shared pick helper
 * waits for the wanted rows, clicks each one by name, confirms through the toolbar's default menu
 * item and expects the screen to finish. Each test then reads the stored picks back through
 * DataUtils or SpUtils and checks the request the picker sent.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DataUtils

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

/** The default scan type and the batch pickers whose picks the goods lists (order.scangoods) read. */
@RunWith(RobolectricTestRunner::class)
class SelectPickersTest {

    /**
     * name maps an adapter item to its shown name, so one helper serves both BatchInfo and
     * Container lists; it throws if a wanted name has no view holder.
     */
    private fun pick(screen: ToolbarActivity, names: List<String>, name: (Any) -> String) {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { adapter.data.map(name).containsAll(names) }
        names.forEach { wanted ->
            list.measure(0, 0); list.layout(0, 0, 1000, 100000)
            list.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { name(it) == wanted })!!.itemView.performClick()
        }
        // Confirming goes through the toolbar's default menu item rather than a view click.
        screen.onOptionsItemSelected(RoboMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun upToFiveSelfRunBatchesPickedAreKeptForTheGoodsList() {
        StartTestHelper.signedIn()
        // Six batch names, one more than the picker is expected to keep.
        val names = (1..6).map { "S4批90$it" }
        backend.preload("""{"erp-stock/stock/getBatchList": [${names.joinToString { """{"warehouseId": "S4W901", "batchNumber": "B$it", "name": "$it"}""" }}]}""")
        val screen = StartTestHelper.open(SelectBatchInfoListActivity::class.java,
                Intent(StartTestHelper.context(), SelectBatchInfoListActivity::class.java).putExtra("object_id", "S4W901"))
        pick(screen, names) { (it as BatchInfo).name }

        // All six are clicked but only the first five are kept, in the order they were picked.
        assertEquals(names.take(5), DataUtils.getBatchInfoCheckStates().keys.toList())
        assertTrue(backend.requests().any { it.path == "erp-stock/stock/getBatchList" && it.param("warehouseId") == "S4W901" })
    }

    @Test
    fun aConsignmentBatchPickedIsKeptForTheGoodsList() {
        StartTestHelper.signedIn(Constant.SP_STOCK_OWNER_ID to "S4O902")
        // The owner id in the stored preference matches the preloaded stock's ownerId.
        backend.preload("""{"erp-stock/stock": [{"warehouseId": "S4W902", "ownerId": "S4O902", "container_no": "C902", "name": "S4柜902"}]}""")
        val screen = StartTestHelper.open(SelectContainerListActivity::class.java,
                Intent(StartTestHelper.context(), SelectContainerListActivity::class.java).putExtra("object_id", "S4W902"))
        pick(screen, listOf("S4柜902")) { (it as Container).name }

        // The container is stored under its shown name, and the stored entry keeps its
        // container_no.
        assertEquals("C902", DataUtils.getContainerCheckStates()["S4柜902"]!!.container_no)
        // The containerStat request must carry the owner id from the signed-in preferences,
        // S4O902.
        assertTrue(backend.requests().any { it.path == "erp-stock/stock/containerStat" && it.param("ownerId") == "S4O902" })
    }

    @Test
    fun theChosenDefaultScanTypeIsStored() {
        StartTestHelper.signedIn()
        val screen = StartTestHelper.open(SelectScanTypeActivity::class.java)
        screen.findViewById<View>(R.id.tv_agent).performClick()

        assertEquals(Constant.SP_GLOBAL_SCAN_TYPE_AGENT, SpUtils.getString(Constant.SP_GLOBAL_SCAN_TYPE))
        assertTrue(screen.isFinishing)
    }
}
