/*
 * Checks the customer statement print screen. It loads the customer's opening balance and owed
 * orders from the backend, refuses to print when nothing is picked, sends the picked ids to the
 * cloud printer and pages its list. The first test walks through pick-all and then print. The
 * second preloads more rows than one page and scrolls to the end to pull in the second page.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.CustomerDoc

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A customer's statement of all owed orders goes to the cloud printer; nothing goes out unpicked. */
@RunWith(RobolectricTestRunner::class)
class CustomerLogPrintSelectActivityTest {

    @Test
    fun theStatementOfAllOwedOrdersIsSentToTheCloudPrinter() {
        // Printer type E with a saved cloud printer id sends printing to the xpPrint request,
        // whose device_id must be that id.
        StartTestHelper.signedIn("sp_printer_type" to "E", "sp_cloud_printer_id" to "SN7")
        backend.preload("""{"erp-admin/custom": [{"customId": "941", "name": "赵六", "initAmount": "8"}],
            "erp-finance/customFinancial/customOwedList": [{"id": "P1", "customId": "941", "owedAmount": "30"},
            {"id": "P2", "customId": "941", "owedAmount": "12"}]}""")
        val intent = Intent(StartTestHelper.context(), CustomerLogPrintSelectActivity::class.java)
                .putExtra("customerId", "941").putExtra("customerName", "赵六").putExtra("shopId", "1")
        val screen = StartTestHelper.open(CustomerLogPrintSelectActivity::class.java, intent)
        val docs = screen.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { docs.data.isNotEmpty() }
        // The custom record's initAmount of 8 is shown after the ¥ sign with no decimals added.
        assertEquals("期初余额：¥8", screen.findViewById<TextView>(R.id.tv_initial_balance).text.toString()) // the customer's opening balance
        // Laying the list out lets the adapter reach its end and fire load-more.
        StartTestHelper.laidOut(screen.findViewById<RecyclerView>(R.id.recycler_view))
        StartTestHelper.requestCountAfterAWhile("") // the load-more after the short first page asks for the next page
        screen.findViewById<View>(R.id.btn_print).performClick()
        assertEquals("请选择打印单据!", StartTestHelper.lastToast())
        // Zero print requests after a pause show that the refusal happens before anything is sent.
        assertEquals(0, StartTestHelper.requestCountAfterAWhile("xpPrint/customCheckXpPrint"))

        // Select-all picks both owed orders, P1 and P2, in list order.
        screen.findViewById<View>(R.id.tv_select_all).performClick()
        screen.findViewById<View>(R.id.btn_print).performClick()
        StartTestHelper.waitFor { StartTestHelper.requestCount("xpPrint/customCheckXpPrint") == 1 }
        val print = backend.lastRequest("xpPrint/customCheckXpPrint")
        assertEquals("P1,P2", print.param("ids")) // each owed order once, though the list asked for more
        assertEquals("SN7", print.param("device_id"))
        assertEquals("941", print.param("customId"))
    }

    /** A customer with 205 owed orders: scrolled to the end of the first 200, the list shows the last five, each once. */
    @Test
    fun rowsPastTheFirstPageOf200AreShown() {
        StartTestHelper.signedIn()
        // Orders Q1 to Q205 for customer 942 are preloaded, each owing 1.
        backend.preload("{\"erp-finance/customFinancial/customOwedList\": [" +
                (1..205).joinToString { """{"id": "Q$it", "customId": "942", "owedAmount": "1"}""" } + "]}")
        val screen = StartTestHelper.open(CustomerLogPrintSelectActivity::class.java, Intent(StartTestHelper.context(),
                CustomerLogPrintSelectActivity::class.java).putExtra("customerId", "942").putExtra("shopId", "1"))
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        val docs = list.adapter as BaseQuickAdapter<CustomerDoc, *>
        // The first page stops at 200 rows, leaving five for the next load.
        StartTestHelper.waitFor { docs.data.size == 200 }
        // Bringing row 199 into view and laying the list out lets the adapter reach its last row
        // and ask for the next page.
        list.scrollToPosition(199)
        StartTestHelper.laidOut(list)
        StartTestHelper.waitFor { docs.data.size == 205 }
        // A further pause lets any extra page answer land, so a repeated load would show up as
        // duplicated ids in the check below.
        StartTestHelper.requestCountAfterAWhile("")
        // The ids must run from Q1 to Q205 in order, with no gaps or repeats.
        assertEquals((1..205).map { "Q$it" }, docs.data.map { it.id })
    }
}
