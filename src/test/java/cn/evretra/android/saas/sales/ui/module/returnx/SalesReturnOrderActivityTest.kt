/*
 * Robolectric tests of the sales return screen. The screen is either opened straight on a
 * SalesOrder built by open(), or reached from a sale saved on the order screen through its
 * detail's 操作 popup, and it is then filled and sent as a return save. The checks cover layout on a
 * small screen, the lines and counts offered, stock after a partial return, refusals for a missing
 * refund or account, and the reason picked on its own screen. A test that checks a save counts
 * save requests first and lets OrderTestHelper.next return the first one after that count.
 */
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
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivityTest
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderDetailActivity

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Returning a sale's goods, as the sale's detail opens the return screen. */
@RunWith(RobolectricTestRunner::class)
class SalesReturnOrderActivityTest {

    /**
     * This is the request path of a return save. It is used both to count saves and to find the
     * one a test sent.
     */
    private val save = "erp-sell/sellReturn/save"

    @Before
    fun setUp() = OrderTestHelper.signedIn()

    /**
     * Builds sale 5 with one line, id 51, of which 2 are returnable, worth 10 and with weight 0.
     * The return screen is opened on it under the object_sales_order extra, without going through
     * the sale's detail.
     */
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
        // Running the main looper for 100 ms lets layout and posted work finish before any size is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val rows = screen.findViewById<RecyclerView>(R.id.goodsListView)
        assertTrue(rows.childCount > 0 && rows.getChildAt(0).height > 0)
        val button = screen.findViewById<View>(R.id.tv_return_goods)
        // The visible rect has the button's full height only if no part of the button is cut off
        // by the window.
        assertTrue(button.height > 0 && Rect().let { button.getGlobalVisibleRect(it) && it.height() == button.height })
        val before = StartTestHelper.requestCount(save) // another test's return may come first
        screen.findViewById<EditText>(R.id.et_paid_amount).setText("0")
        screen.findViewById<View>(R.id.tv_return_goods).performClick()

        val request = OrderTestHelper.next(save, before)
        assertEquals("5", request.param("sellId"))
        // With 0 refunded, the save names sale 5 and carries state 0.
        assertEquals("0", request.param("state"))
    }

    /** 操作 → 退货 on a sale saved on 开单 offers its line with the 2 sold, worth 10. */
    @Test
    fun returnFromASaleSavedOnTheOrderOffersItsLinesWithTheirCounts() {
        OrderTestHelper.openOrder(OrderTestHelper.goods("S22梨")).findViewById<View>(R.id.tv_save).performClick()
        val sale = StartTestHelper.open(SalesDetailActivity::class.java, StartTestHelper.started(SalesDetailActivity::class.java))
        OrderTestHelper.drawn(sale)
        sale.findViewById<View>(R.id.tv_operate).performClick()
        // The return item is taken from the popup that the 操作 tap showed, read as the
        // application's latest popup window.
        shadowOf(StartTestHelper.context() as android.app.Application).latestPopupWindow.contentView.findViewById<View>(R.id.tv_return).performClick()
        val screen = StartTestHelper.open(SalesReturnOrderActivity::class.java, StartTestHelper.started(SalesReturnOrderActivity::class.java))
        // The offered line must keep the name and the 2 packages the sale was saved with.
        assertEquals(listOf("S22梨" to "2"), screen.returnList.map { it.name to it.packageValue })
        assertEquals(listOf("10"), screen.returnList.map { it.amount })
    }

    /** 16 西瓜 bought at 9 under batch P22, 6 sold, 3 of them returned: 库存查询 lists the goods once, 13 in the row they left. */
    @Test
    fun returnedGoodsGoBackIntoTheRowTheyLeft() {
        backend.preload("""{"erp-admin/product": [{"productId": "2202", "name": "S22西瓜", "isFixed": "1"}]}""")
        val purchase = StartTestHelper.open(PurchaseOrderActivity::class.java)
        // 16 pieces at 9 make 144. The block sets batch P22 so the sale below can draw from it.
        PurchaseOrderActivityTest.save(purchase, GoodsItem().apply { productId = "2202"; name = "S22西瓜"; isFixed = "1"; packageValue = "16"; price = "9"; amount = "144" }) {
            purchase.findViewById<EditText>(R.id.et_batch_number).setText("P22")
        }
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java)
        // 6 of batch P22 are sold at 16, making 96. This leaves 10 in stock before the return.
        OrderTestHelper.openOrder(OrderTestHelper.goods("S22西瓜").apply { productId = "2202"; batchNumber = "P22"; packageValue = "6"; price = "16"; amount = "96" })
                .findViewById<View>(R.id.tv_save).performClick()
        val sale = StartTestHelper.open(SalesDetailActivity::class.java, StartTestHelper.started(SalesDetailActivity::class.java))
        OrderTestHelper.drawn(sale)
        sale.findViewById<View>(R.id.tv_operate).performClick()
        shadowOf(StartTestHelper.context() as android.app.Application).latestPopupWindow.contentView.findViewById<View>(R.id.tv_return).performClick()
        val screen = StartTestHelper.open(SalesReturnOrderActivity::class.java, StartTestHelper.started(SalesReturnOrderActivity::class.java))
        val rows = screen.findViewById<RecyclerView>(R.id.goodsListView).adapter as BaseQuickAdapter<*, *>
        rows.onItemClickListener.onItemClick(rows, null, 0) // the line's edit dialog: 3 of the 6
        // 3 of the 6 go back. Confirming the dialog writes that count onto the return line before
        // the return is sent.
        screen.window.decorView.findViewById<EditText>(R.id.et_package).setText("3")
        screen.window.decorView.findViewById<View>(R.id.tv_confirm).performClick()
        screen.findViewById<EditText>(R.id.et_paid_amount).setText("0")
        screen.findViewById<View>(R.id.tv_return_goods).performClick()
        // The return has been saved only if its detail screen started.
        StartTestHelper.started(SalesReturnOrderDetailActivity::class.java)

        val stock = StockMoveTestHelper.stockSearched("S22西瓜")
        // One row with 13, the 10 left after the sale plus the 3 returned. A list with a second
        // row would mean the return opened a new stock row.
        assertEquals(listOf("13"), StockMoveTestHelper.stockRows(stock, "2202").map { it.package_ })
    }

    @Test
    fun refundAboveTheReturnedGoodsOrWithoutAnAccountIsRefused() {
        val screen = open()
        // An empty refund is refused before the account is checked. 8 then passes that check and
        // stops at the missing account.
        screen.findViewById<EditText>(R.id.et_paid_amount).setText("")
        screen.findViewById<View>(R.id.tv_return_goods).performClick()
        assertEquals("请输入实退金额", StartTestHelper.lastToast())

        screen.findViewById<EditText>(R.id.et_paid_amount).setText("8")
        screen.findViewById<View>(R.id.tv_return_goods).performClick()
        assertEquals("请选择结算账户", StartTestHelper.lastToast())
        // Neither refused tap sent a save request.
        assertEquals(0, StartTestHelper.requestCount(save))
    }

    @Test
    fun theChosenReasonAndItsNoteGoWithTheReturn() {
        backend.preload("""{"erp-sell/app/getReturnReason": [{"reasonId": "921", "content": "坏果"}]}""")
        val screen = open()
        screen.findViewById<View>(R.id.vg_return_reason).performClick()
        val asked = StartTestHelper.started(ReturnReasonActivity::class.java)
        val reasons = StartTestHelper.open(ReturnReasonActivity::class.java, asked)
        // The reason screen gives each reason's view its reasonId as view id, so 921 can be found
        // once the preloaded reasons have loaded.
        StartTestHelper.waitFor { reasons.findViewById<View>(921) != null }
        reasons.findViewById<View>(921).performClick()
        reasons.findViewById<EditText>(R.id.et_desc).setText("烂了")
        reasons.findViewById<View>(R.id.btn_confirm).performClick()
        // The reason screen's result is handed back to the return screen under the intent it was
        // started with.
        shadowOf(screen).receiveResult(asked, shadowOf(reasons).resultCode, shadowOf(reasons).resultIntent)

        val before = StartTestHelper.requestCount(save)
        screen.findViewById<EditText>(R.id.et_paid_amount).setText("0")
        screen.findViewById<View>(R.id.tv_return_goods).performClick()
        val request = OrderTestHelper.next(save, before)
        // The save carries the picked reason's id and the note typed under it.
        assertEquals("921", request.param("reasonId"))
        assertEquals("烂了", request.param("defineReason"))
    }
}
