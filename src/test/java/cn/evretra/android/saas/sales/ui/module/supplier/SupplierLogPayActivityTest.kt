/*
 * Tests the supplier payment screen, opened from a supplier's statement by its receipts button.
 * One test picks the multiple-accounts entry and types an amount for each account in the dialog.
 * It then checks that the supplierPay request carries one choose entry per account, plus their
 * sum. The other test starts with no saved store and picks a shop through ShopListActivity. It
 * then checks that the account row opens AccountListMultipleActivity. Picker results are delivered
 * with receiveResult in place of the picker screens returning.
 */
package cn.evretra.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.ui.module.common.AccountListMultipleActivity
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity
import cn.evretra.android.saas.sales.util.Constant

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** 供应商付款: paying a supplier from several accounts (多账户). */
@RunWith(RobolectricTestRunner::class)
class SupplierLogPayActivityTest {

    /** The amounts typed per account in the 多账户 dialog are sent as choose, and their sum as the amount paid. */
    @Test
    fun aPaymentFromSeveralAccountsSendsEachAccountsAmountAndTheirSum() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_shop_id" to "S1P881", "sp_shop_name" to "八八一店")
        // Both preloaded accounts carry the same shopId as the session's shop.
        backend.preload("""{"erp-finance/accountLog/account": [{"accountId": "S1A1", "name": "现金丁", "accountTypeId": "1", "shopId": "S1P881"},
            {"accountId": "S1A2", "name": "微信丁", "accountTypeId": "4", "shopId": "S1P881"}]}""")
        val supplier = Supplier().apply { supplierId = "S1S1"; name = "果园丁" }
        val statement = StartTestHelper.open(SupplierLogDetailActivity::class.java,
                Intent(StartTestHelper.context(), SupplierLogDetailActivity::class.java).putExtra("supplier", supplier))
        statement.findViewById<View>(R.id.btn_receipts).performClick() // 收款
        val screen = StartTestHelper.open(SupplierLogPayActivity::class.java, StartTestHelper.started(SupplierLogPayActivity::class.java))
        screen.findViewById<View>(R.id.vg_account).performClick()
        // The account list hands back the 多账户 entry as picked (started without a type, it adds no such row of its own).
        val picker = shadowOf(screen).nextStartedActivityForResult
        // Returns Constant.multipleAccount as the picked account, so confirming opens the
        // per-account dialog instead of paying at once.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("account", Constant.multipleAccount))
        screen.findViewById<View>(R.id.btn_confirm).performClick()
        // Waits for a dialog whose account list has rows; ?: 0 treats a missing dialog or list as
        // having none.
        StartTestHelper.waitFor { ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(R.id.vg_account_list)?.childCount ?: 0 > 0 }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val rows = dialog.customView!!.findViewById<ViewGroup>(R.id.vg_account_list)
        // Finds the amount field of the row showing this account name; single() fails if the name
        // is missing or shown twice.
        fun amount(name: String) = (0 until rows.childCount).map { rows.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.tv_type_name).text.toString() == name }.findViewById<EditText>(R.id.et_amount)
        amount("现金丁").setText("30")
        amount("微信丁").setText("20.5")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // Waits for this supplier's pay ask specifically, not any other supplierPay ask.
        StartTestHelper.waitFor { backend.requests().any { it.path == "financialLog/supplierPay" && it.param("supplier_id") == "S1S1" } }
        val pay = backend.lastRequest("financialLog/supplierPay")
        // choose holds accountId and price per account in the dialog's row order, e.g. first
        // account 30, second 20.5.
        assertEquals(listOf("S1A1" to "30", "S1A2" to "20.5"), pay.params.getAsJsonArray("choose")?.map { it.asJsonObject }
                ?.map { it["accountId"].asString to it["price"].asString })
        // The amount is the sum written with two decimals: 30 + 20.5 gives "50.50".
        assertEquals("50.50", pay.param("amount"))
    }

    /** With no current store saved, the store row opens the shop picker, and with a shop picked there the account row opens the accounts. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun withoutAStoreSavedTheStorePickedOnTheScreenLetsTheAccountBeChosen() {
        // Shop id "0" and an empty name mean no current store, so the store has to be chosen on
        // the screen.
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_shop_id" to "0", "sp_shop_name" to "")
        backend.preload("""{"erp-finance/shop/getSellShopList": [{"shopId": "S5P883", "name": "八八三店", "state": "0"}]}""")
        val statement = StartTestHelper.open(SupplierLogDetailActivity::class.java, Intent(StartTestHelper.context(), SupplierLogDetailActivity::class.java)
                .putExtra("supplier", Supplier().apply { supplierId = "S5S1"; name = "果园戊" }))
        statement.findViewById<View>(R.id.btn_receipts).performClick()
        val screen = StartTestHelper.open(SupplierLogPayActivity::class.java, StartTestHelper.started(SupplierLogPayActivity::class.java))
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.tv_store))
        val shops = StartTestHelper.started(ShopListActivity::class.java)
        val picker = StartTestHelper.open(ShopListActivity::class.java, shops)
        val rows = picker.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.any { (it as Shop).name == "八八三店" } }
        // Laying the list out creates the row's view holder, and clicking it picks the shop.
        StartTestHelper.laidOut(rows).findViewHolderForAdapterPosition((rows.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as Shop).name == "八八三店" })!!.itemView.performClick()
        // Delivers the shop picker's result to the payment screen, which then shows the shop name.
        shadowOf(screen).receiveResult(shops, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("八八三店", screen.findViewById<TextView>(R.id.tv_store).text.toString())
        Thread.sleep(900) // a second tap within 800 ms is dropped
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.vg_account))
        // The account picker starting is the check that a store picked on the screen is enough to
        // choose an account.
        StartTestHelper.started(AccountListMultipleActivity::class.java)
    }
}
