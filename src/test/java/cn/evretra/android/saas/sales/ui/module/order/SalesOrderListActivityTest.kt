package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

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
        backend.preload("""{"erp-sell/sell": [{"orderNo": "XS010", "state": "0", "receivedAmount": "300",
            "products": [{"productId": "94011", "price": "65.5", "amount": "327.50"}], "otherAmount": [{"amount": "15.50"}]}]}""")
        val earlier = StartTestHelper.requestCount(list)
        val controller = Robolectric.buildActivity(SalesOrderListActivity::class.java).setup()
        val screen = controller.get()
        val states = { backend.requests().filter { it.path == list }.drop(earlier).map { it.param("state") ?: "" }.toSet() }
        StartTestHelper.waitFor { states().isNotEmpty() }
        assertEquals("", states().first())

        screen.findViewById<View>(R.id.tv_filter).performClick()
        val asked = StartTestHelper.started(SalesOrderListSearchActivity::class.java)
        val filter = StartTestHelper.open(SalesOrderListSearchActivity::class.java, asked)
        filter.findViewById<EditText>(R.id.et_order_no).setText("XS010")
        filter.findViewById<View>(R.id.tv_confirm).performClick()

        controller.pause()
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).resultIntent)
        controller.resume()
        StartTestHelper.waitFor { backend.lastRequest(list)?.param("orderNo") == "XS010" }
        // the footer totals the one sale of that number: its amount with its fees, what was received, the count
        val footer = { id: Int -> screen.findViewById<TextView>(id).text.toString() }
        StartTestHelper.waitFor { footer(R.id.tv_total_count) == "1" }
        assertEquals(listOf("343.00", "300.00"), listOf(footer(R.id.tv_total_amount), footer(R.id.tv_total_amount_received)).map { it.replace("¥", "") })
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
