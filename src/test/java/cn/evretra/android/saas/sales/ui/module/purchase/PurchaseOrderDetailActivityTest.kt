/*
 * Checks the purchase order detail screen: printing a saved order with crates, and submitting a
 * draft or a preloaded order from the operate pop. Orders come from JSON preloaded into the
 * helper's backend and opened by object_id, or from PurchaseOrderActivityTest's save, whose
 * started detail intent gives the id. A submit is found as the single erp-buy/buy/save request,
 * made after a counted point, that names the order.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.content.Intent
import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.GoodsItem

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A purchase saved with crates (3 given, 1 returned) prints its crates and what their deposit comes to. */
@RunWith(RobolectricTestRunner::class)
class PurchaseOrderDetailActivityTest {

    @Test
    fun aPurchaseWithCratesPrintsItsCrates() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        // the order as the purchase screen saves it, and the shop's purchase print settings with 胶筐 on
        backend.preload("""{"erp-buy/buy": [{"buyId": "B26", "supplierId": "12", "warehouseId": "3", "state": "0",
            "products": [{"productId": "26004", "name": "苹果", "isFixed": "1", "packageValue": "10", "price": "5", "amount": "50"}],
            "metarials": [{"metarialId": "61", "name": "S26胶筐", "deposit": "10", "count": "3", "returnCount": "1"}]}],
            "erp-buy/buy/getBuyPrintSet": [{"orderSet": {"orderNoSet": "1"}, "productSet": {"packageSet": "1"},
            "otherSet": {"totalAmountSet": "1", "materialSet": "1"}}]}""")
        // Only the object_id is passed, and the preloaded B26 order is what the screen loads.
        val detail = StartTestHelper.open(PurchaseOrderDetailActivity::class.java,
                Intent(StartTestHelper.context(), PurchaseOrderDetailActivity::class.java).putExtra("object_id", "B26"))
        // The print check waits until the screen has asked for order B26 itself.
        StartTestHelper.waitFor { backend.requests().any { it.path == "erp-buy/buy/detail" && it.param("buyId") == "B26" } }
        StartTestHelper.requestCountAfterAWhile("") // the detail reaches the screen
        val printed = StartTestHelper.printed(detail.findViewById(R.id.img_print), "S26")
        // The crate line is count 3, deposit 10 and 3 x 10 = 30. The total line counts the crates
        // kept, 3 given less 1 returned = 2, at 10 each = 20. ' +' allows any run of spaces
        // between columns.
        assertTrue(printed, Regex("S26胶筐 +3 +10 +30").containsMatchIn(printed) && Regex("合计 +2 +20").containsMatchIn(printed))
        assertTrue(printed, printed.contains("本单总金额: 70 元")) // goods 50 and the 2 crates kept, 20
    }

    /** A purchase kept as a draft (存草稿) offers 提交 in its detail's operate pop, which saves that draft done. */
    @Test
    fun aDraftIsSubmittedFromItsDetail() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        // btn_draft keeps the order as a draft rather than using the default 提交.
        PurchaseOrderActivityTest.save(StartTestHelper.open(PurchaseOrderActivity::class.java),
                GoodsItem().apply { productId = "26005"; name = "S26梨"; isFixed = "1"; packageValue = "4"; price = "5"; amount = "20" }, R.id.btn_draft)
        // Even a draft save starts the detail screen, whose object_id is the saved order's id.
        val opened = StartTestHelper.started(PurchaseOrderDetailActivity::class.java)
        val id = opened.getStringExtra("object_id")
        val draft = StartTestHelper.open(PurchaseOrderDetailActivity::class.java, opened)
        // The operate pop is used only once the detail holds that order.
        StartTestHelper.waitFor { draft.orderDetail?.buyId == id }
        // Earlier saves, the draft save among them, are counted here and dropped below.
        val before = StartTestHelper.requestCount("erp-buy/buy/save")
        draft.findViewById<View>(R.id.btn_operate).performClick()
        val submit = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.btn_sales)
        assertEquals(View.VISIBLE, submit.visibility)
        submit.performClick()
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-buy/buy/save") > before }
        // single fails unless exactly one of the later saves names this order.
        val sent = backend.requests().filter { it.path == "erp-buy/buy/save" }.drop(before).single { it.param("buyId") == id }
        // A submit is sent with state 0.
        assertEquals("0", sent.param("state"))
        // Submitting starts the detail screen again for the same order.
        assertEquals(id, StartTestHelper.started(PurchaseOrderDetailActivity::class.java).getStringExtra("object_id"))
    }

    /** A draft with a negative floor amount (抹零 -5) is submitted with that floor still negative. */
    @Test
    fun aNegativeFloorAmountKeepsItsSign() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        // The order is preloaded with floorAmount -5, and its operate pop is expected to offer 提交.
        backend.preload("""{"erp-buy/buy": [{"buyId": "B95", "supplierId": "12", "supplierName": "果园", "warehouseId": "3",
            "warehouseName": "一号库", "state": "3", "tdate": "2026-12-14", "floorAmount": "-5",
            "products": [{"productId": "26095", "name": "S95梨", "isFixed": "1", "packageValue": "4", "price": "5", "amount": "20"}]}]}""")
        val draft = StartTestHelper.open(PurchaseOrderDetailActivity::class.java,
                Intent(StartTestHelper.context(), PurchaseOrderDetailActivity::class.java).putExtra("object_id", "B95"))
        StartTestHelper.waitFor { draft.orderDetail?.buyId == "B95" }
        val before = StartTestHelper.requestCount("erp-buy/buy/save")
        draft.findViewById<View>(R.id.btn_operate).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.btn_sales).performClick()
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-buy/buy/save") > before }
        val sent = backend.requests().filter { it.path == "erp-buy/buy/save" }.drop(before).single { it.param("buyId") == "B95" }
        // Two decimals are added, so -5 becomes -5.00, and the minus sign stays.
        assertEquals("-5.00", sent.param("floorAmount"))
    }
}
