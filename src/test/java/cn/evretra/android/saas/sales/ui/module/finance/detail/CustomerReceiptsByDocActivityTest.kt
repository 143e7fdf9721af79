/*
 * Opens the receipt-by-documents screen through its start helper with customer account data, then
 * checks what the screen shows and where its store row leads. Both tests build CustomAccountData,
 * call start from a bare activity and open the intent that call started. The second test clears
 * the saved store first.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.entity.CustomAccountData
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The receipt-by-documents screen as its start opens it. */
@RunWith(RobolectricTestRunner::class)
class CustomerReceiptsByDocActivityTest {

    /** Started for a customer's account data, the screen opens and shows the customer and the amount receivable. */
    @Test
    fun startedForACustomersAccountTheScreenShowsTheCustomerAndAmountReceivable() {
        StartTestHelper.signedIn()
        // The name and the amount set here are read back below unchanged; 150 stays 150, with no
        // decimals added.
        val data = CustomAccountData().apply { custom_id = "961"; custom_name = "赵六"; amount_receivable = "150"; ids.add("D961") }
        // The plain Activity is built and set up only to act as the caller for start.
        CustomerReceiptsByDocActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), data)
        val screen = StartTestHelper.open(CustomerReceiptsByDocActivity::class.java, StartTestHelper.started(CustomerReceiptsByDocActivity::class.java))
        assertEquals("赵六", screen.findViewById<TextView>(R.id.tv_customer_name).text.toString())
        assertEquals("150", screen.findViewById<TextView>(R.id.tv_amount_receivable).text.toString())
    }

    /** With no current store saved, the store row opens the picker of the shops in use. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun withoutAStoreSavedTheStoreRowOpensTheShopPicker() {
        // A zero shop id and an empty name mean no saved store, and that state is what makes the
        // store row open the picker.
        StartTestHelper.signedIn("sp_shop_id" to "0", "sp_shop_name" to "")
        val data = CustomAccountData().apply { custom_id = "962"; custom_name = "孙七"; amount_receivable = "60"; ids.add("D962") }
        CustomerReceiptsByDocActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), data)
        val screen = StartTestHelper.open(CustomerReceiptsByDocActivity::class.java, StartTestHelper.started(CustomerReceiptsByDocActivity::class.java))
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.tv_store))
        // getBooleanExtra falls back to false when the extra is absent, so only an explicit true
        // passes.
        assertTrue(StartTestHelper.started(ShopListActivity::class.java).getBooleanExtra("isFilterShop", false))
    }
}
