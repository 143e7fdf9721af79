/*
 * Robolectric tests for the mall order screens, signed in before each test and driven through the
 * backend that StartTestHelper exposes. Order records are preloaded either under StoreUserOrder or
 * under a specific request path. The list activity is opened from tile "120033" or directly. The
 * tests act on MallOrderFragment's RecyclerView, the status popup, detail activities and dialogs,
 * then assert on the rows shown and on the params of recorded requests. The return tests share
 * returnDetail, which preloads one after-sale return and waits for its single goods line before
 * handing the detail screen back.
 */
package cn.evretra.android.saas.sales.ui.module.mall

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.ui.module.mall.order.ChangeToSaleActivity
import cn.evretra.android.saas.sales.ui.module.mall.order.MallOrderFragment
import cn.evretra.android.saas.sales.ui.module.mall.order.OrderDetailActivity
import cn.evretra.android.saas.sales.ui.module.mall.order.OrderListActivity
import cn.evretra.android.saas.sales.ui.module.mall.order.ServiceOrderDetailActivity
import cn.evretra.android.saas.sales.ui.module.mall.order.SolitaireOrderFragment
import cn.evretra.android.saas.sales.ui.module.mall.scan.ScanActivity
import cn.evretra.android.saas.sales.util.zxing.ZXingView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

import com.afollestad.materialdialogs.MaterialDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/** Mall orders (tile 120033): one opened from the list and shipped (then listed under 已发货), one with goods shipped from its row, one found by its pickup code, one turned into a sale; an after-sale return turned into a sales return or rejected. */
@RunWith(RobolectricTestRunner::class)
class OrderListActivityTest {

    /**
     * Runs before every test, so each test opens its screens with a session.
     */
    @Before
    fun setUp() = StartTestHelper.signedIn()

    @Test
    fun anOrderIsOpenedFromTheListShippedAndMovesToShipped() {
        // Two delivery orders (order_type "2"), both at order_status "0", start in the same list;
        // only the one that is shipped should move.
        backend.preload("""{"StoreUserOrder": [{"order_id": "720501", "order_no": "M-720501", "order_status": "0", "order_type": "2", "pay_status": "1", "pay_type": "1", "custom_name": "张三"},
            {"order_id": "720502", "order_no": "M-720502", "order_status": "0", "order_type": "2", "pay_status": "1", "pay_type": "1"}]}""")
        val list = StockMoveTestHelper.fromTile("120033", OrderListActivity::class.java)
        // The first MallOrderFragment hosted by the list activity; its recycler_view holds the
        // order rows.
        val mall = list.supportFragmentManager.fragments.filterIsInstance<MallOrderFragment>().first()
        val rows = mall.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Reads order numbers from the adapter's current data on each call, so the waits below see
        // lists reloaded after a tab or status change.
        val data = { (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { (it as cn.evretra.android.saas.sales.entity.lujia.OrderData).order_no } }
        StartTestHelper.requestCountAfterAWhile("StoreUserOrder/getUserSelfOrderList") // the pickup tab's first page is in
        // tv_type_delivery switches the fragment to delivery orders, where both preloaded orders
        // are expected.
        mall.requireView().findViewById<View>(R.id.tv_type_delivery).performClick()
        StartTestHelper.waitFor { data().containsAll(listOf("M-720501", "M-720502")) }
        // Calls the fragment's item-click handler directly; only the adapter position of M-720501
        // is passed, and both views are null.
        mall.onItemClick(null, null, data().indexOf("M-720501"))
        val detail = StartTestHelper.open(OrderDetailActivity::class.java, StartTestHelper.started(OrderDetailActivity::class.java))
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_order_no).text.toString() == "M-720501" }
        val send = detail.findViewById<View>(R.id.tv_send_confirm)
        assertEquals(View.VISIBLE, send.visibility)
        send.performClick()
        StartTestHelper.waitFor { send.visibility == View.GONE } // the detail read again: shipped, nothing left to ship
        // The ship request must name order 720501, not its neighbour.
        assertTrue(backend.requests().any { it.path == "StoreUserOrder/sendProduct" && it.param("order_id") == "720501" })
        mall.requireView().findViewById<View>(R.id.view_order_status).performClick()
        // The status filter opens as the application's latest popup window, a SpinnerPop_Common
        // whose recycler_view holds the status choices.
        val statuses = (Shadows.shadowOf(StartTestHelper.context() as android.app.Application).latestPopupWindow as cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common).recycler_view
        StartTestHelper.laidOut(statuses).findViewHolderForAdapterPosition(2)!!.itemView.performClick() // 已发货
        StartTestHelper.waitFor { "M-720501" in data() && "M-720502" !in data() } // the one still to ship stays under 待发货
    }

    @Test
    fun anOrderWithGoodsIsShippedFromItsRowAndReadsShipped() {
        // One delivery order with goods lines of amount 20 and 10 and a total_amount of "30", so
        // its row should show ¥30 once.
        backend.preload("""{"StoreUserOrder": [{"order_id": "720503", "order_no": "M-720503", "order_status": "0", "order_status_name": "待发货", "order_type": "2", "pay_status": "1", "pay_type": "1",
            "total_amount": "30", "product_list": [{"id": "61", "product_name": "苹果", "ifFixed": "1", "packageValue": "2", "amount": "20"}, {"id": "62", "product_name": "梨", "ifFixed": "1", "packageValue": "1", "amount": "10"}]}]}""")
        val list = StartTestHelper.open(OrderListActivity::class.java)
        val mall = list.supportFragmentManager.fragments.filterIsInstance<MallOrderFragment>().first()
        val rows = mall.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Returns the OrderData objects themselves, so the waits can check order_status as well as
        // order_no.
        val orders = { (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { it as cn.evretra.android.saas.sales.entity.lujia.OrderData } }
        // Lays the list out and looks up M-720503's row again on each call, because a reload can
        // rebind the row or move it.
        val row = { StartTestHelper.laidOut(rows).findViewHolderForAdapterPosition(orders().indexOfFirst { it.order_no == "M-720503" })!!.itemView }
        // Collects the views inside that row whose text matches, giving an empty list when none
        // do.
        val shown = { text: String -> ArrayList<View>().also { row().findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) } }
        StartTestHelper.requestCountAfterAWhile("StoreUserOrder/getUserSelfOrderList") // the pickup tab's first page is in
        mall.requireView().findViewById<View>(R.id.tv_type_delivery).performClick()
        StartTestHelper.waitFor { orders().any { it.order_no == "M-720503" } }
        // The ¥30 text must appear exactly once, with the row's root view as its direct parent
        // rather than a goods line.
        assertEquals("the row's total, below its goods lines", row(), shown("¥30").single().parent)
        shown("确认发货").last().performClick() // the row's own, below its two goods lines
        StartTestHelper.waitFor { orders().any { it.order_no == "M-720503" && it.order_status == "1" } } // shipped, and the list read again
        mall.requireView().findViewById<View>(R.id.view_order_status).performClick()
        val statuses = (Shadows.shadowOf(StartTestHelper.context() as android.app.Application).latestPopupWindow as cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common).recycler_view
        StartTestHelper.laidOut(statuses).findViewHolderForAdapterPosition(2)!!.itemView.performClick() // 已发货
        // After the 已发货 filter, every listed order must have status "1", and M-720503 must be
        // among them.
        StartTestHelper.waitFor { orders().all { it.order_status == "1" } && orders().any { it.order_no == "M-720503" } }
        assertEquals("已发货", row().findViewById<TextView>(R.id.tv_order_status).text.toString())
        // Once shipped, the row must show no 确认发货 anywhere, its goods lines included.
        assertEquals("nothing left to ship", emptyList<View>(), shown("确认发货"))
    }

    @Test
    fun aCancelledPickupOrderMovesToCancelled() {
        // A pickup order (type "1") and a delivery order (type "2"), both at status "0"; the
        // default tab must list only M-5.
        backend.preload("""{"StoreUserOrder": [{"order_id": "5", "order_no": "M-5", "order_status": "0", "order_type": "1"},
            {"order_id": "6", "order_no": "M-6", "order_status": "0", "order_type": "2"}]}""")
        val list = StartTestHelper.open(OrderListActivity::class.java)
        val mall = list.supportFragmentManager.fragments.filterIsInstance<MallOrderFragment>().first()
        val rows = mall.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val data = { (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { (it as cn.evretra.android.saas.sales.entity.lujia.OrderData).order_no } }
        StartTestHelper.waitFor { data() == listOf("M-5") } // 自提订单 holds the pickup order only
        // The row at position 0 is M-5, the only one shown; its tv_cancel comes from
        // com.iyuhu.trade.erp.R.
        StartTestHelper.laidOut(rows).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_cancel).performClick()
        StartTestHelper.waitFor { StartTestHelper.lastToast() == "订单已取消" }
        mall.requireView().findViewById<View>(R.id.view_order_status).performClick()
        val statuses = (Shadows.shadowOf(StartTestHelper.context() as android.app.Application).latestPopupWindow as cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common).recycler_view
        StartTestHelper.laidOut(statuses).findViewHolderForAdapterPosition(3)!!.itemView.performClick() // 已取消
        // Choosing 已取消 at position 3 must query with order_status "3", and the cancelled M-5 must
        // be the only row that comes back.
        StartTestHelper.waitFor { backend.lastRequest("StoreUserOrder/getUserSelfOrderList").param("order_status") == "3" && data() == listOf("M-5") }
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun theSolitaireTabCanBeTappedAndItsListGetsItsRows() {
        // The order is preloaded only under the relay list path, so only the 接龙 tab has it to
        // show.
        backend.preload("""{"storeUserRelayOrder/getUserSelfOrderList": [{"order_id": "4", "order_no": "J-4", "order_status": "0", "order_type": "1", "custom_name": "王五"}]}""")
        val list = StartTestHelper.open(OrderListActivity::class.java)
        // Runs the same layout checks on the mall tab and then on the 接龙 tab, tapping view_tab2
        // only before the second pass.
        for (fragment in listOf(MallOrderFragment::class.java, SolitaireOrderFragment::class.java)) {
            if (fragment == SolitaireOrderFragment::class.java) {
                val tab = list.findViewById<View>(R.id.view_tab2) // 接龙订单
                // performClick works even on a view with no size, so the tab's width and height
                // are checked first to prove a user could tap it.
                assertTrue("接龙订单 has no room to be tapped", tab.width > 0 && tab.height > 0)
                tab.performClick()
            }
            val rows = list.supportFragmentManager.fragments.filterIsInstance(fragment).first().requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // Waits until the list has a laid-out first child, so its bounds are settled before
            // they are compared.
            StartTestHelper.waitFor { rows.childCount > 0 && rows.getChildAt(0).height > 0 }
            // The list's bottom must equal its parent's height on the 360 by 740 dp screen fixed
            // by the qualifiers.
            assertEquals("the list runs to the bottom of the page", (rows.parent as View).height, rows.bottom)
        }
        // The customer's name is searched across ll_container; single() fails if it appears zero
        // times or more than once.
        val row = ArrayList<View>().also { list.findViewById<View>(R.id.ll_container).findViewsWithText(it, "王五", View.FIND_VIEWS_WITH_TEXT) }.single()
        // isShown needs the row and all its parents to be visible, so a hidden tab page fails
        // here.
        assertTrue("the 接龙 order's row is on the screen", row.isShown && row.height > 0)
    }

    @Test
    fun aScannedPickupCodeOpensItsOrder() {
        // The pickup code P-9 is stored on the only preloaded order, so a search by that word
        // finds order 9.
        backend.preload("""{"StoreUserOrder/getUserSelfOrderList": [{"order_id": "9", "order_no": "M-9", "order_status": "0", "order_type": "1", "pick_up_code": "P-9"}]}""")
        // The camera permission is granted in advance, so the scan screen can start without a
        // permission request.
        Shadows.shadowOf(StartTestHelper.context() as android.app.Application).grantPermissions(android.Manifest.permission.CAMERA)
        val list = StartTestHelper.open(OrderListActivity::class.java)
        list.findViewById<View>(R.id.img_scan).performClick()
        val scan = StartTestHelper.open(ScanActivity::class.java, StartTestHelper.started(ScanActivity::class.java))
        // Encodes P-9 as a 200 by 200 QR bit matrix with ZXing.
        val code = QRCodeWriter().encode("P-9", BarcodeFormat.QR_CODE, 200, 200)
        // Turns the matrix into ARGB pixels row by row: index it maps to x = it % 200 and y = it /
        // 200, so index 201 is x 1, y 1. Set modules become black and the rest white.
        val pixels = IntArray(200 * 200) { if (code.get(it % 200, it / 200)) Color.BLACK else Color.WHITE }
        // Feeds the bitmap straight to the scan view's decoder, so no camera frame is needed.
        scan.findViewById<ZXingView>(R.id.z_bar).decodeQRCode(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888))
        assertEquals("9", StartTestHelper.started(OrderDetailActivity::class.java).getStringExtra("order_id"))
        // The decoded code must have been sent as the word of a list query, the lookup that
        // yielded order id 9.
        assertTrue(backend.requests().any { it.path == "StoreUserOrder/getUserSelfOrderList" && it.param("word") == "P-9" })
    }

    @Test
    fun anOrderIsTurnedIntoASaleWithThePickedWarehouseAccountAndSeller() {
        // The detail answer carries one warehouse, one user and one account, so picking index 0 in
        // each dialog selects warehouse 1, seller 7 and account 2.
        backend.preload("""{"StoreUserOrder/orderDetail": [{"id": "6", "order_info": {"order_id": "6", "order_no": "M-6", "order_status": "0",
            "order_type": "2", "custom_id": "3", "custom_name": "张三", "product_list": [{"id": "51", "product_name": "苹果", "ifFixed": "1", "packageValue": "2"}]},
            "warehouse_list": [{"warehouseId": "1", "name": "总仓"}], "user_list": [{"userId": "7", "name": "小李"}], "account_list": [{"accountId": "2", "name": "现金"}]}]}""")
        val detail = StartTestHelper.open(OrderDetailActivity::class.java,
                Intent(StartTestHelper.context(), OrderDetailActivity::class.java).putExtra("order_id", "6"))
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_order_no).text.toString() == "M-6" }
        detail.findViewById<View>(R.id.tv_change_sale).performClick()
        val sale = StartTestHelper.open(ChangeToSaleActivity::class.java, StartTestHelper.started(ChangeToSaleActivity::class.java))
        StartTestHelper.waitFor { sale.findViewById<TextView>(R.id.tv_custom_name).text.toString() == "张三" }
        // Each row opens a MaterialDialog list, and onItemSelected is called directly with index
        // 0, the only choice preloaded for that row.
        for (row in listOf(R.id.ll_warehouse, R.id.ll_account, R.id.ll_saler)) {
            sale.findViewById<View>(row).performClick()
            (ShadowDialog.getLatestDialog() as MaterialDialog).let { it.onItemSelected(it, View(StartTestHelper.context()), 0, null, false) }
        }
        assertEquals("总仓", sale.findViewById<View>(R.id.ll_warehouse).findViewById<TextView>(R.id.tv_warehouse).text.toString()) // its 仓库 row
        // The transaction date is filled by setting tv_tdate's text directly.
        sale.findViewById<TextView>(R.id.tv_tdate).text = "2026-12-14"
        sale.findViewById<View>(R.id.tv_confirm).performClick()
        // Waiting for the screen to finish lets the save request be recorded before it is read.
        StartTestHelper.waitFor { sale.isFinishing }
        val sent = backend.lastRequest("StoreUserOrder/saveOrderAndBuildSell").params
        // The params form a JSON object, so each value is read with get(...).asString.
        assertEquals("6", sent.get("order_id").asString)
        assertEquals("1", sent.get("warehouseId").asString)
        assertEquals("7", sent.get("sellUserId").asString)
    }

    /**
     * Preloads return 8 with one counted goods line (ifFixed "1", packageValue "2", amount "10"),
     * then waits until ll_goods holds one child, so the line's input fields exist before the tests
     * fill them.
     */
    private fun returnDetail(): ServiceOrderDetailActivity {
        backend.preload("""{"StoreReturnOrder/orderDetail": [{"id": "8", "order_info": {"return_id": "8", "order_status": "0", "return_tdate": "2026-12-14",
            "account_id": "2", "product_list": [{"id": "31", "product_name": "苹果", "ifFixed": "1", "packageValue": "2", "amount": "10"}]}}]}""")
        val detail = StartTestHelper.open(ServiceOrderDetailActivity::class.java,
                Intent(StartTestHelper.context(), ServiceOrderDetailActivity::class.java).putExtra("returnId", "8"))
        StartTestHelper.waitFor { detail.findViewById<LinearLayout>(R.id.ll_goods).childCount == 1 }
        return detail
    }

    @Test
    fun aReturnIsTurnedIntoASalesReturnWithTheCountedGoods() {
        val detail = returnDetail()
        // Returns 2 packages for an amount of 9 rather than 10; these typed values must be posted
        // as real_number and real_amount.
        detail.findViewById<EditText>(R.id.et_number).setText("2")
        detail.findViewById<EditText>(R.id.et_amount).setText("9")
        detail.findViewById<View>(R.id.tv_change_sale_return).performClick()
        StartTestHelper.waitFor { detail.isFinishing }
        val sent = backend.lastRequest("StoreReturnOrder/saveAndBuildReturnOrder").params
        assertEquals("8", sent.get("returnId").asString)
        // product_list is a JSON array whose first element is the single goods line.
        val line = sent.getAsJsonArray("product_list")[0].asJsonObject
        assertEquals("2", line.get("real_number").asString)
        assertEquals("9", line.get("real_amount").asString)
    }

    @Test
    fun aBulkReturnIsTurnedIntoASalesReturnWithItsWeight() {
        // A bulk line (ifFixed "2") has weight 5 in place of a package count, so the screen offers
        // et_weight, where 4 is typed.
        backend.preload("""{"StoreReturnOrder/orderDetail": [{"id": "82", "order_info": {"return_id": "82", "order_status": "0", "return_tdate": "2026-12-14",
            "account_id": "2", "product_list": [{"id": "33", "product_name": "散装米", "ifFixed": "2", "weight": "5", "amount": "10"}]}}]}""")
        val detail = StartTestHelper.open(ServiceOrderDetailActivity::class.java,
                Intent(StartTestHelper.context(), ServiceOrderDetailActivity::class.java).putExtra("returnId", "82"))
        StartTestHelper.waitFor { detail.findViewById<LinearLayout>(R.id.ll_goods).childCount == 1 }
        detail.findViewById<EditText>(R.id.et_weight).setText("4")
        detail.findViewById<EditText>(R.id.et_amount).setText("8")
        detail.findViewById<View>(R.id.tv_change_sale_return).performClick()
        StartTestHelper.waitFor { detail.isFinishing }
        // Picks the last save request for return 82 by both path and returnId.
        val sent = backend.requests().last { it.path == "StoreReturnOrder/saveAndBuildReturnOrder" && it.param("returnId") == "82" }.params
        assertEquals("4", sent.getAsJsonArray("product_list")[0].asJsonObject.get("real_weight").asString)
    }

    @Test
    fun aReturnWithoutItsCountIsRefused() {
        // Nothing is typed, so the empty count stops the conversion with the 请输入实退数量 toast.
        returnDetail().findViewById<View>(R.id.tv_change_sale_return).performClick()
        assertEquals("请输入实退数量", StartTestHelper.lastToast())
    }

    @Test
    fun aReturnIsRejectedWithItsReason() {
        val detail = returnDetail()
        // tv_reject opens a dialog with a reason field; its confirm button comes from
        // com.iyuhu.trade.erp.R.
        detail.findViewById<View>(R.id.tv_reject).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etv_reason).setText("已过退货期")
        dialog.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        StartTestHelper.waitFor { detail.isFinishing }
        // The typed reason must be posted unchanged as reject_reason.
        assertEquals("已过退货期", backend.lastRequest("StoreReturnOrder/rejectReturn").param("reject_reason"))
    }
}
