package cn.evretra.android.saas.sales.ui.module.report.sale

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.SaleSummaryProduct
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoodReportActivityTest {

    /** Picks a row of the title's report switch (SaleSummarySelectPop) and opens the report it starts. */
    private fun <T : Activity> switchTo(report: Activity, row: Int, next: Class<T>): T {
        report.findViewById<View>(R.id.tv_title).performClick()
        shadowOf(StartTestHelper.context() as android.app.Application).latestPopupWindow.contentView.findViewById<View>(row).performClick()
        return StartTestHelper.open(next, StartTestHelper.started(next))
    }

    /** Job 63: a sale saved on 开单 is summed on its goods' row of the product summary, whose row opens its lines. */
    @Test
    fun theProductSummaryShowsTotalsOpensItsLinesAndSwitchesToTheOtherSummaries() {
        OrderTestHelper.signedIn()
        val before = StartTestHelper.requestCount(OrderTestHelper.SAVE)
        OrderTestHelper.openOrder(OrderTestHelper.goods("S63梨").apply { productId = "6301" }).findViewById<View>(R.id.tv_save).performClick()
        OrderTestHelper.next(OrderTestHelper.SAVE, before)
        StartTestHelper.started(cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity::class.java) // the sale's detail, as the save opens it
        val report = StartTestHelper.open(GoodReportActivity::class.java)
        val list = report.findViewById<RecyclerView>(R.id.recycler_view)
        val rows = { (list.adapter as BaseQuickAdapter<SaleSummaryProduct, *>).data }
        StartTestHelper.waitFor { rows().any { it.productId == "6301" } }
        assertEquals("2026-12-14", backend.lastRequest("erp-sell/sellSummary/getProductData").param("startDate"))
        val row = rows().first { it.productId == "6301" }
        assertEquals(listOf("S63梨", "2", "10"), listOf(row.defineName, row.totalPackage, row.totalAmount))

        list.measure(0, 0); list.layout(0, 0, 1000, 100000)
        assertNotEquals("0 笔", list.findViewById<TextView>(R.id.tv_sell_order_count).text.toString()) // the header counts the sales summed
        list.findViewHolderForAdapterPosition((list.adapter as BaseQuickAdapter<*, *>).headerLayoutCount + rows().indexOf(row))!!.itemView.performClick()
        StartTestHelper.open(SaleSummaryProductDetailActivity::class.java, StartTestHelper.started(SaleSummaryProductDetailActivity::class.java))
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/salesDetailList") > 0 }
        assertEquals("6301", backend.lastRequest("erp-sell/salesDetailList").param("products"))

        val custom = switchTo(report, R.id.rl_custom, CustomReportActivity::class.java)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/sellSummary/getCustomData") > 0 }
        val staff = switchTo(custom, R.id.rl_staff, StaffReportActivity::class.java)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/sellSummary/getUserData") > 0 }
        switchTo(staff, com.iyuhu.trade.erp.R.id.rl_batch, BatchReportActivity::class.java)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/sellSummary/getBatchData") > 0 }
        assertEquals("2026-12-14", backend.lastRequest("erp-sell/sellSummary/getBatchData").param("startDate"))
    }
}
