/*
 * Checks the supplier pay screen and where its payments show up. Tests open the screen with a
 * supplier id, a name and a total, pick a settlement account, type an amount and press pay. They
 * then read the saved payOrder request. One test first saves two purchases through the purchase
 * order screen, one left owed and one paid from cash. It checks that the statement lists only the
 * owed one, then pays it and finds the payment under the payment tab. Others cover the phone-sized
 * layout, the multi-account keypad and the shop picker opened when no store is saved.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

import android.content.Intent
import android.graphics.Rect
import android.inputmethodservice.KeyboardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.SupplierLogDetail
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivityTest
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderDetailActivity

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Paying a supplier what the reconciliation shows as owed. */
@RunWith(RobolectricTestRunner::class)
class SupplierLogPayActivityTest {

    /** On a phone the account is picked where the screen shows it. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aSupplierIsPaidFromAnAccount() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}]}""")
        val intent = Intent(StartTestHelper.context(), SupplierLogPayActivity::class.java)
                .putExtra("object_id", "12").putExtra("supplierName", "果园").putExtra("TotalAmount", 80.0)
        val screen = StartTestHelper.open(SupplierLogPayActivity::class.java, intent)
        val accounts = screen.findViewById<RecyclerView>(R.id.rcy_account)
        // A holder exists only once the account list has bound a row, so this also waits for the
        // accounts to arrive.
        StartTestHelper.waitFor { accounts.findViewHolderForAdapterPosition(0) != null }
        val row = accounts.findViewHolderForAdapterPosition(0)!!.itemView
        // Asks the parents to scroll the row into view the way a user would.
        row.requestRectangleOnScreen(Rect(0, 0, row.width, row.height), true)
        StartTestHelper.waitFor { true }
        val shown = Rect()
        // getGlobalVisibleRect returns false for a view entirely off screen, and a partly hidden
        // row gives a shorter rect, so either case fails here on the 360 by 740 dp screen.
        assertTrue("现金 lies outside the window", row.height > 0 && row.getGlobalVisibleRect(shown) && shown.height() == row.height)
        row.performClick()
        screen.findViewById<EditText>(R.id.et_amount).setText("80")
        screen.findViewById<View>(R.id.btn_pay).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        val pay = backend.lastRequest("erp-finance/payOrder/add")
        assertEquals("12", pay.param("dealUserId"))
        // Supplier payments go out with dealUserType 1.
        assertEquals("1", pay.param("dealUserType"))
        val account = pay.params.getAsJsonArray("accounts")[0].asJsonObject
        assertEquals("5", account.get("accountId").asString)
        assertEquals("80", account.get("amount").asString)
    }

    /** 多账户: the accounts show in their order, a tap on an account's name moves the keypad to it, and each account pays what was typed in its row. */
    @Test
    fun aSupplierIsPaidFromSeveralAccounts() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_shop_settings" to "{}")
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "61", "name": "现金甲", "accountTypeId": "1"},
            {"accountId": "62", "name": "微信甲", "accountTypeId": "4"}, {"accountId": "63", "name": "银行甲", "accountTypeId": "2"}]}""")
        val intent = Intent(StartTestHelper.context(), SupplierLogPayActivity::class.java)
                .putExtra("object_id", "12").putExtra("supplierName", "果园").putExtra("TotalAmount", 80.0)
        val screen = StartTestHelper.open(SupplierLogPayActivity::class.java, intent)
        val accounts = screen.findViewById<RecyclerView>(R.id.rcy_account)
        StartTestHelper.waitFor { StartTestHelper.rows(accounts) >= 4 }
        val mine = StartTestHelper.multipleAccounts(screen, "甲")
        assertEquals(listOf("现金甲", "微信甲", "银行甲"), mine.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        val keypad = screen.findViewById<KeyboardView>(R.id.keyboard_view)
        val keys = StartTestHelper.keys(keypad)
        // Here the tap lands on an account's name, not its amount field, and still moves the
        // keypad. 25 goes to the second account and 55 to the third, leaving the first at 0.
        StartTestHelper.tap(screen.window, mine[1].findViewById(R.id.tv_name))
        "25".forEach { keys.onKey(it.code, null) }
        StartTestHelper.tap(screen.window, mine[2].findViewById(R.id.tv_name))
        "55".forEach { keys.onKey(it.code, null) }
        keys.onKey(keypad.keyboard.keys.first { it.label?.toString() == "确定" }.codes[0], null)
        screen.findViewById<View>(R.id.btn_pay).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        val paid = backend.lastRequest("erp-finance/payOrder/add").params.getAsJsonArray("accounts").map { it.asJsonObject }
                .associate { it.get("accountId").asString to it.get("amount").asString }
        // Looked up by id: 61 stays at 0, 62 gets 25 and 63 gets 55, and 25 + 55 = 80 matches the
        // total passed in.
        assertEquals(listOf("0", "25", "55"), listOf("61", "62", "63").map { paid[it] })
    }

    /** The statement (对账) shows a purchase saved through the app as owed (one paid in full at 采购开单 is not), and a payment saved on the pay screen under 付款单据. */
    @Test
    fun aPurchaseIsOwedAndAPaymentIsListedOnTheStatement() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "5", "name": "现金", "accountTypeId": "1"}]}""")
        // Four at 6 makes the 24 that must show as owed. The second purchase below is five at 6,
        // making 30.
        val pear = GoodsItem().apply { productId = "25004"; name = "梨"; isFixed = "1"; packageValue = "4"; price = "6"; amount = "24" }
        PurchaseOrderActivityTest.save(StartTestHelper.open(PurchaseOrderActivity::class.java), pear)
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java)
        // This purchase is saved without picking an account, so its id is the one the statement
        // must list as owed.
        val bought = backend.records("erp-buy/buy").last().get("id").asString
        // Offers a cash account to the purchase screen's account picker, so the second purchase
        // can be paid in full.
        backend.preload("""{"erp-buy/buy/account": [{"accountId": "A5", "name": "现金", "accountTypeId": "1"}]}""")
        val paying = StartTestHelper.open(PurchaseOrderActivity::class.java)
        // The block picks the cash account before the purchase is submitted, so this purchase is
        // settled at once.
        PurchaseOrderActivityTest.save(paying, GoodsItem().apply { productId = "25004"; name = "梨"; isFixed = "1"; packageValue = "5"; price = "6"; amount = "30" }) {
            val asked = StartTestHelper.requestCount("erp-buy/buy/account/getBuyUsuallyAccountList")
            paying.findViewById<View>(R.id.ll_account).performClick()
            // Waits for an account-list request beyond the count taken before the click, then lets
            // the dialog settle before its rows are read.
            OrderTestHelper.next("erp-buy/buy/account/getBuyUsuallyAccountList", asked)
            OrderTestHelper.settle()
            StartTestHelper.laidOut(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)).findViewHolderForAdapterPosition(1)!!.itemView.performClick() // 现金 (0 is 赊账)
            Thread.sleep(900) // 提交 is dropped within 800 ms of the first purchase's 提交 (ClickUtils)
        }
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java)
        val paidInFull = backend.records("erp-buy/buy").last().get("id").asString
        // Opens the statement with the supplierId extra, while the pay screen below is given
        // object_id.
        val statement = StartTestHelper.open(SupplierLogDetailNewActivity::class.java,
                Intent(StartTestHelper.context(), SupplierLogDetailNewActivity::class.java).putExtra("supplierId", "12").putExtra("supplierName", "果园"))
        val docs = statement.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { docs.data.any { (it as SupplierLogDetail).dealId == bought } }
        assertEquals("24", (docs.data.first { (it as SupplierLogDetail).dealId == bought } as SupplierLogDetail).amountTopay)
        assertTrue(docs.data.none { (it as SupplierLogDetail).dealId == paidInFull }) // 欠款 lists what still owes: not the purchase paid in full

        val intent = Intent(StartTestHelper.context(), SupplierLogPayActivity::class.java)
                .putExtra("object_id", "12").putExtra("supplierName", "果园").putExtra("TotalAmount", 24.0)
        val screen = StartTestHelper.open(SupplierLogPayActivity::class.java, intent)
        val accounts = screen.findViewById<RecyclerView>(R.id.rcy_account)
        // Lays the list out on each check, so a bound first row can be found.
        StartTestHelper.waitFor { StartTestHelper.laidOut(accounts).findViewHolderForAdapterPosition(0) != null }
        accounts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<EditText>(R.id.et_amount).setText("24")
        screen.findViewById<View>(R.id.btn_pay).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        val paid = backend.records("erp-finance/payOrder").last().get("id").asString
        // view_pay switches the statement to payment documents. The same adapter must then list
        // the new payment id as a dealId, with amountPaid 24.
        statement.findViewById<View>(R.id.view_pay).performClick()
        StartTestHelper.waitFor { docs.data.any { (it as SupplierLogDetail).dealId == paid } }
        assertEquals("24", (docs.data.first { (it as SupplierLogDetail).dealId == paid } as SupplierLogDetail).amountPaid)
    }

    /** With no current store saved, the store row opens the picker of the shops in use. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun withoutAStoreSavedTheStoreRowOpensTheShopPicker() {
        // Empty shop id and name leave no current store for the screen to show.
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_shop_id" to "", "sp_shop_name" to "")
        val screen = StartTestHelper.open(SupplierLogPayActivity::class.java, Intent(StartTestHelper.context(), SupplierLogPayActivity::class.java)
                .putExtra("object_id", "12").putExtra("supplierName", "果园").putExtra("TotalAmount", 80.0))
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.tv_shop_name))
        // The picker must be asked to list only the shops in use, through isFilterShop set to
        // true.
        assertTrue(StartTestHelper.started(ShopListActivity::class.java).getBooleanExtra("isFilterShop", false))
    }
}
