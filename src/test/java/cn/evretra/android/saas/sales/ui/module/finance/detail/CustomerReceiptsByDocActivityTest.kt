package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.entity.CustomAccountData

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The receipt-by-documents screen as its start opens it. */
@RunWith(RobolectricTestRunner::class)
class CustomerReceiptsByDocActivityTest {

    /** Started for a customer's account data, the screen opens and shows the customer and the amount receivable. */
    @Test
    fun startedForACustomersAccountTheScreenShowsTheCustomerAndAmountReceivable() {
        StartTestHelper.signedIn()
        val data = CustomAccountData().apply { custom_id = "961"; custom_name = "赵六"; amount_receivable = "150"; ids.add("D961") }
        CustomerReceiptsByDocActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), data)
        val screen = StartTestHelper.open(CustomerReceiptsByDocActivity::class.java, StartTestHelper.started(CustomerReceiptsByDocActivity::class.java))
        assertEquals("赵六", screen.findViewById<TextView>(R.id.tv_customer_name).text.toString())
        assertEquals("150", screen.findViewById<TextView>(R.id.tv_amount_receivable).text.toString())
    }
}
