/*
 * Drives the sales-entry screen of an outsourced delivery under Robolectric, using a signed-in
 * session whose business date and warehouse come from setUp and a backend fed by preload. Most
 * tests either preload goods under an order or create a real delivery through
 * ClientSellAddActivity with delivered(). They then open the entry screen on that order as
 * object_id, click a good row, fill number and price, and close the custom keypad with its Done
 * key before pressing save. Checks read the parameters of the last clientSell/enterSellRecord
 * request and, in two tests, the rows ClientSaleInputDetailActivity shows for the same order. The
 * last test only round-trips an entity through a Parcel.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Intent
import android.inputmethodservice.KeyboardView
import android.os.Parcel
import android.support.v7.widget.RecyclerView
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.ClientSaleInputGoodEntity
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The sales a seller reports for an outsourced delivery's goods are entered and saved. */
@RunWith(RobolectricTestRunner::class)
class ClientSaleInputActivityTest {

    @Before
    fun setUp() {
        // Every test starts signed in with this business date and a single warehouse "6" made the
        // global one. The first test expects the same date back as tdate in the saved sale.
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14",
                "sp_warehouse_list" to """[{"warehouseId": "6", "name": "一号库"}]""", "sp_global_warehouse_id" to "6")
    }

    /**
     * Seeds one good, product 9 with batch B-1, under order 61, which is the order open() uses by
     * default. Tests that call it take the good to be row 0.
     */
    private fun preloadPear() = backend.preload("""{"clientSell/getClientOrderProductList": [{"id": "301", "client_order_id": "61", "product_id": "9",
            "product_name": "Pear", "is_fixed": "1", "batch_number": "B-1"}]}""")

    /**
     * The order id is passed as the object_id extra, and the default matches the client_order_id
     * of the goods seeded by preloadPear.
     */
    private fun open(order: String = "61"): ClientSaleInputActivity = StartTestHelper.open(ClientSaleInputActivity::class.java,
            Intent(StartTestHelper.context(), ClientSaleInputActivity::class.java).putExtra("object_id", order))

    /** Saves a delivery of 3 Pear (product 3909) to a seller through 委外发货 and answers its id. */
    private fun delivered(): String {
        // The backend's product list gets Pear as product 3909. The goods picker itself never
        // runs, because its result is answered below.
        backend.preload("""{"erp-sell/product": [{"productId": "3909", "name": "Pear", "isFixed": "1"}]}""")
        val add = StartTestHelper.open(ClientSellAddActivity::class.java)
        add.findViewById<android.view.View>(R.id.ll_agent).performClick()
        // Tapping the seller field starts a picker for result. Its intent is taken from the shadow
        // and answered directly with client_id 12, so the seller screen is never created.
        val seller = shadowOf(add).nextStartedActivityForResult
        shadowOf(add).receiveResult(seller.intent, Activity.RESULT_OK, Intent().putExtra("client_id", "12").putExtra("name", "Zhao"))
        add.findViewById<android.view.View>(R.id.tv_product_add).performClick()
        // The goods picker is answered the same way, with a selectedList holding one entity: 3
        // packages of product 3909.
        val goods = shadowOf(add).nextStartedActivityForResult
        shadowOf(add).receiveResult(goods.intent, Activity.RESULT_OK, Intent().putExtra("selectedList",
                arrayListOf(ClientSellGoodEntity(product_id = "3909", product_name = "Pear", is_fixed = "1", packageValue = "3"))))
        add.findViewById<EditText>(R.id.et_batch_number).setText("WB-1")
        add.findViewById<android.view.View>(R.id.btn_modify).performClick()
        // Saving finishes the add screen and starts ClientSellDetailActivity. The object_id it
        // carries is the new delivery's id, which callers then open the entry screen with.
        StartTestHelper.waitFor { add.isFinishing }
        return StartTestHelper.started(ClientSellDetailActivity::class.java).getStringExtra("object_id")!!
    }

    private fun finishKeyboard(screen: Activity) {
        // Key code -4 is Keyboard.KEYCODE_DONE. Sending it to the keypad's listener commits what
        // was typed for the selected good and raises the toast the tests read.
        val keyboard = screen.findViewById<KeyboardView>(R.id.keyboard_view)
        StartTestHelper.keys(keyboard).onKey(-4, null)
    }

    /** The goods of a delivery saved through the app are offered, and the sale entered for one shows back in 商品销售明细. */
    @Test
    fun aReportedSaleIsEnteredForTheGoodAndSaved() {
        val order = delivered()
        val screen = open(order)
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // A row can only be clicked once it is both in the adapter and bound to a view holder, so
        // the wait asks for both.
        StartTestHelper.waitFor { StartTestHelper.rows(rows) >= 1 && rows.findViewHolderForAdapterPosition(0) != null }
        // The delivery holds a single good, so the first adapter row must be the Pear just
        // delivered.
        assertEquals("Pear", ((rows.adapter as BaseQuickAdapter<*, *>).data[0] as ClientSellGoodEntity).product_name)
        // Clicking the row selects the good, so the number and price typed next belong to it.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<EditText>(R.id.et_number).setText("4")
        screen.findViewById<EditText>(R.id.et_price).setText("3")
        finishKeyboard(screen)
        // 录入成功 is the toast that Done raises once the typed count is accepted.
        assertEquals("录入成功", StartTestHelper.lastToast())
        screen.findViewById<android.view.View>(R.id.btn_save).performClick()
        // Save sends the request and finishes the screen. Only after that is the last
        // enterSellRecord request read.
        StartTestHelper.waitFor { screen.isFinishing }
        val sent = backend.lastRequest("clientSell/enterSellRecord").params
        assertEquals(order, sent.get("client_order_id").asString)
        assertEquals("2026-12-14", sent.get("tdate").asString)
        // Each good is one element of products with its own input_list. The count typed as 4 is
        // sent as package.
        val good = sent.getAsJsonArray("products")[0].asJsonObject
        assertEquals("3909", good.get("product_id").asString)
        assertEquals("4", good.getAsJsonArray("input_list")[0].asJsonObject.get("package").asString)

        // 商品销售明细 is opened on the same order. Its single row must match what was typed, 4 at price
        // 3, on the session date.
        val detail = salesDetail(order)
        StartTestHelper.waitFor { entries(detail).isNotEmpty() }
        assertEquals(listOf("Pear", "4", "3", "2026-12-14"), entries(detail).map { listOf(it.product_name, it.packageValue, it.price, it.tdate) }.single())
    }

    private fun salesDetail(order: String) = StartTestHelper.open(ClientSaleInputDetailActivity::class.java, Intent(StartTestHelper.context(),
            ClientSaleInputDetailActivity::class.java).putExtra("object_id", order).putExtra(Constant.INTENT_BOOLEAN, true))

    /**
     * Reads the shown sales from the adapter's data, which does not include the header view. With
     * one sale the size is therefore 1, while its view holder sits at position 1.
     */
    private fun entries(detail: Activity) = (detail.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>).data.map { it as ClientSellGoodEntity }

    /** A sale entered for a delivery saved through the app is edited in 商品销售明细, then deleted and leaves its list. */
    @Test
    fun anEnteredSaleIsEditedThenDeletedInTheSalesDetail() {
        val order = delivered()
        val screen = open(order)
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { StartTestHelper.rows(rows) >= 1 && rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Only a count of 2 is typed, with no price, and that is enough for the sale to be saved
        // and listed.
        screen.findViewById<EditText>(R.id.et_number).setText("2")
        finishKeyboard(screen)
        screen.findViewById<android.view.View>(R.id.btn_save).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        val detail = salesDetail(order)
        val list = detail.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { entries(detail).size == 1 && list.findViewHolderForAdapterPosition(1) != null } // (after the header)
        // iv_edit opens a popup window, not a dialog. Its menu is reached through the latest popup
        // recorded on the application shadow.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.iv_edit).performClick()
        // The popup's view ids come from the com.iyuhu.trade.erp resources, not from this app's R.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<android.view.View>(com.iyuhu.trade.erp.R.id.tv_edit).performClick()
        // The edit is typed into et_number on the detail screen itself, and Done on that screen's
        // keypad commits it.
        detail.findViewById<EditText>(R.id.et_number).setText("5")
        Thread.sleep(1100) // (a second Done within a second is ignored)
        finishKeyboard(detail)
        // The list reloads after the edit. The wait requires the single entry to show count 5 and
        // its holder to be bound again before the next click.
        StartTestHelper.waitFor { entries(detail).singleOrNull()?.packageValue == "5" && list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.iv_edit).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<android.view.View>(com.iyuhu.trade.erp.R.id.tv_delete).performClick()
        // Delete first asks for confirmation in a dialog, and tv_confirm is clicked in it.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        // The test passes only when both the clientSell/delClientSell request and the emptied list
        // have been seen.
        StartTestHelper.waitFor { backend.lastRequest("clientSell/delClientSell") != null && entries(detail).isEmpty() }
    }

    /** On a phone each good takes one row, so a second good shows and is tapped where it is drawn. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aSecondGoodIsTappedWhereItShows() {
        // Apple, product 10, is seeded under order 61. Its row is found by product id, not assumed
        // to be 0, since other goods may share the order.
        backend.preload("""{"clientSell/getClientOrderProductList": [{"id": "302", "client_order_id": "61", "product_id": "10", "product_name": "Apple", "is_fixed": "1"}]}""")
        val screen = open()
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        fun row() = (rows.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as ClientSellGoodEntity).product_id == "10" }
        StartTestHelper.waitFor { row() >= 0 && rows.findViewHolderForAdapterPosition(row()) != null }
        // tap goes through the window at the row's drawn position on the phone-sized screen,
        // unlike performClick, which calls the view directly.
        StartTestHelper.tap(screen.window, rows.findViewHolderForAdapterPosition(row())!!.itemView)
        screen.findViewById<EditText>(R.id.et_number).setText("2")
        finishKeyboard(screen)
        screen.findViewById<android.view.View>(R.id.btn_save).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        // The check is that the count typed after tapping Apple was sent for product 10.
        assertEquals("10", backend.lastRequest("clientSell/enterSellRecord").params.getAsJsonArray("products")[0].asJsonObject.get("product_id").asString)
    }

    /** On a phone a tap on 单价 moves the keypad there, so the keys then typed make the price. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aPriceIsTypedOnTheKeypadAfterATapOnIt() {
        preloadPear()
        val screen = open()
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { StartTestHelper.rows(rows) >= 1 && rows.findViewHolderForAdapterPosition(0) != null }
        StartTestHelper.tap(screen.window, rows.findViewHolderForAdapterPosition(0)!!.itemView)
        // keys() returns the keypad's key listener. Keys are fed as character codes, so '3'
        // becomes the count of the good just tapped.
        val keys = StartTestHelper.keys(screen.findViewById(R.id.keyboard_view))
        keys.onKey('3'.toInt(), null)
        // After the tap on et_price the keypad types into it, so the characters '8', '.' and '5'
        // build the price.
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.et_price))
        "8.5".forEach { keys.onKey(it.toInt(), null) }
        keys.onKey(-4, null)
        screen.findViewById<android.view.View>(R.id.btn_save).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        // Traced: count 3, then price 8.5, must arrive as package 3 and price 8.5 on the first
        // input_list line of the first good.
        val line = backend.lastRequest("clientSell/enterSellRecord").params.getAsJsonArray("products")[0].asJsonObject.getAsJsonArray("input_list")[0].asJsonObject
        assertEquals("3", line.get("package").asString)
        assertEquals("8.5", line.get("price").asString)
    }

    /** The 数量 row takes the tap, yet a multi-unit good's unit chip in it still opens the units. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun theUnitChipInTheCountRowOpensTheUnits() {
        // Plum carries a unit_list of two units with levels 1 and 2, the case in which its count
        // row shows the unit chip tv_unit_number.
        backend.preload("""{"clientSell/getClientOrderProductList": [{"id": "303", "client_order_id": "61", "product_id": "11", "product_name": "Plum",
            "is_fixed": "3", "unit_list": [{"unitId": "1", "name": "箱", "level": "1"}, {"unitId": "2", "name": "个", "level": "2"}]}]}""")
        val screen = open()
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        fun row() = (rows.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as ClientSellGoodEntity).product_id == "11" }
        StartTestHelper.waitFor { row() >= 0 && rows.findViewHolderForAdapterPosition(row()) != null }
        StartTestHelper.tap(screen.window, rows.findViewHolderForAdapterPosition(row())!!.itemView)
        // The second tap lands on the chip inside the count row. A ProductMultiUnitSelectPop must
        // open even though the row itself also takes taps.
        StartTestHelper.tap(screen.window, screen.findViewById(R.id.tv_unit_number))
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow is ProductMultiUnitSelectPop)
    }

    /** A sale entered on a good stays with it while a search hides the good, and is saved once the search is cleared. */
    @Test
    fun aSaleEnteredOnAGoodOutlastsASearchThatHidesIt() {
        // Two goods are seeded under order 64, which the other tests here do not open.
        backend.preload("""{"clientSell/getClientOrderProductList": [{"id": "341", "client_order_id": "64", "product_id": "41", "product_name": "Quince", "is_fixed": "1"},
            {"id": "342", "client_order_id": "64", "product_id": "42", "product_name": "Melon", "is_fixed": "1"}]}""")
        val screen = open("64")
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        fun quince() = (rows.adapter as BaseQuickAdapter<*, *>).data.map { it as ClientSellGoodEntity }.firstOrNull { it.product_id == "41" }
        // The wait also needs a holder at the last adapter position after laidOut, so every row is
        // bound before Quince is clicked by its index in data.
        StartTestHelper.waitFor { quince() != null && StartTestHelper.laidOut(rows).findViewHolderForAdapterPosition(rows.adapter!!.itemCount - 1) != null }
        rows.findViewHolderForAdapterPosition((rows.adapter as BaseQuickAdapter<*, *>).data.indexOf(quince()))!!.itemView.performClick()
        screen.findViewById<EditText>(R.id.et_number).setText("4")
        finishKeyboard(screen)
        val search = screen.findViewById<EditText>(R.id.et_search)
        // Searching for Melon filters the adapter data until Quince is no longer in it.
        search.setText("Melon")
        StartTestHelper.waitFor { quince() == null }
        search.setText("")
        StartTestHelper.waitFor { quince() != null }
        // After the search is cleared, the count entered before it must still be the only entry in
        // Quince's input_list.
        assertEquals("4", quince()!!.input_list!!.single().packageValue) // shown again on its good
        screen.findViewById<android.view.View>(R.id.btn_save).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        // More than one good may be sent, so the Quince element is picked by product id. single
        // also fails if that good is sent twice.
        val sent = backend.lastRequest("clientSell/enterSellRecord").params.getAsJsonArray("products").map { it.asJsonObject }.single { it.get("product_id").asString == "41" }
        assertEquals("4", sent.getAsJsonArray("input_list")[0].asJsonObject.get("package").asString)
    }

    @Test
    fun aSaleWithoutACountIsRefusedAndNothingIsSaved() {
        // Done is pressed with no count typed. It is refused with 请输入数量, and nothing is stored for
        // the good.
        preloadPear()
        val screen = open()
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { StartTestHelper.rows(rows) >= 1 && rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Thread.sleep(1100) // the keyboard ignores a second Done within a second (ClickUtils)
        finishKeyboard(screen)
        assertEquals("请输入数量", StartTestHelper.lastToast())
        // With no sale entered, save is refused with 请录入销售数据, and no finish is waited for.
        screen.findViewById<android.view.View>(R.id.btn_save).performClick()
        assertEquals("请录入销售数据", StartTestHelper.lastToast())
    }

    /** A good with a sale entered for it travels whole in an Intent, written out as the system does when a screen starts. */
    @Test
    fun aGoodWithAnEnteredSaleTravelsWholeInAnIntent() {
        // The good nests a ClientSaleInputGoodEntity in input_list, so that nested object has to
        // survive the trip as well.
        val good = ClientSellGoodEntity(product_id = "9", product_name = "Pear",
                input_list = arrayListOf(ClientSaleInputGoodEntity(packageValue = "4", price = "3")))
        val parcel = Parcel.obtain()
        // The whole Intent is written, as happens when a screen starts, so getSerializableExtra
        // below reads an object rebuilt from the Parcel, which assertEquals compares with the
        // original.
        Intent().putExtra(Constant.INTENT_OBJECT, good).writeToParcel(parcel, 0)
        // The read position is rewound to 0, because writing left it at the end of the data.
        parcel.setDataPosition(0)
        assertEquals(good, Intent.CREATOR.createFromParcel(parcel).getSerializableExtra(Constant.INTENT_OBJECT))
    }
}
