/*
 * Robolectric tests of the sales summaries. The first test saves a purchase and then a sale of the
 * same batch through the app's own screens. It then follows them into the product summary and that
 * product's line detail, and through the title's switch into the customer, staff and batch
 * summaries. The second test checks the type picker of the batch summary's search. switchTo links
 * the summaries: each call taps the current report's title, picks a row of the popup shown and
 * opens the activity that the pick started. It therefore needs a report already on screen and
 * returns the next one.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.SaleSummaryBatch
import cn.evretra.android.saas.sales.entity.SaleSummaryProduct
import cn.evretra.android.saas.sales.entity.SaleSummaryProductDetail
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivityTest
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderDetailActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoodReportActivityTest {

    /** Picks a row of the title's report switch (SaleSummarySelectPop) and opens the report it starts. */
    private fun <T : Activity> switchTo(report: Activity, row: Int, next: Class<T>): T {
        report.findViewById<View>(R.id.tv_title).performClick()
        // The switch is read as the application's latest popup window, so it must be the popup the
        // title tap just showed. The row is found by its view id in that popup.
        shadowOf(StartTestHelper.context() as android.app.Application).latestPopupWindow.contentView.findViewById<View>(row).performClick()
        // The pick only starts the next report; opening it from the started intent makes it run.
        return StartTestHelper.open(next, StartTestHelper.started(next))
    }

    /**
     * A sale saved on 开单 of a batch bought through the app is summed on its goods' row of the product summary, with its 毛利率,
     * whose row opens its lines; the batch summary names the batch's supplier.
     */
    @Test
    fun theProductSummaryShowsTotalsOpensItsLinesAndSwitchesToTheOtherSummaries() {
        OrderTestHelper.signedIn()
        backend.preload("""{"erp-admin/supplier": [{"supplierId": "6302", "name": "S63果园"}]}""")
        val buy = StartTestHelper.open(PurchaseOrderActivity::class.java) // batch S63B of S63果园, bought at 4
        // The goods line is 10 pieces at 4, giving an amount of 40. The block sets the supplier,
        // turns on the batch switch and types the batch number S63B on the purchase form.
        PurchaseOrderActivityTest.save(buy, GoodsItem().apply { productId = "6301"; name = "S63梨"; isFixed = "1"; packageValue = "10"; price = "4"; amount = "40" }) {
            PurchaseOrderActivityTest.pick(buy, R.id.ll_supplier, SupplierSelectActivity::class.java, Intent().putExtra("supplier", Supplier().apply { supplierId = "6302"; name = "S63果园" }))
            buy.findViewById<CompoundButton>(R.id.sv_batch_number).isChecked = true
            StartTestHelper.typeInto(buy.findViewById<TextView>(R.id.et_batch_number), "S63B")
        }
        StartTestHelper.started(PurchaseOrderDetailActivity::class.java) // the purchase saved
        // Saves are counted first, so that next returns this sale's save and not an earlier one.
        val before = StartTestHelper.requestCount(OrderTestHelper.SAVE)
        OrderTestHelper.openOrder(OrderTestHelper.goods("S63梨").apply { productId = "6301"; batchNumber = "S63B" }).findViewById<View>(R.id.tv_save).performClick()
        OrderTestHelper.next(OrderTestHelper.SAVE, before)
        // The sale's order number is taken from the last sell record. The product's line detail
        // must list exactly this number later.
        val orderNo = backend.records("erp-sell/sell").last().get("orderNo").asString
        StartTestHelper.started(cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity::class.java) // the sale's detail, as the save opens it
        val report = StartTestHelper.open(GoodReportActivity::class.java)
        val list = report.findViewById<RecyclerView>(R.id.recycler_view)
        val rows = { (list.adapter as BaseQuickAdapter<SaleSummaryProduct, *>).data }
        // The summary loads asynchronously. The test waits for the row of product 6301 rather than
        // for a row count, since the day's other sales may be summed as well.
        StartTestHelper.waitFor { rows().any { it.productId == "6301" } }
        assertEquals("2026-12-14", backend.lastRequest("erp-sell/sellSummary/getProductData").param("startDate"))
        val row = rows().first { it.productId == "6301" }
        assertEquals(listOf("S63梨", "2", "10", "20.00%"), listOf(row.defineName, row.totalPackage, row.totalAmount, row.marginProfitRate)) // 毛利率: (10 - 2 x 4) / 10

        // A tall layout binds the header and every row, so the header's counts and the tapped row
        // exist as views.
        list.measure(0, 0); list.layout(0, 0, 1000, 100000)
        assertNotEquals("0 笔", list.findViewById<TextView>(R.id.tv_sell_order_count).text.toString()) // the header counts the sales summed
        assertTrue(list.findViewById<TextView>(R.id.tv_profit_rate).text.endsWith("%")) // over every sale of the day
        assertTrue(list.findViewById<TextView>(R.id.tv_sell_product_count).text.endsWith("公斤"))
        // BaseQuickAdapter puts its header views before the data rows, so the row's data index is
        // shifted by headerLayoutCount. With one header, data index 0 sits at adapter position 1.
        list.findViewHolderForAdapterPosition((list.adapter as BaseQuickAdapter<*, *>).headerLayoutCount + rows().indexOf(row))!!.itemView.performClick()
        val detail = StartTestHelper.open(SaleSummaryProductDetailActivity::class.java, StartTestHelper.started(SaleSummaryProductDetailActivity::class.java))
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/salesDetailList") > 0 }
        // The line detail asks for the tapped product, 6301, in its products parameter.
        assertEquals("6301", backend.lastRequest("erp-sell/salesDetailList").param("products"))
        val lines = detail.findViewById<RecyclerView>(R.id.recycler_view) // the sale's line, under its number
        // Waits until the detail lists exactly one line, the sale saved above, and no other.
        StartTestHelper.waitFor { (lines.adapter as BaseQuickAdapter<SaleSummaryProductDetail, *>).data.map { it.orderNo } == listOf(orderNo) }
        assertEquals("20.00%", StartTestHelper.laidOut(lines).findViewById<TextView>(R.id.tv_profit_rate).text.toString())

        // Each switch starts from the report the previous one opened: product, then customer,
        // staff and batch. Each step waits for its own summary request before going on.
        val custom = switchTo(report, R.id.rl_custom, CustomReportActivity::class.java)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/sellSummary/getCustomData") > 0 }
        val staff = switchTo(custom, R.id.rl_staff, StaffReportActivity::class.java)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/sellSummary/getUserData") > 0 }
        val batches = switchTo(staff, com.iyuhu.trade.erp.R.id.rl_batch, BatchReportActivity::class.java)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/sellSummary/getBatchData") > 0 }
        assertEquals("2026-12-14", backend.lastRequest("erp-sell/sellSummary/getBatchData").param("startDate"))
        val batchRows = batches.findViewById<RecyclerView>(R.id.recycler_view)
        val batchData = { (batchRows.adapter as BaseQuickAdapter<SaleSummaryBatch, *>).data }
        StartTestHelper.waitFor { batchData().any { it.batchNumber == "S63B" } }
        // The batch list has one row ahead of its data, so position 1 plus the data index is the
        // S63B row.
        val batch = StartTestHelper.laidOut(batchRows).findViewHolderForAdapterPosition(1 + batchData().indexOfFirst { it.batchNumber == "S63B" })!!.itemView
        // The batch row shows its number, 自营 and the supplier chosen on the purchase above.
        assertEquals(listOf("S63B", "自营", "供应商: S63果园"), listOf(R.id.batch_name, R.id.is_sell, R.id.owner_name).map { batch.findViewById<TextView>(it).text.toString() })
        assertNotEquals("0 批", batchRows.findViewById<TextView>(R.id.tv_batch_count).text.toString()) // the header counts the batches sold
    }

    /** 代卖, the type picker's fourth row, is taken as the batch summary's filter. */
    @Test
    fun theConsignmentTypeIsPickedForTheBatchSummary() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        val search = StartTestHelper.open(BatchReportSearchActivity::class.java)
        search.findViewById<View>(R.id.vg_batch_type).performClick()
        // The tap starts the type picker for a result. The started request's intent both opens the
        // picker and matches the result handed back below.
        val request = shadowOf(search).nextStartedActivityForResult
        val picker = StartTestHelper.open(ProductTypeSelectActivity::class.java, request.intent)
        shadowOf(Looper.getMainLooper()).idle() // ButterKnife takes taps again
        // tv_type_3 is counted from zero, so it is the fourth type.
        picker.findViewById<View>(R.id.tv_type_3).performClick()
        // The picker's result code and intent are passed back to the search screen, as if the
        // picker had finished.
        shadowOf(search).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("代卖", search.findViewById<TextView>(R.id.tv_batch_type).text.toString())
    }
}
