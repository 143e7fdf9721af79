/*
 * Robolectric tests of the supplier compensation form, its saved detail and its history list. The
 * two top-level helpers take the form to the point of saving: stockLineFromTheTile opens the form,
 * picks a supplier and taps that supplier's stock row, and confirm types an amount into the keypad
 * it returns. confirm therefore needs a keypad from stockLineFromTheTile. setUp signs in before
 * each test. Each test then taps save and checks what reached the backend and what later screens
 * show. Earlier saves may already be in the backend's log, so the checks find this test's save by
 * its supplier or by the id it was saved under.
 */
package cn.evretra.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.ui.widget.ReplenishMoneyAdapter

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Opens a form from its tile, picks the supplier, waits for its preloaded stock row of the product
 * and taps it; the keyboard of the new line is returned.
 */
fun <T : Activity> stockLineFromTheTile(type: Class<T>, supplierId: String, productId: String): Pair<T, View> {
    // The preloaded stock row carries both ids, so it shows once the supplier below is picked. Its
    // batch number is B followed by the product id, e.g. BS4R911 in the first test.
    backend.preload("""{"buyComplain/buyProductList": [{"supplierId": "$supplierId", "productId": "$productId", "name": "梨", "batchNumber": "B$productId"}]}""")
    val screen = StartTestHelper.open(type)
    screen.findViewById<View>(R.id.tv_supplier).performClick()
    // The supplier picker does not run: its result goes straight to the form as RESULT_OK with a
    // Supplier under the "supplier" extra. The result is matched to the intent the picker was
    // started with, so the form's result handling takes it.
    shadowOf(screen).receiveResult(StartTestHelper.started(SupplierSelectActivity::class.java), Activity.RESULT_OK,
            Intent().putExtra("supplier", Supplier().apply { this.supplierId = supplierId; name = "果园" }))
    val rows = screen.findViewById<RecyclerView>(R.id.rv_stock)
    val adapter = rows.adapter as BaseQuickAdapter<*, *>
    // The stock list fills only after the supplier arrives, and not at once. The tap waits until
    // the product's row is in the adapter data, since indexOfFirst would give -1 before that.
    StartTestHelper.waitFor { adapter.data.any { (it as Stock).productId == productId } }
    // The click listener is called with the data index, so no view of the row has to be laid out.
    adapter.onItemClickListener.onItemClick(adapter, rows, adapter.data.indexOfFirst { (it as Stock).productId == productId })
    // The keypad is looked up from the window's decor view, which also holds views outside the
    // content layout. confirm later finds its fields through the root of this same view.
    return screen to screen.window.decorView.findViewById<View>(R.id.keyboard_view)
}

/** Types into the keyboard's field and presses its Done. */
fun confirm(keypad: View, field: Int, text: String) {
    keypad.rootView.findViewById<EditText>(field).setText(text)
    Thread.sleep(900) // the keypad's Done is dropped within 800 ms of an earlier Done (ClickUtils), in any test
    // -4 is Keyboard.KEYCODE_DONE. It is fed to the listener that keys returns, as if the key had
    // been pressed.
    StartTestHelper.keys(keypad).onKey(-4, null)
}

/** Money a supplier pays back for goods of its stock is recorded and its order shown. */
@RunWith(RobolectricTestRunner::class)
class ReplenishMoneyActivityTest {

    @Before
    fun setUp() = StartTestHelper.signedIn()

    @Test
    fun theCompensationOfAStockRowIsSaved() {
        val (screen, keypad) = stockLineFromTheTile(ReplenishMoneyActivity::class.java, "S4R901", "S4R911")
        confirm(keypad, R.id.et_amount, "30")
        screen.findViewById<View>(R.id.tv_save).performClick()
        val detail = StartTestHelper.started(ReplenishMoneyDetailActivity::class.java)
        // The id handed to the detail screen must be the id of the record this save created, which
        // is the last compensation record kept.
        assertEquals(backend.records("buyCompensation").last().get("id").asString, detail.getStringExtra("compensation_id"))
        // Taking the last save for supplier S4R901 picks this test's request even when the log
        // also holds the history test's save for S4R904.
        val save = backend.requests().last { it.path == "buyCompensation/save" && it.param("supplier_id") == "S4R901" }
        assertEquals("30", save.param("total_amount"))
        // single() fails the test unless the save sent exactly one product line.
        val line = save.params.getAsJsonArray("products").single().asJsonObject
        assertEquals("S4R911", line.get("productId").asString)
        assertEquals("30", line.get("amount").asString)
        val shown = StartTestHelper.open(ReplenishMoneyDetailActivity::class.java, detail)
        StartTestHelper.waitFor { shown.findViewById<TextView>(R.id.tv_order_no).text.isNotEmpty() }
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.view_bottom).visibility) // saved done (0), it offers 撤销
    }

    @Test
    fun noAmountIsRefused() {
        val screen = StartTestHelper.open(ReplenishMoneyActivity::class.java, fromComplaint(R.id.tv_create_payment_order))
        // The count is taken before the tap and again after a wait. An equal count shows no save
        // went out at all, not merely none yet.
        val before = StartTestHelper.requestCount("buyCompensation/save")
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请输入补钱金额", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("buyCompensation/save"))
    }

    @Test
    fun theHistoryListsASavedCompensationWithItsGoodsAndDate() {
        val (form, keypad) = stockLineFromTheTile(ReplenishMoneyActivity::class.java, "S4R904", "S4R914")
        confirm(keypad, R.id.et_amount, "12")
        form.findViewById<View>(R.id.tv_save).performClick()
        val saved = StartTestHelper.started(ReplenishMoneyDetailActivity::class.java).getStringExtra("compensation_id")
        // The history is reached from a fresh form: its tap only starts
        // ReplenishMoneyListActivity, which the next line opens from the started intent.
        StartTestHelper.open(ReplenishMoneyActivity::class.java).findViewById<View>(R.id.tv_history).performClick()
        val history = StartTestHelper.open(ReplenishMoneyListActivity::class.java, StartTestHelper.started(ReplenishMoneyListActivity::class.java))
        // The saved compensations are listed in the list activity's ReplenishMoneyFragment, so the
        // RecyclerView is found in that fragment's view.
        val list = history.supportFragmentManager.fragments.filterIsInstance<ReplenishMoneyFragment>().first().view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // This is a lambda, so the index is looked up again on each call. It stays -1 until the
        // saved compensation arrives in the adapter data.
        val row = { (list.adapter as ReplenishMoneyAdapter).data.indexOfFirst { it.compensation_id == saved } }
        StartTestHelper.waitFor { row() >= 0 }
        // laidOut makes the row's view holder exist. The row must show the preloaded product 梨 and
        // today's date in yyyy-MM-dd.
        val drawn = StartTestHelper.laidOut(list).findViewHolderForAdapterPosition(row())!!.itemView
        assertEquals("商品: 梨", drawn.findViewById<TextView>(R.id.tv_good).text.toString())
        assertEquals("业务日期: " + SimpleDateFormat("yyyy-MM-dd").format(Date()), drawn.findViewById<TextView>(R.id.tv_tdate).text.toString())
    }
}
