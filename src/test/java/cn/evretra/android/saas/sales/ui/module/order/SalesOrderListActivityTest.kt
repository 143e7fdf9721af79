/*
 * Robolectric tests of the sales order list: its state tabs, its search and filter, the footer
 * totals and the rows of sales. Sales are either preloaded into the shared backend or saved
 * through the order screen first, and then the list is opened. Checks are made on the list
 * requests the backend records under `list`, on footer text and on adapter data. `listShown` waits
 * for the first load to be drawn, so that no late answer to it can replace a search's answer.
 * Where another screen is opened from the list, the list is paused and resumed around it through
 * its controller, as when it leaves and returns to the front.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.SalesOrder

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The sales order list and its filter. */
@RunWith(RobolectricTestRunner::class)
class SalesOrderListActivityTest {

    /**
     * The path of the list request, used to count these requests and to read the latest one.
     */
    private val list = "erp-sell/sell/index"

    /**
     * Runs before every test, so each test starts signed in as OrderTestHelper.signedIn sets up.
     */
    @Before
    fun setUp() = OrderTestHelper.signedIn()

    /** The sales list once its first list is drawn (its footer count set), so that no answer to it comes after a search's. */
    private fun listShown(): SalesOrderListActivity = StartTestHelper.open(SalesOrderListActivity::class.java).also { screen ->
        StartTestHelper.waitFor { screen.findViewById<TextView>(R.id.tv_total_count).text.isNotEmpty() }
    }

    @Test
    fun eachStateTabLoadsAndTheFilterNarrowsTheList() {
        // One sale with goods of 327.50 and a fee of 15.50, of which 300 was received; the footer
        // totals below come from these numbers.
        backend.preload("""{"erp-sell/sell": [{"orderNo": "XS010", "state": "0", "receivedAmount": "300",
            "products": [{"productId": "94011", "price": "65.5", "amount": "327.50"}], "otherAmount": [{"amount": "15.50"}]}]}""")
        // List requests from earlier tests are counted so that states() sees only this test's
        // requests.
        val earlier = StartTestHelper.requestCount(list)
        // A controller is kept so that the list can be paused and resumed around the filter
        // screen.
        val controller = Robolectric.buildActivity(SalesOrderListActivity::class.java).setup()
        val screen = controller.get()
        // The set of state values sent by this test's list requests, with a missing state read as
        // "".
        val states = { backend.requests().filter { it.path == list }.drop(earlier).map { it.param("state") ?: "" }.toSet() }
        StartTestHelper.waitFor { states().isNotEmpty() }
        // The set keeps its first-seen order, so this checks that the first load sends no state
        // filter.
        assertEquals("", states().first())
        val footer = { id: Int -> screen.findViewById<TextView>(id).text.toString() }
        StartTestHelper.waitFor { footer(R.id.tv_total_count).isNotEmpty() } // the first, unfiltered answer is drawn before the filter is sent

        screen.findViewById<View>(R.id.tv_filter).performClick()
        // The intent the filter button started is kept, so the result can be delivered for that
        // request.
        val asked = StartTestHelper.started(SalesOrderListSearchActivity::class.java)
        val filter = StartTestHelper.open(SalesOrderListSearchActivity::class.java, asked)
        filter.findViewById<EditText>(R.id.et_order_no).setText("XS010")
        filter.findViewById<View>(R.id.tv_confirm).performClick()

        // Pausing, delivering the result, then resuming follows the order in which a screen gets a
        // result back when it returns to the front.
        controller.pause()
        // The filter's result intent, set when its confirm was clicked, is handed to the list as
        // RESULT_OK.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).resultIntent)
        controller.resume()
        StartTestHelper.waitFor { backend.lastRequest(list)?.param("orderNo") == "XS010" }
        // the footer totals the one sale of that number: its amount with its fees, what was received, the count
        StartTestHelper.waitFor { footer(R.id.tv_total_count) == "1" }
        // 327.50 + 15.50 = 343.00 in total, with 300.00 received; the ¥ is removed so only numbers
        // are compared.
        assertEquals(listOf("343.00", "300.00"), listOf(footer(R.id.tv_total_amount), footer(R.id.tv_total_amount_received)).map { it.replace("¥", "") })
    }

    /** A draft opened from 全部 and deleted in its detail is gone from 草稿单 when that tab, already loaded, is shown again. */
    @Test
    fun aDraftDeletedFromItsDetailIsGoneFromTheDraftTabShownAgain() {
        // A sale with state "3", so it lists under 草稿单 as well as under 全部.
        backend.preload("""{"erp-sell/sell": [{"id": "88031", "sellId": "88031", "orderNo": "XS031", "state": "3", "customName": "S12钱八",
            "warehouseId": "3", "tdate": "2026-12-14", "products": [{"productId": "94011", "name": "S4苹果", "isFixed": "1", "packageValue": "2", "price": "5", "amount": "10"}]}]}""")
        val controller = Robolectric.buildActivity(SalesOrderListActivity::class.java).setup()
        val screen = controller.get()
        // the tab of that title tapped: the page it shows
        val tab = { title: String ->
            val tabs = ArrayList<View>().also { screen.findViewById<View>(R.id.slidingTabLayout).findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }
            tabs.single().performClick()
            StartTestHelper.waitFor { screen.supportFragmentManager.fragments.filterIsInstance<SalesOrderListFragment>().count { it.userVisibleHint } == 1 }
            screen.supportFragmentManager.fragments.filterIsInstance<SalesOrderListFragment>().single { it.userVisibleHint }
        }
        // A page's list view, read from that fragment's own view.
        val rows = { page: SalesOrderListFragment -> page.requireView().findViewById<RecyclerView>(R.id.recycler_view) }
        // The sellIds a page currently holds, taken from its adapter data.
        val listed = { page: SalesOrderListFragment -> (rows(page).adapter as BaseQuickAdapter<*, *>).data.map { (it as SalesOrder).sellId } }
        // 草稿单 is shown first, so its page has already loaded the draft before it is deleted.
        val drafts = tab("草稿单")
        StartTestHelper.waitFor { "88031" in listed(drafts) }

        val all = tab("全部")
        StartTestHelper.waitFor { "88031" in listed(all) }
        // Clicking the draft's row on 全部 starts its detail screen.
        StartTestHelper.laidOut(rows(all)).findViewHolderForAdapterPosition(listed(all).indexOf("88031"))!!.itemView.performClick()
        // The list is paused while the detail is in front.
        controller.pause()
        val detail = StartTestHelper.open(SalesDetailActivity::class.java, StartTestHelper.started(SalesDetailActivity::class.java))
        StartTestHelper.waitFor { backend.lastRequest("erp-sell/sell/detail")?.param("sellId") == "88031" }
        // The detail is drawn before its operate button is used.
        OrderTestHelper.drawn(detail)
        detail.findViewById<View>(R.id.tv_operate).performClick()
        // The operate button opens a popup window, and its delete item asks for confirmation in a
        // dialog.
        shadowOf(StartTestHelper.context() as android.app.Application).latestPopupWindow.contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        // The detail closes itself once the deletion has gone through.
        StartTestHelper.waitFor { detail.isFinishing }
        assertEquals("88031", backend.lastRequest("erp-sell/sell/delete").param("sellId"))
        // Resuming the list brings it back to the front, as after leaving the detail.
        controller.resume()

        // The same fragment instance comes back, so the draft must be dropped by a reload of the
        // existing page and not by a newly built page.
        assertTrue(drafts === tab("草稿单"))
        StartTestHelper.waitFor { "88031" !in listed(drafts) }
    }

    /** A sale of 10 saved on 赊账 through the app lists its 10 owed (欠款). */
    @Test
    fun aSaleOnCreditListsWhatItOwes() {
        val order = OrderTestHelper.openOrder(OrderTestHelper.goods())
        order.findViewById<EditText>(R.id.et_customer_value).setText("S10赊")
        // The account button opens a dialog that lists the accounts.
        order.findViewById<View>(R.id.tv_account).performClick()
        StartTestHelper.waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recycler_view) != null }
        val accounts = StartTestHelper.laidOut(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view))
        accounts.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // 赊账, the first
        order.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(SalesDetailActivity::class.java) // the sale saved
        // The list is opened only after the sale is saved, so the sale is among the results.
        val screen = listShown()
        screen.findViewById<EditText>(R.id.et_search).setText("S10赊")
        // The first list fragment is the 全部 page that the search fills.
        val all = screen.supportFragmentManager.fragments.filterIsInstance<SalesOrderListFragment>().first()
        val rows = all.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The wait needs both the searched word and exactly one row, so it cannot pass on an
        // earlier answer.
        StartTestHelper.waitFor { backend.lastRequest(list)?.param("word") == "S10赊" && StartTestHelper.rows(rows) == 1 }
        val row = StartTestHelper.laidOut(rows).findViewHolderForAdapterPosition(0)!!.itemView
        // The owed amount shows the full 10 of the sale on credit.
        assertEquals("¥10.00", row.findViewById<TextView>(R.id.tv_owe_amount).text.toString())
    }

    /** Two sales saved through the app for two new customers: a search of one customer's name lists only that sale. */
    @Test
    fun aSearchListsOnlyTheMatchingSale() {
        for (customer in listOf("S10甲", "S10乙")) {
            val order = OrderTestHelper.openOrder(OrderTestHelper.goods())
            order.findViewById<EditText>(R.id.et_customer_value).setText(customer)
            val before = StartTestHelper.requestCount(OrderTestHelper.SAVE)
            order.findViewById<View>(R.id.tv_save).performClick()
            // Each save is waited for before the next order is opened, so both sales exist before
            // the search.
            OrderTestHelper.next(OrderTestHelper.SAVE, before)
        }
        val screen = listShown()
        screen.findViewById<EditText>(R.id.et_search).setText("S10甲")
        val all = screen.supportFragmentManager.fragments.filterIsInstance<SalesOrderListFragment>().first()
        val rows = all.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<SalesOrder, *>
        // Passes only once the search for S10甲 is answered and leaves one sale.
        StartTestHelper.waitFor { backend.lastRequest(list)?.param("word") == "S10甲" && rows.data.size == 1 }
        // The one sale left belongs to the customer searched for.
        assertEquals("S10甲", rows.data.single().customName)
    }

    @Test
    fun filterRefusesAMinimumAboveTheMaximum() {
        val filter = StartTestHelper.open(SalesOrderListSearchActivity::class.java)
        filter.findViewById<EditText>(R.id.et_min).setText("50")
        filter.findViewById<EditText>(R.id.et_max).setText("20")
        // A minimum of 50 above a maximum of 20 is refused on confirm.
        filter.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("金额区间最大金额不能小于最小金额", StartTestHelper.lastToast())
        // After the refusal the filter stays open and does not return a result.
        assertFalse(filter.isFinishing)
    }
}
