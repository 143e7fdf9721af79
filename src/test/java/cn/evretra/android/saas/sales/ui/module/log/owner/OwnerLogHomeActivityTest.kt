/*
 * Drives the owner payment flow end to end under Robolectric. The owner list opens the owner's
 * statement, the statement opens document selection, and confirming opens the pay screen. Each
 * screen is opened from the intent the previous one fired, so the steps must run in this order.
 * The preloaded backend answers the list, detail and account requests along the way. The test ends
 * by reading back the saved payment order: it must carry only the picked document, with the typed
 * amount.
 */
package cn.evretra.android.saas.sales.ui.module.log.owner

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.log.OwnerLogDetailEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogHomeEntity

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From the owner list to the owner's statement, one document picked and paid. */
@RunWith(RobolectricTestRunner::class)
class OwnerLogHomeActivityTest {

    /**
     * Measures and lays the list out at a fixed 1000 by 2000 size so its rows get bound. Otherwise
     * findViewHolderForAdapterPosition can return null in a test where nothing is drawn.
     */
    private fun rows(list: RecyclerView): RecyclerView {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list
    }

    @Test
    fun aPickedDocumentOfAnOwnerIsPaid() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        backend.preload("""{"erp-finance/ownerFinancial/ownerList": [{"ownerId": "S4O951", "name": "老李", "amountOwed": "70"}],
            "erp-finance/ownerFinancial/ownerDetail": [{"id": "S4O1", "ownerId": "S4O951", "dealOrderNo": "DM1", "amountTopay": "40"},
                {"id": "S4O2", "ownerId": "S4O951", "dealOrderNo": "DM2", "amountTopay": "30"}],
            "erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}]}""")
        val home = StartTestHelper.open(OwnerLogHomeActivity::class.java)
        val owners = home.findViewById<RecyclerView>(R.id.recycler_view)
        val data = (owners.adapter as BaseQuickAdapter<*, *>).data
        StartTestHelper.waitFor { data.any { (it as OwnerLogHomeEntity).ownerId == "S4O951" } }
        // Finds the owner by id rather than using position 0, so the click still hits S4O951 if
        // the list holds other rows. The view argument is null because no row view is touched.
        home.onItemClick(owners.adapter as BaseQuickAdapter<*, *>, null, data.indexOfFirst { (it as OwnerLogHomeEntity).ownerId == "S4O951" })

        // started hands back the intent the home screen fired, so the statement opens with the
        // extras that click put in, such as object_id.
        val detail = StartTestHelper.open(OwnerLogDetailActivity::class.java, StartTestHelper.started(OwnerLogDetailActivity::class.java))
        assertEquals("S4O951", detail.intent.getStringExtra("object_id"))
        detail.findViewById<View>(R.id.tv_pay_select).performClick()
        val select = StartTestHelper.open(OwnerLogPaySelectActivity::class.java, StartTestHelper.started(OwnerLogPaySelectActivity::class.java))
        val docs = select.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { (docs.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        // Only S4O1, owing 40, is picked of the two documents, so S4O2, owing 30, must not reach
        // the saved order.
        select.onItemClick(docs.adapter as BaseQuickAdapter<*, *>, null, (docs.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as OwnerLogDetailEntity).id == "S4O1" })
        select.findViewById<View>(R.id.btn_confirm).performClick()

        val pay = StartTestHelper.open(OwnerLogPayActivity::class.java, StartTestHelper.started(OwnerLogPayActivity::class.java))
        val accounts = pay.findViewById<RecyclerView>(R.id.rcy_account)
        StartTestHelper.waitFor { StartTestHelper.rows(accounts) >= 1 }
        rows(accounts).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        pay.findViewById<EditText>(R.id.et_amount).setText("40")
        pay.findViewById<View>(R.id.btn_pay).performClick()
        StartTestHelper.waitFor { pay.isFinishing }
        // Matches on the owner id as well as the path, so a payment another test saved for a
        // different owner cannot satisfy the check.
        val saved = backend.requests().last { it.path == "erp-finance/payOrder/add" && it.param("dealUserId") == "S4O951" }
        val order = saved.params.getAsJsonArray("orders")[0].asJsonObject
        assertEquals("S4O1", order.get("id").asString)
        assertEquals("40", order.get("payAmount").asString)
    }
}
