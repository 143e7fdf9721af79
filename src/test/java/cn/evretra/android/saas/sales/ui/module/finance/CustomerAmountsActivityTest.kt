/*
 * Tests the receivables screens: CustomerAmountsActivity, CustomerAccountDetailActivity,
 * CustomerLogPayActivity and TodayCustomLogListActivity. Most tests preload finance records on the
 * backend and open each screen from the Intent its predecessor's tap launched. One test first
 * saves real sales through OrderTestHelper, so the owed amounts come from the app's own saves.
 * Assertions read the data of BaseQuickAdapter lists and the request parameters the backend last
 * received. Amounts shown as text are stripped to digits and dots before they are compared.
 */
package cn.evretra.android.saas.sales.ui.module.finance

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.CustomerDoc
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.ui.module.finance.detail.CustomerAccountDetailActivity
import cn.evretra.android.saas.sales.ui.module.finance.detail.CustomerLogPayActivity

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The receivables list shows a debtor, whose account opens on its owed orders. */
@RunWith(RobolectricTestRunner::class)
class CustomerAmountsActivityTest {

    @Test
    fun aDebtorOpensOnItsOwedOrders() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        // Customer 931 owes 120. The owed list also holds an order of customer 932, which the
        // account screen must not show.
        backend.preload("""{"erp-finance/customFinancial/customList": [{"customId": "931", "name": "王五", "amountOwed": "120"}],
            "erp-finance/customFinancial/customOwedList": [{"id": "D1", "customId": "931", "dealOrderNo": "XS1", "owedAmount": "120"},
                {"id": "D2", "customId": "932", "dealOrderNo": "XS2", "owedAmount": "5"}]}""")
        val amounts = StartTestHelper.open(CustomerAmountsActivity::class.java)
        val rows = amounts.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.any { (it as Customer).customId == "931" } }
        val row = (rows.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as Customer).customId == "931" }
        // onItemClick is called directly with the adapter and the index found above, as a tap on
        // that row would call it.
        amounts.onItemClick(rows.adapter as BaseQuickAdapter<*, *>, rows, row)

        val account = StartTestHelper.open(CustomerAccountDetailActivity::class.java, StartTestHelper.started(CustomerAccountDetailActivity::class.java))
        val orders = account.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { orders.data.isNotEmpty() }
        // The account screen must ask for the owed orders of the clicked customer only.
        assertEquals("931", backend.lastRequest("erp-finance/customFinancial/customOwedList").param("customId"))
        assertEquals(listOf("XS1"), orders.data.map { (it as cn.evretra.android.saas.sales.entity.CustomerDoc).dealOrderNo })
        assertEquals("欠款1笔", account.findViewById<android.widget.TextView>(R.id.tv_count_owe).text.toString()) // the statement's count of its owed orders
    }

    @Test
    fun aSavedReceiptIsListedUnderReceiptsWithItsSum() {
        // The signed-in user id 9 matches the user record preloaded below.
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_shop_settings" to "{}", "sp_user_id" to "9")
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}],
            "erp-admin/user": [{"id": "9", "name": "赵六", "adminToken": "token-test"}],
            "erp-admin/openFile/checkWork": [{"openDate": "2026-12-14"}]}""")
        val customer = Customer().apply { customId = "945"; name = "钱八" }
        val account = StartTestHelper.open(CustomerAccountDetailActivity::class.java,
                android.content.Intent(StartTestHelper.context(), CustomerAccountDetailActivity::class.java).putExtra("customer", customer))
        // Tapping the receipts action opens CustomerLogPayActivity for this customer.
        account.findViewById<android.view.View>(R.id.tv_receipts).performClick()
        val pay = StartTestHelper.open(CustomerLogPayActivity::class.java, StartTestHelper.started(CustomerLogPayActivity::class.java))
        val accounts = StartTestHelper.laidOut(pay.findViewById<RecyclerView>(R.id.rcy_account))
        StartTestHelper.waitFor { StartTestHelper.rows(accounts) >= 1 }
        // Position 0 is the only account preloaded, id 5.
        StartTestHelper.laidOut(accounts).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        pay.findViewById<android.widget.EditText>(R.id.et_amount).setText("80")
        pay.findViewById<android.view.View>(R.id.btn_pay).performClick()
        StartTestHelper.waitFor { pay.isFinishing }

        account.findViewById<android.view.View>(R.id.view_pay).performClick() // 收款
        val rows = account.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { rows.data.size == 1 && (rows.data[0] as cn.evretra.android.saas.sales.entity.CustomerDoc).dealTypeId == "6" } // the receipt, opened as one
        val receipt = rows.data.single() as cn.evretra.android.saas.sales.entity.CustomerDoc
        // The receipt's amount received must be the 80 typed.
        assertEquals(80.0, receipt.amountReceived!!.toDouble(), 0.0)
        assertEquals("赵六", receipt.receiptUserName) // 收款人: the signed-in user
        // Everything but digits and dots is stripped from the period total, so a label or currency
        // sign around 80.00 leaves 80.00, read as 80.0.
        assertEquals(80.0, account.findViewById<android.widget.TextView>(R.id.tv_amount_receipt).text.toString().replace(Regex("[^0-9.]"), "").toDouble(), 0.0) // 本期收款
    }

    /** A sale on credit saved through the app for a new customer is owed in 客户帐款 (not the customer's other sale, paid in full), offered to 收款, and paid off by a receipt. */
    @Test
    fun aSaleOnCreditIsOwedUntilAReceiptPaysItOff() {
        OrderTestHelper.signedIn()
        val order = OrderTestHelper.openOrder(OrderTestHelper.goods())
        // A new customer name is typed into this sale; both sales below must end up on the one
        // customer with this name.
        order.findViewById<EditText>(R.id.et_customer_value).setText("S56赊")
        order.findViewById<View>(R.id.tv_account).performClick()
        StartTestHelper.waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recycler_view) != null }
        StartTestHelper.laidOut(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)).findViewHolderForAdapterPosition(0)!!.itemView.performClick() // 赊账
        order.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(SalesDetailActivity::class.java) // the sale saved
        val cash = OrderTestHelper.openOrder(OrderTestHelper.goods().apply { amount = "25" }) // the same customer's second sale, paid on the default 现金
        cash.findViewById<EditText>(R.id.et_customer_value).setText("S56赊")
        val found = cash.findViewById<RecyclerView>(R.id.rv_customer)
        // The customer search must find exactly the one customer the first sale created; picking
        // it makes both sales share that customer.
        StartTestHelper.waitFor { StartTestHelper.rows(found) == 1 }
        StartTestHelper.laidOut(found).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        cash.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(SalesDetailActivity::class.java)
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}]}""")

        val amounts = StartTestHelper.open(CustomerAmountsActivity::class.java)
        val rows = amounts.findViewById<RecyclerView>(R.id.recycler_view)
        val owing = { (rows.adapter as BaseQuickAdapter<*, *>).data.map { it as Customer }.firstOrNull { it.name == "S56赊" } }
        StartTestHelper.waitFor { owing() != null }
        // Only the credit sale is owed, 10 in all; the second sale, paid in cash, adds nothing.
        assertEquals(10.0, owing()!!.amountOwed.toDouble(), 0.0)
        // Opens the account through the same item click a tap would give, at that customer's row.
        amounts.onItemClick(rows.adapter as BaseQuickAdapter<*, *>, rows, (rows.adapter as BaseQuickAdapter<*, *>).data.indexOf(owing()))
        val account = StartTestHelper.open(CustomerAccountDetailActivity::class.java, StartTestHelper.started(CustomerAccountDetailActivity::class.java))
        val orders = account.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { orders.data.isNotEmpty() }
        assertEquals(listOf(10.0), orders.data.map { (it as CustomerDoc).owedAmount!!.toDouble() }) // the sale, owing all

        account.findViewById<View>(R.id.tv_receipts).performClick() // 收款, offered what is owed
        val pay = StartTestHelper.open(CustomerLogPayActivity::class.java, StartTestHelper.started(CustomerLogPayActivity::class.java))
        // The payable amount offered must equal the 10 owed, shown with two decimals.
        StartTestHelper.waitFor { pay.findViewById<TextView>(R.id.tv_payable_amount).text.toString().replace(Regex("[^0-9.]"), "") == "10.00" }
        val accounts = StartTestHelper.laidOut(pay.findViewById<RecyclerView>(R.id.rcy_account))
        StartTestHelper.waitFor { StartTestHelper.rows(accounts) >= 2 }
        StartTestHelper.laidOut(accounts).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Pay all fills in the full payable amount, so the receipt clears the debt.
        pay.findViewById<View>(R.id.tv_pay_all).performClick()
        pay.findViewById<View>(R.id.btn_pay).performClick()
        StartTestHelper.waitFor { pay.isFinishing }

        // Counted before the list reopens, so next waits for the fresh screen's own list request
        // rather than an earlier one.
        val before = StartTestHelper.requestCount("erp-finance/customFinancial/customList")
        val paid = StartTestHelper.open(CustomerAmountsActivity::class.java)
        OrderTestHelper.next("erp-finance/customFinancial/customList", before)
        OrderTestHelper.settle()
        // After the receipt the customer owes nothing and drops out of the list.
        assertTrue((paid.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>).data.none { (it as Customer).name == "S56赊" }) // no longer owing
    }

    @Test
    fun todaysDebtorsOpenOnTheirAccount() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        // The #envelope key preloads the today endpoint's answer as one object holding customList.
        backend.preload("""{"erp-finance/customFinancial/todayCustomOwedList#envelope": [{"customList": [{"customId": "933", "name": "孙七"}]}]}""")
        val amounts = StartTestHelper.open(CustomerAmountsActivity::class.java)
        amounts.findViewById<android.view.View>(R.id.tv_today_owe_count).performClick()
        val today = StartTestHelper.open(TodayCustomLogListActivity::class.java, StartTestHelper.started(TodayCustomLogListActivity::class.java))
        val rows = today.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { rows.data.any { (it as Customer).customId == "933" } }
        // The view argument is null; only the adapter and the position pick the customer.
        today.onItemClick(rows, null, rows.data.indexOfFirst { (it as Customer).customId == "933" })
        val account = StartTestHelper.started(CustomerAccountDetailActivity::class.java)
        // The launched Intent carries the whole customer under the customer extra.
        assertEquals("孙七", (account.getSerializableExtra("customer") as Customer).name)
    }
}
