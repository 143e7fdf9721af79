/*
 * Exercises EmployeeListActivity under Robolectric. Each test signs in, preloads employee records
 * on the backend, opens the screen with an Intent and waits for its RecyclerView to fill before
 * asserting. The first test checks the row order, the selection mark and the result handed back
 * when a row is tapped. The second counts requests to the employee endpoint to show that scrolling
 * to the end asks for page 2.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.ui.widget.EmployeeAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A first-commit PullToRefreshActivity screen and its BaseQuickAdapter rows, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class EmployeeListActivityTest {

    @Test
    fun theListShowsAllFirstMarksTheSelectedAndReturnsTheTappedEmployee() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-buy/buy/user": [{"userId": "11", "name": "张三"}, {"userId": "12", "name": "李四"}]}""")
        // With isShowAll the All row sits at position 0, so the employees follow at position 1
        // (userId 11) and position 2 (userId 12). selectId 12 should therefore mark position 2.
        val intent = Intent(StartTestHelper.context(), EmployeeListActivity::class.java)
                .putExtra("isShowAll", true).putExtra("selectId", "12")
        val screen = StartTestHelper.open(EmployeeListActivity::class.java, intent)
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { rows.childCount >= 3 }

        val names = (0 until 3).map { rows.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
        assertEquals(listOf("全部", "张三", "李四"), names)
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById<View>(R.id.img_select).visibility)
        assertEquals(View.GONE, rows.getChildAt(1).findViewById<View>(R.id.img_select).visibility)

        // Tapping row 1 must finish with RESULT_OK and put the tapped Employee, not the
        // preselected one, under the employee extra.
        rows.getChildAt(1).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("11", (shadowOf(screen).resultIntent.getSerializableExtra("employee") as Employee).userId)
    }

    /** With the 全部 row on the first page, scrolling to its end asks for the server's second page and shows its employees. */
    @Test
    fun loadingMoreAsksForTheSecondPageAfterTheAllRow() {
        StartTestHelper.signedIn()
        val staff = (1..25).joinToString { """{"userId": "${4200 + it}", "name": "员工$it"}""" }
        backend.preload("""{"erp-buy/buy/user": [$staff]}""")
        // The count is taken before the screen opens, so asked + 2 below means the first-page
        // request plus one more.
        val asked = StartTestHelper.requestCount("erp-buy/buy/user")
        val screen = StartTestHelper.open(EmployeeListActivity::class.java,
                Intent(StartTestHelper.context(), EmployeeListActivity::class.java).putExtra("isShowAll", true))
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // 21 rows are the All row plus twenty employees, which is enough to know the first page
        // has been shown before scrolling.
        StartTestHelper.waitFor { StartTestHelper.rows(rows) >= 21 }

        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-buy/buy/user") >= asked + 2 }
        assertEquals("2", backend.lastRequest("erp-buy/buy/user").param("page"))
        // The 25th employee only arrives with a later page, so its presence shows that the second
        // page was appended to the adapter data.
        StartTestHelper.waitFor { (rows.adapter as EmployeeAdapter).data.any { it.name == "员工25" } }
    }
}
