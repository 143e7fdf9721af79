/*
 * Exercises the sale detail screen against the preloaded backend: loading a sale by sellId, e-sign
 * sending, printing through several templates and printer types, panels, and the 操作 and more
 * menus. Most tests open the preloaded sale 88005 through open, which waits for the detail request
 * and for the screen to draw. Other tests create a sale by saving an order and then follow the
 * detail screen that the save starts. Printed text is read after the print icon is tapped, with
 * the template chosen through erp-admin/printSet records. Requests are matched by counting them
 * before an action, because the backend keeps requests across tests.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import android.view.MotionEvent
import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.CarTypeAdapter
import cn.evretra.android.saas.sales.ui.module.purchase.CarTypeListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.ConfirmCommonDialog

import java.io.ByteArrayOutputStream
import java.io.PipedOutputStream
import java.nio.charset.Charset
import java.util.UUID

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A sale's detail, its print, its revocation and its e-signature link. */
@RunWith(RobolectricTestRunner::class)
class SalesDetailActivityTest {

    private val detail = "erp-sell/sell/detail"

    @Before
    fun setUp() {
        OrderTestHelper.signedIn()
        // Sale 88005 is in state 0 with the REVOKE and MODIFY actions, and has customer 8 and
        // warehouse 3, which signedIn sets up as an ordinary type-1 warehouse. It has one fixed
        // product, 94011, of 2 packages at price 5 for an amount of 10. The tests below rely on
        // these values.
        backend.preload("""{"erp-sell/sell": [{"sellId": "88005", "orderNo": "XS001", "customId": "8", "customName": "李四",
            "customPhone": "13800000002", "state": "0", "is_send_msg": "0", "warehouseId": "3", "warehouseName": "一号库",
            "totalAmount": "10", "actions": ["REVOKE", "MODIFY"], "accountId": "7", "accountName": "现金", "tdate": "2026-12-14",
            "sellUserName": "王五", "deliveryUserName": "", "deliveryStatusText": "", "paymentTime": "",
            "products": [{"productId": "94011", "name": "S4苹果", "isFixed": "1", "packageValue": "2", "price": "5", "beforePrice": "5", "amount": "10"}]}]}""")
    }

    /**
     * The default id is the preloaded sale.
     */
    private fun open(sellId: String = "88005"): SalesDetailActivity {
        // The count is taken before opening so that the wait below is met by this screen's own
        // detail request.
        val before = StartTestHelper.requestCount(detail)
        val screen = StartTestHelper.open(SalesDetailActivity::class.java,
                Intent(StartTestHelper.context(), SalesDetailActivity::class.java).putExtra("object_id", sellId))
        StartTestHelper.waitFor { StartTestHelper.requestCount(detail) > before }
        // Without this wait, the tests that use the menus and print could act on a screen that has
        // not yet drawn its answer.
        OrderTestHelper.drawn(screen)
        return screen
    }

    @Test
    fun detailIsLoadedForTheSellIdAndSentForSigning() {
        val screen = open()
        assertTrue(backend.requests().any { it.path == detail && it.param("sellId") == "88005" })
        // a sold sale of an ordinary warehouse (一号库, type 1) shows no plate or driver fields
        listOf(R.id.et_car_number, R.id.tv_car_number).forEach { assertFalse(screen.findViewById<View>(it).isShown) }

        // The count is taken before the tap so that the next sendSignUrl request is the one this
        // tap makes.
        val sent = StartTestHelper.requestCount("eSign/sendSignUrl")
        screen.findViewById<View>(R.id.view_send_msg).performClick()
        // The sign link is sent only after the confirm button of the send_msg dialog is tapped, so
        // the test waits for that dialog to appear.
        StartTestHelper.waitFor { StartTestHelper.dialog(screen, "send_msg") != null }
        val confirm = StartTestHelper.dialog(screen, "send_msg") as ConfirmCommonDialog
        confirm.view!!.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        assertEquals("88005", OrderTestHelper.next("eSign/sendSignUrl", sent).param("sellId"))
    }

    /** What the printer is sent once the sale is printed. */
    private fun printed(sale: SalesDetailActivity): String = StartTestHelper.printed(sale.findViewById(R.id.img_print), "本单总金额")

    @Test
    fun aSaleSavedFromTheOrderIsPrintedWithItsCustomerSellerUnitPricesAndTotal() {
        // Each label becomes a template detail entry with showState 1, and the assertions below
        // look only for these labels.
        val shown = listOf("客户", "门店", "销售员", "数量", "净重", "去皮", "重量", "单价", "小计", "商品合计", "本单总金额")
        val fields = shown.joinToString(",") { """{"setFieldName": "$it", "showState": "1"}""" }
        // the signed-in user (the session's token) of a shop, and the print template the shop keeps
        backend.preload("""{"erp-admin/user": [{"phone": "13800000111", "name": "赵六", "shopId": "1101", "adminToken": "token-test"}],
            "erp-admin/shop": [{"shopId": "1101", "name": "S11店"}],
            "erp-admin/printSet": [{"sellPrintTemplateId": "3", "printSet": {"printNum": "1"}, "list": [{"name": "客户联", "detail": [$fields]}]}]}""")
        // The sale is made from an order instead of being preloaded, so the typed customer and the
        // signed-in user's shop and name come through to the print.
        val order = OrderTestHelper.openOrder(OrderTestHelper.goods())
        order.findViewById<EditText>(R.id.et_customer_value).setText("S11孙七")
        order.findViewById<View>(R.id.tv_save).performClick()
        val sale = StartTestHelper.open(SalesDetailActivity::class.java, StartTestHelper.started(SalesDetailActivity::class.java))
        // Waiting for the seller's name means the user answer has reached the screen before the
        // print reads it.
        StartTestHelper.waitFor { sale.findViewById<TextView>(R.id.tv_seller_normal).text.toString() == "赵六" }
        val printed = printed(sale)
        // Worked numbers: goods() gives 2 packages at price 5 with an amount of 10, hence 单价：5, 2件
        // and 10 元.
        listOf("客户：S11孙七", "门店：S11店", "销售员：赵六", "单价：5", "2件", "本单总金额: 10 元").forEach { assertTrue(printed, printed.contains(it)) }
    }

    @Test
    fun aSaleReadBackCountsItsFeesInItsTotalAndPrintsTheirTotalAndTheCustomersPhone() {
        val fields = listOf("号码", "数量", "净重", "去皮", "重量", "单价", "小计", "本单总金额").joinToString(",") { """{"setFieldName": "$it", "showState": "1"}""" }
        // Sale 88011 has goods worth 327.50 (5 packages at 65.5) and one freight fee, type 31, of
        // 15.50.
        backend.preload("""{"erp-admin/custom": [{"customId": "1108", "name": "S11周九", "phone": "13800001108"}],
            "erp-admin/printSet": [{"sellPrintTemplateId": "3", "printSet": {"printNum": "1"}, "list": [{"name": "客户联", "detail": [$fields]}]}],
            "erp-sell/sell": [{"sellId": "88011", "customId": "1108", "state": "0", "warehouseId": "3", "accountId": "7", "tdate": "2026-12-14",
            "products": [{"productId": "94011", "name": "S4苹果", "isFixed": "1", "packageValue": "5", "price": "65.5", "amount": "327.50"}],
            "otherAmount": [{"paymentType": "31", "paymentTypeName": "运费", "amount": "15.50"}]}]}""")
        val sale = open("88011")
        // Worked sum: 327.50 of goods plus the 15.50 fee gives 343.00, so fees are counted in the
        // total shown on screen.
        assertEquals("343.00", sale.findViewById<TextView>(R.id.tv_amount).text.toString())
        val printed = printed(sale)
        // The printed total drops the trailing zeros (343), while the screen keeps two decimals;
        // the 号码 line carries the phone of customer 1108.
        listOf("号码：13800001108", "本单总金额: 343 元").forEach { assertTrue(printed, printed.contains(it)) }
        assertTrue(printed, Regex("[^品]合计 +15\\.5").containsMatchIn(printed)) // the fee rows' 合计, not the goods'
    }

    /** A sale saved from the order prints its goods by name, paid-into account and shop address by template 5, and by template 7 (the sale's merged print, with what was received and its trace number). */
    @Test
    fun aSaleSavedFromTheOrderIsPrintedByTemplatesFiveAndSeven() {
        // Compared with the template-3 lists, this list adds 流水号, 本单实收 and 本单欠款, which are checked
        // only in the template-7 print below.
        val fields = listOf("客户", "流水号", "数量", "单价", "小计", "本单总金额", "本单实收", "本单欠款").joinToString(",") { """{"setFieldName": "$it", "showState": "1"}""" }
        backend.preload("""{"erp-admin/user": [{"phone": "13800000115", "name": "赵六", "shopId": "1", "adminToken": "token-test"}],
            "erp-admin/shop": [{"shopId": "1", "name": "门店", "address": "S5路1号"}], "erp-sell/product": [{"productId": "95051", "name": "S5梨"}],
            "erp-admin/printSet": [{"sellPrintTemplateId": "5", "printSet": {"printNum": "1"}, "list": [{"name": "客户联", "detail": [$fields]}]}]}""")
        val order = OrderTestHelper.openOrder(OrderTestHelper.goods("S5梨").apply { productId = "95051" })
        order.findViewById<View>(R.id.tv_save).performClick()
        val sale = StartTestHelper.open(SalesDetailActivity::class.java, StartTestHelper.started(SalesDetailActivity::class.java))
        // Lets every answer the new detail screen asked for arrive before the template is
        // switched.
        OrderTestHelper.settle()
        // the shop's print settings on template 5, then 7, one copy, whichever of them getSellPrintSet answers
        val template = { id: String -> backend.records("erp-admin/printSet").forEach { it.addProperty("sellPrintTemplateId", id); it.getAsJsonObject("printSet")?.addProperty("printNum", "1") } }
        // Rewrites the stored print-set records in place, so the next print uses template 5
        // whatever values they held before.
        template("5")
        val fifth = printed(sale)
        listOf("S5梨", "支付方式: 现金", "地址: S5路1号").forEach { assertTrue(fifth, fifth.contains(it)) }

        // Changes the same records to template 7, so the next print tap is expected to take the
        // merged-print path.
        template("7")
        StartTestHelper.waitForCalls()
        StartTestHelper.requestCountAfterAWhile("") // the template-5 round's last print reaches the printer before this round's
        // the merged print heads each copy with its name and prints 本单总金额 as 总金额
        val seventh = StartTestHelper.printed(sale.findViewById(R.id.img_print), "【客户联】")
        // The pattern [^单]总金额：10 requires a total labelled plain 总金额 and does not accept 本单总金额.
        assertTrue(seventh, seventh.contains("S5梨") && Regex("[^单]总金额：10").containsMatchIn(seventh))
        // Worked numbers: the whole total of 10 counts as received, hence 实收：10 and 欠款：0.
        listOf("实收：10", "欠款：0", "流水号：2").forEach { assertTrue(seventh, seventh.contains(it)) }
        // The merged detail is requested with this sale's id alone as sell_ids.
        assertEquals(sale.intent.getStringExtra("object_id"), backend.lastRequest("sell/mergeCashPrintDetail").param("sell_ids"))
    }

    /** A template-3 print whose template lists no 客户 field labels the customer line by the field's own name. */
    @Test
    fun aSaleIsPrintedWithTheFieldNameAsLabelOfAFieldItsTemplateDoesNotList() {
        // The template lists only 本单总金额, so the customer line has no label of its own in the
        // template.
        backend.preload("""{"erp-admin/printSet": [{"sellPrintTemplateId": "3", "printSet": {"printNum": "1"},
            "list": [{"name": "客户联", "detail": [{"setFieldName": "本单总金额", "showState": "1"}]}]}]}""")
        val printed = printed(open())
        // A label left unset would show up as null：, so this checks that the field's own name, 客户,
        // is used instead.
        assertTrue(printed, printed.contains("客户：李四") && !printed.contains("null："))
    }

    /** The same template-3 print on a portable (type C) printer labels the customer line by the field's own name too. */
    @Test
    fun aSaleIsPrintedOnAPortablePrinterWithTheFieldNameAsLabelOfAFieldItsTemplateDoesNotList() {
        backend.preload("""{"erp-admin/printSet": [{"sellPrintTemplateId": "3", "printSet": {"printNum": "1"},
            "list": [{"name": "客户联", "detail": [{"setFieldName": "本单总金额", "showState": "1"}]}]}]}""")
        val sale = open()
        val address = "00:11:22:AA:BB:12"
        // Printer type C and its address are set after the screen has opened, so the print tap
        // must read them when it is made.
        StartTestHelper.prefs().edit().putString("sp_printer_type", "C").putString("sp_printer_address", address).commit()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // The printer's address is made a paired device of an enabled adapter, so that a Bluetooth
        // print to that address can find it.
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(address)))
        // what the printer's serial link is sent
        val sent = ByteArrayOutputStream()
        // Bytes written to the socket's output stream go into sent; only the write that takes an
        // array, offset and length is redirected.
        shadowOf(adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(UUID.randomUUID()))
                .setOutputStream(object : PipedOutputStream() { override fun write(b: ByteArray, off: Int, len: Int) = sent.write(b, off, len) })
        sale.findViewById<View>(R.id.img_print).performClick()
        // The bytes are decoded as GBK, and the wait ends once the total label, which is printed
        // after the customer line, has arrived.
        StartTestHelper.waitFor { String(sent.toByteArray(), Charset.forName("GBK")).contains("本单总金额") }
        val printed = String(sent.toByteArray(), Charset.forName("GBK"))
        assertTrue(printed, printed.contains("客户：李四") && !printed.contains("null："))
    }

    /** The merged print (template 7) of a template listing no 客户 field labels the customer line by the field's own name. */
    @Test
    fun aMergedPrintLabelsTheCustomerLineByItsFieldNameWhenTheTemplateDoesNotListIt() {
        backend.preload("""{"erp-admin/printSet": [{"sellPrintTemplateId": "7", "printSet": {"printNum": "1"},
            "list": [{"name": "客户联", "detail": [{"setFieldName": "本单总金额", "showState": "1"}]}]}]}""")
        val printed = StartTestHelper.printed(open().findViewById(R.id.img_print), "总金额：") // the totals, printed after the customer line
        // the merged detail may be another test's sale in a full run, so only the label is checked
        assertTrue(printed, printed.contains("客户：") && !printed.contains("null："))
    }

    @Test
    fun aSalesBoxesShowInThePanelAboveTheBottomBar() {
        val screen = open()
        // Tapping the boxes row opens the shared amount panel, whose title tells which detail the
        // panel is showing.
        screen.findViewById<View>(R.id.ll_box).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rl_amount_pop).visibility)
        assertEquals("胶筐明细", screen.findViewById<TextView>(R.id.tv_amount_pop_type).text.toString())
    }

    /**
     * Taps an item in the latest popup that the application shadow recorded, so the menu must be
     * the newest popup when this runs.
     */
    private fun menu(screen: SalesDetailActivity, opener: Int, item: Int) {
        screen.findViewById<View>(opener).performClick()
        shadowOf(StartTestHelper.context() as android.app.Application).latestPopupWindow.contentView.findViewById<View>(item).performClick()
    }

    /** 操作 → 修改 picked: the sale shown again to be modified (修改销售单). */
    private fun modifying(screen: SalesDetailActivity) {
        menu(screen, R.id.tv_operate, R.id.tv_modify)
        // The title switching to 修改销售单 is the sign that the screen has entered modify mode.
        StartTestHelper.waitFor { screen.findViewById<TextView>(R.id.tv_title).text.toString() == "修改销售单" }
        OrderTestHelper.settle()
    }

    /** A sale saved from the order into a 公库 (warehouse type 2), delivered by the merchant with the vehicle type picked from the picker's list: its detail. */
    private fun publicWarehouseSale(): SalesDetailActivity {
        // Type 2 marks the 公库 warehouse, whose sales carry plate, vehicle-type and driver fields.
        val warehouse = """{"warehouseId": "1104", "name": "S11公库", "type": "2"}"""
        backend.preload("""{"erp-admin/warehouse": [$warehouse], "erp-buy/getVehicleType": [{"vehicleTypeId": "1105", "vehicleTypeDescr1": "S11四米二"}]}""")
        // The global warehouse and the warehouse list are switched in prefs so that the new order
        // is made in warehouse 1104.
        StartTestHelper.prefs().edit().putString("sp_global_warehouse_id", "1104").putString("sp_warehouse_list", "[$warehouse]").commit()
        val order = OrderTestHelper.openOrder(OrderTestHelper.goods())
        order.findViewById<EditText>(R.id.et_car_number).setText("粤B11041")
        order.findViewById<View>(R.id.tv_car_type).performClick()
        // The intent that the car-type tap started is kept so that the picker's answer can be fed
        // back to the order below.
        val asked = StartTestHelper.started(CarTypeListActivity::class.java)
        val picker = StartTestHelper.open(CarTypeListActivity::class.java, asked)
        val types = picker.findViewById<RecyclerView>(R.id.recycler_view)
        // The picker's list fills asynchronously, and the row is then looked up by its description
        // instead of being assumed to be first.
        StartTestHelper.waitFor { (types.adapter as CarTypeAdapter).data.any { it.vehicleTypeDescr1 == "S11四米二" } }
        val row = (types.adapter as CarTypeAdapter).data.indexOfFirst { it.vehicleTypeDescr1 == "S11四米二" }
        // laidOut gives the recycler a size, so the view holder for the row exists and can be
        // clicked.
        StartTestHelper.laidOut(types).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // The result intent that the row click set on the picker is delivered to the order as the
        // answer to its car-type request.
        shadowOf(order).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        order.findViewById<EditText>(R.id.et_driver_name).setText("S11老王")
        order.findViewById<EditText>(R.id.et_driver_phone).setText("13800001104")
        order.findViewById<View>(R.id.tv_save).performClick()
        val sale = StartTestHelper.open(SalesDetailActivity::class.java, StartTestHelper.started(SalesDetailActivity::class.java))
        // Waiting for the plate on the detail screen means the delivery fields of the saved sale
        // have been drawn.
        StartTestHelper.waitFor { sale.findViewById<TextView>(R.id.tv_car_number).text.toString() == "粤B11041" }
        OrderTestHelper.settle()
        return sale
    }

    /** A 公库 sale's detail names its vehicle type; 修改 shows the editable delivery fields alone, not the read-only ones too. */
    @Test
    fun aPublicWarehouseSaleShowsItsVehicleTypeAndIsModifiedInItsEditableFieldsAlone() {
        val sale = publicWarehouseSale()
        assertEquals("S11四米二", sale.findViewById<TextView>(R.id.tv_car_type2).text.toString())
        modifying(sale)
        // In modify mode the editable plate field is shown and the read-only plate text is hidden.
        assertTrue(sale.findViewById<View>(R.id.et_car_number).isShown)
        assertFalse(sale.findViewById<View>(R.id.tv_car_number).isShown)
    }

    /** A 公库 sale modified and saved is shown again without the editable delivery fields. */
    @Test
    fun aModifiedPublicWarehouseSaleOnceSavedShowsNoEditableDeliveryFields() {
        val sale = publicWarehouseSale()
        modifying(sale)
        // In modify mode, tapping tv_operate saves the sale, and the title returning to 销售单详情
        // marks the save as done.
        sale.findViewById<View>(R.id.tv_operate).performClick()
        StartTestHelper.waitFor { sale.findViewById<TextView>(R.id.tv_title).text.toString() == "销售单详情" }
        assertTrue(sale.findViewById<View>(R.id.tv_car_number).isShown)
        assertFalse(sale.findViewById<View>(R.id.et_car_number).isShown)
    }

    @Test
    fun revokeFromTheOperateMenuIsConfirmedThenSentForTheSale() {
        val screen = open()
        // The revoke path carries the sale id, so the count is taken of that exact path.
        val revoked = StartTestHelper.requestCount("erp-sell/sell/revoke/88005")
        menu(screen, R.id.tv_operate, com.iyuhu.trade.erp.R.id.tv_revoke)
        // The revoke is sent only after the confirm button of the dialog is tapped.
        ShadowDialog.getLatestDialog().findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        OrderTestHelper.next("erp-sell/sell/revoke/88005", revoked)
    }

    @Test
    fun modifiedSaleIsSentAsAModificationOfThatSale() {
        val screen = open()
        modifying(screen)
        // The count is taken after entering modify mode, so the save's request is the next one on
        // this path.
        val modified = StartTestHelper.requestCount("erp-sell/sell/modify")
        screen.findViewById<View>(R.id.tv_operate).performClick()
        val sent = OrderTestHelper.next("erp-sell/sell/modify", modified)
        assertEquals("88005", sent.param("sellId"))
        // The product sent is the sale's own 94011, which shows that the modification carries the
        // lines that were loaded.
        assertEquals("94011", sent.params.getAsJsonArray("products")[0].asJsonObject.get("productId").asString)
    }

    @Test
    fun copyOpensANewOrderWithTheGoodsAndCustomerOfTheSale() {
        val screen = open()
        screen.findViewById<View>(R.id.img_more).performClick()
        // the user taps the menu row that reads 复制 where it is drawn
        val menu = shadowOf(StartTestHelper.context() as android.app.Application).latestPopupWindow.contentView
        // The row's position in the window is known only once the popup has been laid out.
        StartTestHelper.waitFor { menu.isLaidOut }
        // single() fails if no row, or more than one row, reads 复制.
        val row = ArrayList<View>().also { menu.findViewsWithText(it, "复制", View.FIND_VIEWS_WITH_TEXT) }.single()
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // A down then an up at the centre of the row, in window coordinates, goes through the
            // popup's touch handling as a real tap would.
            menu.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + row.width / 2f, at[1] + row.height / 2f, 0))
        val copy = OrderTestHelper.openOrder(StartTestHelper.started(SalesOrderActivityNew::class.java))
        val before = StartTestHelper.requestCount(OrderTestHelper.SAVE)
        copy.findViewById<View>(R.id.tv_save).performClick()
        val sent = OrderTestHelper.next(OrderTestHelper.SAVE, before)
        // The copy keeps the sale's customer 8 but has no sellId, so it is saved as a new sale.
        assertEquals("8", sent.param("customId"))
        assertEquals(null, sent.param("sellId"))
        assertEquals("94011", sent.params.getAsJsonArray("products")[0].asJsonObject.get("productId").asString)
    }

    @Test
    fun shareAsksForTheSaleShareData() {
        val screen = open()
        val shared = StartTestHelper.requestCount("erp-sell/sell/shareOrder")
        screen.findViewById<View>(R.id.img_share).performClick()
        // The share request must name this sale by its sellId.
        assertEquals("88005", OrderTestHelper.next("erp-sell/sell/shareOrder", shared).param("sellId"))
    }

    @Test
    fun consignmentChargeAddedWhileModifyingIsSentWithTheSale() {
        val screen = open()
        modifying(screen)
        screen.findViewById<View>(R.id.vg_agent_extra).performClick()
        // The charge screen is opened with the intent that the detail screen started for a result,
        // so the charge screen's answer can be fed back to the detail.
        val asked = shadowOf(screen).nextStartedActivityForResult.intent
        val charge = StartTestHelper.open(AgentExtraChargeActivity::class.java, asked)
        charge.findViewById<View>(R.id.view_add).performClick()
        val recycler = charge.findViewById<RecyclerView>(R.id.recycler_view)
        // A fixed 1080×1920 layout gives the recycler a size, so the view holder for the new row
        // exists at position 0.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.view_account_type).performClick()
        // Feeds the account-type picker's answer straight back: fee type 31, 运费.
        shadowOf(charge).receiveResult(shadowOf(charge).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra("accountsType", AccountsType("31", "运费")))
        row.findViewById<EditText>(R.id.etv_amount).setText("20")
        charge.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("支出1请选择结算账户", StartTestHelper.lastToast())
        row.findViewById<View>(R.id.view_account).performClick()
        shadowOf(charge).receiveResult(shadowOf(charge).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra("account", Account("7", "现金")))
        charge.findViewById<View>(R.id.tv_save).performClick()
        // The charge screen's result intent is handed to the detail screen as the answer to the
        // request it started.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(charge).resultIntent)

        val modified = StartTestHelper.requestCount("erp-sell/sell/modify")
        screen.findViewById<View>(R.id.tv_operate).performClick()
        // Worked values: the single fee line goes out as agentOtherAmount[0] with type 31, account
        // 7 and amount 20.
        val fee = OrderTestHelper.next("erp-sell/sell/modify", modified).params.getAsJsonArray("agentOtherAmount")[0].asJsonObject
        assertEquals("31", fee.get("paymentType").asString)
        assertEquals("7", fee.get("accountId").asString)
        assertEquals("20", fee.get("amount").asString)
    }
}
