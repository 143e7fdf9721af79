/*
 * Covers the supplier list screen and the path from it to payment. The first test fills in the
 * filter screen and hands its result back to the list through the Robolectric shadow. It then
 * waits for a list request carrying the least amount owed. The second test opens a supplier's
 * statement from the list and opens the payable behind its first document. It then selects all
 * documents and checks the intent sent to the pay screen: the supplier id, the summed total and
 * each document's amount.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.support.v7.widget.RecyclerView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.MultiDebitNote

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From the supplier list to its statement; a payable opens, and all documents go to the pay screen. */
@RunWith(RobolectricTestRunner::class)
class SupplierLogHomeActivityTest {

    /** The supplier list's filter takes a least amount owed with no greatest, and the list asks for it. */
    @Test
    fun suppliersAreFilteredByALeastAmountOwedAlone() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        val home = StartTestHelper.open(SupplierLogHomeActivity::class.java)
        home.findViewById<View>(R.id.tv_filter).performClick()
        // Keeps the fired intent, because receiveResult matches the result to the request by this
        // intent.
        val asked = StartTestHelper.started(SupplierHomeFilterActivity::class.java)
        val filter = StartTestHelper.open(SupplierHomeFilterActivity::class.java, asked)
        filter.findViewById<EditText>(R.id.et_min_amount).setText("961")
        filter.findViewById<View>(R.id.btn_search).performClick()
        // Under Robolectric the filter's result does not reach the list on its own, so the code
        // and data the filter set are passed back here.
        shadowOf(home).receiveResult(asked, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // Only the least amount was typed, so the request must carry minOwed 961 with no greatest
        // value set.
        StartTestHelper.waitFor { backend.requests().any { it.path == "erp-finance/supplierFinancial/supplierList" && it.param("minOwed") == "961" } }
    }

    @Test
    fun aSuppliersDocumentsOpenAndGoToPayment() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        // S1 has deal type 41, and its dealId 77 matches the preloaded otherPayment record that
        // the payable screen shows as QF77. S2 is a type 1 document.
        backend.preload("""{"erp-finance/supplierFinancial/supplierList": [{"supplierId": "961", "name": "果园"}],
            "erp-finance/supplierFinancial/supplierDetail": [
                {"id": "S1", "supplierId": "961", "dealTypeId": "41", "dealId": "77", "dealOrderNo": "QF77", "amountTopay": "25"},
                {"id": "S2", "supplierId": "961", "dealTypeId": "1", "dealId": "78", "dealOrderNo": "CG78", "amountTopay": "15"}],
            "erp-finance/otherPayment": [{"id": "77", "orderNo": "QF77", "amount": "25"}]}""")
        val home = StartTestHelper.open(SupplierLogHomeActivity::class.java)
        val suppliers = home.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { suppliers.data.isNotEmpty() }
        home.onItemClick(suppliers, null, 0)

        val detail = StartTestHelper.open(SupplierLogDetailNewActivity::class.java, StartTestHelper.started(SupplierLogDetailNewActivity::class.java))
        val docs = detail.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        StartTestHelper.waitFor { docs.data.size == 2 }
        assertEquals("961", backend.lastRequest("erp-finance/supplierFinancial/supplierDetail").param("supplierId"))
        // Position 0 is S1, so the payable opened must show order number QF77.
        detail.onItemClick(docs, null, 0)
        val payable = StartTestHelper.open(OtherPayableDetailActivity::class.java, StartTestHelper.started(OtherPayableDetailActivity::class.java))
        StartTestHelper.waitFor { payable.findViewById<TextView>(R.id.tv_order_no).text.toString() == "QF77" }

        detail.findViewById<View>(R.id.tv_pay_select).performClick()
        val select = StartTestHelper.open(SupplierLogPaySelectActivity::class.java, StartTestHelper.started(SupplierLogPaySelectActivity::class.java))
        StartTestHelper.waitFor { StartTestHelper.rows(select.findViewById<RecyclerView>(R.id.recycler_view)) >= 2 }
        // Select all takes both documents. The total becomes 25 + 15 = 40, and PayList keeps one
        // note per document with its own amount.
        select.findViewById<View>(R.id.tv_select_all).performClick()
        select.findViewById<View>(R.id.btn_confirm).performClick()
        val pay = StartTestHelper.started(SupplierLogPayActivity::class.java)
        assertEquals("961", pay.getStringExtra("object_id"))
        assertEquals(40.0, pay.getDoubleExtra("TotalAmount", 0.0), 0.0)
        @Suppress("UNCHECKED_CAST")
        val notes = pay.getSerializableExtra("PayList") as ArrayList<MultiDebitNote>
        assertEquals(listOf("S1" to "25", "S2" to "15"), notes.map { it.id to it.payAmount })
    }
}
