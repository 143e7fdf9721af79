/*
 * Opens the whole-board sale screen for board 9 of batch P01 in warehouse 3 and checks that it
 * asks the backend for that board's goods. It then confirms those goods into a new sales order and
 * checks that the board screen closes once the order reports it was saved. The backend holds one
 * stock row with one fixed product, id 11, so the cart handed on must hold exactly that line.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.content.Intent
import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.GoodsItem

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Selling a whole board. */
@RunWith(RobolectricTestRunner::class)
class BoardWholeSellActivityTest {

    @Before
    fun setUp() {
        OrderTestHelper.signedIn()
        backend.preload("""{"stock": [{"board_number": "B1", "batch_number": "P01",
            "product": [{"productId": "11", "name": "苹果", "isFixed": "1", "packageValue": "4", "weight": "0", "price": "5"}]}]}""")
    }

    @Test
    fun boardLinesGoToANewOrderThatClosesTheBoardOnceSaved() {
        val intent = Intent(StartTestHelper.context(), BoardWholeSellActivity::class.java)
                .putExtra("IsAgentSell", 0).putExtra("BatchNumber", "P01").putExtra("WarehouseId", "3").putExtra("BoardId", "9")
        // The backend keeps the requests of every test, so this count, taken before opening, lets
        // next pick the request made by this screen and not an older one.
        val asked = StartTestHelper.requestCount("stock/getBoardAllProductList")
        val board = StartTestHelper.open(BoardWholeSellActivity::class.java, intent)
        assertEquals("9", OrderTestHelper.next("stock/getBoardAllProductList", asked).param("boardId"))
        // Lets the board's answer reach the list before confirm is tapped, so the confirmed cart
        // contains the preloaded product.
        OrderTestHelper.settle()

        board.findViewById<View>(R.id.tv_confirm).performClick()
        val order = StartTestHelper.started(SalesOrderActivityNew::class.java)
        @Suppress("UNCHECKED_CAST")
        val lines = order.getSerializableExtra("cart_list") as List<GoodsItem>
        assertEquals(listOf("11"), lines.map { it.productId })

        // Feeds the order screen's result back with isSave true, which is what must make the board
        // screen finish.
        shadowOf(board).receiveResult(order, android.app.Activity.RESULT_OK, Intent().putExtra("isSave", true))
        assertEquals(true, board.isFinishing)
    }
}
