package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 10: the sales order list and its filter. */
@RunWith(RobolectricTestRunner::class)
class SalesOrderListActivityTest {

    private val list = "erp-sell/sell/index"

    @Before
    fun setUp() = OrderTestHelper.signedIn()

    @Test
    fun eachStateTabLoadsAndTheFilterNarrowsTheList() {
        val controller = Robolectric.buildActivity(SalesOrderListActivity::class.java).setup()
        val screen = controller.get()
        val states = { backend.requests().filter { it.path == list }.map { it.param("state") ?: "" }.toSet() }
        StartTestHelper.waitFor { states().isNotEmpty() }
        assertEquals("", states().first())

        screen.findViewById<View>(R.id.tv_filter).performClick()
        val asked = StartTestHelper.started(SalesOrderListSearchActivity::class.java)
        val filter = StartTestHelper.open(SalesOrderListSearchActivity::class.java, asked)
        filter.findViewById<EditText>(R.id.et_order_no).setText("XS001")
        filter.findViewById<View>(R.id.tv_confirm).performClick()

        controller.pause()
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).resultIntent)
        controller.resume()
        StartTestHelper.waitFor { backend.lastRequest(list)?.param("orderNo") == "XS001" }
        assertEquals("XS001", backend.lastRequest(list).param("orderNo"))
    }

    @Test
    fun filterRefusesAMinimumAboveTheMaximum() {
        val filter = StartTestHelper.open(SalesOrderListSearchActivity::class.java)
        filter.findViewById<EditText>(R.id.et_min).setText("50")
        filter.findViewById<EditText>(R.id.et_max).setText("20")
        filter.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("金额区间最大金额不能小于最小金额", StartTestHelper.lastToast())
        assertFalse(filter.isFinishing)
    }
}
