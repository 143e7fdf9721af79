package cn.evretra.android.saas.sales.ui.module.returnx

import android.content.Intent
import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 22: returning a sale's goods, as the sale's detail opens the return screen. */
@RunWith(RobolectricTestRunner::class)
class SalesReturnOrderActivityTest {

    private val save = "erp-sell/sellReturn/save"

    @Before
    fun setUp() = OrderTestHelper.signedIn()

    private fun open(): SalesReturnOrderActivity {
        val sale = SalesOrder().apply {
            sellId = "5"
            products = arrayListOf(OrderTestHelper.goods().apply {
                id = "51"; returnableQuantity = "2"; returnableAmount = "10"; returnableWeight = "0"
            })
        }
        return StartTestHelper.open(SalesReturnOrderActivity::class.java,
                Intent(StartTestHelper.context(), SalesReturnOrderActivity::class.java).putExtra("object_sales_order", sale))
    }

    @Test
    fun returnOfTheSoldLineIsSavedAgainstTheSale() {
        val screen = open()
        screen.findViewById<EditText>(R.id.et_paid_amount).setText("0")
        screen.findViewById<View>(R.id.tv_return_goods).performClick()

        StartTestHelper.waitFor { backend.lastRequest(save) != null }
        val request = backend.lastRequest(save)
        assertEquals("5", request.param("sellId"))
        assertEquals("0", request.param("state"))
    }

    @Test
    fun refundAboveTheReturnedGoodsOrWithoutAnAccountIsRefused() {
        val screen = open()
        screen.findViewById<EditText>(R.id.et_paid_amount).setText("")
        screen.findViewById<View>(R.id.tv_return_goods).performClick()
        assertEquals("请输入实退金额", StartTestHelper.lastToast())

        screen.findViewById<EditText>(R.id.et_paid_amount).setText("8")
        screen.findViewById<View>(R.id.tv_return_goods).performClick()
        assertEquals("请选择结算账户", StartTestHelper.lastToast())
        assertEquals(0, StartTestHelper.requestCount(save))
    }
}
