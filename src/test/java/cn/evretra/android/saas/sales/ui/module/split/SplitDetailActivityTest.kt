/*
 * Checks under Robolectric that a split order's detail, opened by its object_id, lists its one
 * made good once loaded. It also checks that the printed text includes the made-goods total line.
 */
package cn.evretra.android.saas.sales.ui.module.split

import android.content.Intent
import android.support.v7.widget.RecyclerView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A split order's detail and its print. */
@RunWith(RobolectricTestRunner::class)
class SplitDetailActivityTest {

    /** A split whose multi-unit goods made list a unit with no level is printed, counted by the unit of its level. */
    @Test
    fun aSplitWhoseGoodsMadeListAUnitWithNoLevelIsPrinted() {
        StartTestHelper.signedIn()
        // The made good has package 6 in 盒 at unit level 2, and 盒 has relationMaster 2; the
        // expected 3 件 matches 6 divided by 2.
        backend.preload("""{"erp-stock/assemble": [{"assembleId": "S-45", "orderNo": "CX045", "batchNumber": "PC45", "note": "N45",
            "deriveProducts": [{"productId": "45", "name": "S45盒", "isFixed": "3", "package": "6", "deliveryUnit": "盒", "unitLevel": "2",
            "unitList": [{"name": "箱", "relationMaster": "1"}, {"name": "盒", "level": "2", "relationMaster": "2"}]}]}]}""")
        val detail = StartTestHelper.open(SplitDetailActivity::class.java,
                Intent(StartTestHelper.context(), SplitDetailActivity::class.java).putExtra("object_id", "S-45"))
        StartTestHelper.waitFor { StartTestHelper.rows(detail.findViewById<RecyclerView>(R.id.rv_child)) == 1 }
        // The print is captured through iv_print with "备注: N45" handed to printed, and the total
        // must read one kind and 3 件.
        val printed = StartTestHelper.printed(detail.findViewById(R.id.iv_print), "备注: N45")
        assertTrue(printed, printed.contains("子件合计  1种  3件"))
    }
}
