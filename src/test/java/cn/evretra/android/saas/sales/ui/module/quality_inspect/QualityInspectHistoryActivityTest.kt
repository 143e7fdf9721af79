/*
 * Opens the quality inspection history, picks a preloaded inspection from the first history
 * fragment's list, and checks that its detail hides save and revokes the inspection by its id.
 */
package cn.evretra.android.saas.sales.ui.module.quality_inspect

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.widget.QualityInspectHistoryAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An inspection found in the history (tile 120035) is opened and revoked. */
@RunWith(RobolectricTestRunner::class)
class QualityInspectHistoryActivityTest {

    @Test
    fun anInspectionFromTheHistoryIsShownAndRevoked() {
        StartTestHelper.signedIn()
        backend.preload("""{"qualityTesting": [{"quality_testing_id": "Q7", "order_no": "ZJ007", "supplier_name": "果园", "state": "3"}]}""")
        val history = StartTestHelper.open(QualityInspectHistoryActivity::class.java)
        val page = history.supportFragmentManager.fragments.filterIsInstance<QualityInspectHistoryFragment>().first()
        // A lambda, so the adapter is read afresh after the list loads.
        val adapter = { page.view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter as QualityInspectHistoryAdapter }
        StartTestHelper.waitFor { StartTestHelper.requestCount("qualityTesting/index") > 0 }
        // Q7 is found by its id, not by a fixed position.
        StartTestHelper.waitFor { adapter().data.any { it.quality_testing_id == "Q7" } }
        // Calls the fragment's item-click handler directly, with no view, at Q7's index.
        page.onItemClick(adapter(), null, adapter().data.indexOfFirst { it.quality_testing_id == "Q7" })

        // The detail is opened from the intent the click started.
        val detail = StartTestHelper.open(QualityInspectOrderDetailActivity::class.java,
                StartTestHelper.started(QualityInspectOrderDetailActivity::class.java))
        // ZJ007 is Q7's preloaded order_no, so this waits for the detail to show Q7.
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_order_no).text.toString() == "ZJ007" }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_save).visibility)
        detail.findViewById<View>(R.id.tv_revoke).performClick()
        // The detail closes once the inspection is revoked, and the request is checked after that.
        StartTestHelper.waitFor { detail.isFinishing }
        assertEquals("Q7", backend.lastRequest("qualityTesting/revoke").param("quality_testing_id"))
    }
}
