package cn.evretra.android.saas.sales.ui.module.returnx

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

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

    /** On a 360x740dp phone the sold line shows as a row and 退货 lies within the window. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun returnOfTheSoldLineIsSavedAgainstTheSale() {
        val screen = open()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val rows = screen.findViewById<RecyclerView>(R.id.goodsListView)
        assertTrue(rows.childCount > 0 && rows.getChildAt(0).height > 0)
        val button = screen.findViewById<View>(R.id.tv_return_goods)
        assertTrue(button.height > 0 && Rect().let { button.getGlobalVisibleRect(it) && it.height() == button.height })
        screen.findViewById<EditText>(R.id.et_paid_amount).setText("0")
        screen.findViewById<View>(R.id.tv_return_goods).performClick()

        StartTestHelper.waitFor { backend.lastRequest(save) != null }
        val request = backend.lastRequest(save)
        assertEquals("5", request.param("sellId"))
        assertEquals("0", request.param("state"))
    }

    /** Job 22: 操作 → 退货 on a sale saved on 开单 offers its line with the 2 sold, worth 10. */
    @Test
    fun returnFromASaleSavedOnTheOrderOffersItsLinesWithTheirCounts() {
        OrderTestHelper.openOrder(OrderTestHelper.goods("S22梨")).findViewById<View>(R.id.tv_save).performClick()
        val sale = StartTestHelper.open(SalesDetailActivity::class.java, StartTestHelper.started(SalesDetailActivity::class.java))
        OrderTestHelper.drawn(sale)
        sale.findViewById<View>(R.id.tv_operate).performClick()
        shadowOf(StartTestHelper.context() as android.app.Application).latestPopupWindow.contentView.findViewById<View>(R.id.tv_return).performClick()
        val screen = StartTestHelper.open(SalesReturnOrderActivity::class.java, StartTestHelper.started(SalesReturnOrderActivity::class.java))
        assertEquals(listOf("S22梨" to "2"), screen.returnList.map { it.name to it.packageValue })
        assertEquals(listOf("10"), screen.returnList.map { it.amount })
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

    @Test
    fun theChosenReasonAndItsNoteGoWithTheReturn() {
        backend.preload("""{"erp-sell/app/getReturnReason": [{"reasonId": "921", "content": "坏果"}]}""")
        val screen = open()
        screen.findViewById<View>(R.id.vg_return_reason).performClick()
        val asked = StartTestHelper.started(ReturnReasonActivity::class.java)
        val reasons = StartTestHelper.open(ReturnReasonActivity::class.java, asked)
        StartTestHelper.waitFor { reasons.findViewById<View>(921) != null }
        reasons.findViewById<View>(921).performClick()
        reasons.findViewById<EditText>(R.id.et_desc).setText("烂了")
        reasons.findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(screen).receiveResult(asked, shadowOf(reasons).resultCode, shadowOf(reasons).resultIntent)

        val before = StartTestHelper.requestCount(save)
        screen.findViewById<EditText>(R.id.et_paid_amount).setText("0")
        screen.findViewById<View>(R.id.tv_return_goods).performClick()
        val request = OrderTestHelper.next(save, before)
        assertEquals("921", request.param("reasonId"))
        assertEquals("烂了", request.param("defineReason"))
    }
}
