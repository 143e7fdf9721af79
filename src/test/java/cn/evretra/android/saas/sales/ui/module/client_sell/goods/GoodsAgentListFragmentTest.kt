/*
 * Checks that changing the owner filter on the 代售 page of 委外发货's goods picker replaces the goods
 * shown. The picker is opened on the intent ClientSellAddActivity starts, and its second page is
 * selected. The owner is picked by clicking its item in the MaterialDialog the filter button
 * opens. Product 3951 must show for owner S3O1 and disappear once S3O2, which has no container in
 * the seeded stock, is chosen.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell.goods

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSellAddActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** 委外发货's goods picker, its 代售 page filtered by owner (货主). */
@RunWith(RobolectricTestRunner::class)
class GoodsAgentListFragmentTest {

    /** After an owner with goods, an owner with no container shows no goods, none of the owner before. */
    @Test
    fun anOwnerWithoutContainersShowsNoGoodsOfTheOwnerBefore() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14",
                "sp_warehouse_list" to """[{"warehouseId": "S3W951", "name": "S3库951"}]""", "sp_global_warehouse_id" to "S3W951")
        // Both owners are in warehouse S3W951, but only S3O1 has a stock line with container C951.
        // The agent-sell good 3951 lies in that container.
        backend.preload("""{"stock/ownerStat": [{"ownerId": "S3O1", "name": "S3货主甲", "warehouseId": "S3W951"},
            {"ownerId": "S3O2", "name": "S3货主乙", "warehouseId": "S3W951"}],
            "erp-stock/stock": [{"warehouseId": "S3W951", "ownerId": "S3O1", "container_no": "C951", "name": "S3柜951"}],
            "Stock/getAgentSellList": [{"productId": "3951", "name": "杏", "isFixed": "1", "package": "5", "containerNo": "C951",
                "ownerId": "S3O1", "agentSellId": "95", "warehouseId": "S3W951"}]}""")
        val screen = StartTestHelper.open(ClientSellAddActivity::class.java)
        screen.findViewById<View>(R.id.tv_product_add).performClick()
        val picker = StartTestHelper.open(GoodsListActivity::class.java, shadowOf(screen).nextStartedActivityForResult.intent)
        picker.findViewById<ViewPager>(R.id.view_pager).currentItem = 1 // 代售: the filter button reads 货主
        val agent = picker.supportFragmentManager.fragments.filterIsInstance<GoodsAgentListFragment>().single()
        val goods = agent.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        // Opens the owner dialog and waits until its items include the name. It then lays out the
        // dialog's list and clicks the holder at that name's index.
        fun owner(name: String) {
            picker.findViewById<View>(R.id.filter).performClick()
            StartTestHelper.waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.items?.contains(name) == true }
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            StartTestHelper.laidOut(dialog.recyclerView).findViewHolderForAdapterPosition(dialog.items!!.indexOf(name))!!.itemView.performClick()
        }
        fun shown() = goods.data.any { (it as Stock).productId == "3951" }
        StartTestHelper.waitFor { shown() } // every owner's goods at first
        owner("S3货主甲")
        // A request with ownerId S3O1 shows the filter was applied. waitForCalls then lets pending
        // calls settle before the list is checked.
        StartTestHelper.waitFor { backend.requests().any { it.path == "Stock/getAgentSellList" && it.param("ownerId") == "S3O1" } }
        StartTestHelper.waitForCalls()
        StartTestHelper.waitFor { shown() }
        // The second owner has no container, so the good of S3O1 must leave the list, not linger
        // from the previous filter.
        owner("S3货主乙")
        StartTestHelper.waitFor { !shown() } // (other tests' stock may give 乙 containers of their own)
    }
}
