/*
 * Checks that the share statistics home shows the sales share count from the preloaded detail.
 * Tapping that count must open the click log with type "1", and the log must then request its
 * entries with share_type "1" and list them.
 */
package cn.evretra.android.saas.sales.ui.module.share_statistics

import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareStatisticsHomeActivityTest {

    @Test
    fun theSalesShareCountOpensItsClickLog() {
        StartTestHelper.signedIn()
        backend.preload("""{"Share/getUserShareDetail": [{"sellNum": "5", "buyNum": "2", "stockNum": "1", "useNum": "3", "detailList": []}],
            "Share/getUserShareDetailList": [{"date": "2026-12-13", "list": [{"productNames": "苹果", "clickNum": "4"}]}]}""")
        val home = StartTestHelper.open(ShareStatisticsHomeActivity::class.java)
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        // The list is awaited until it holds five rows; the first row is expected to show sellNum
        // "5".
        StartTestHelper.waitFor { StartTestHelper.rows(list) == 5 }
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("5", first.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_count).text.toString())

        first.performClick()
        val intent = StartTestHelper.started(ShareLogDetailsActivity::class.java)
        // The type extra set by the home is what the log screen is expected to send as share_type.
        assertEquals("1", intent.getStringExtra("type"))
        val log = StartTestHelper.open(ShareLogDetailsActivity::class.java, intent)
        // The one preloaded day with one click entry is expected to fill two rows of the log.
        StartTestHelper.waitFor { StartTestHelper.rows(log.findViewById<RecyclerView>(R.id.recycler_view)) == 2 }
        assertEquals("1", backend.lastRequest("Share/getUserShareDetailList").param("share_type"))
    }
}
