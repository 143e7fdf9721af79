package cn.evretra.android.saas.sales.ui.module.report.sale

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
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

    @Test
    fun theProductSummaryShowsTotalsOpensItsLinesAndSwitchesToTheOtherSummaries() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        backend.preload("""{"erp-sell/sellSummary/getProductData": [{"productId": "8", "defineName": "苹果"}],
            "erp-sell/sellSummary/getProductData#envelope": [{"other": {"totalAmount": "120", "sellCount": "3", "catCount": "1",
                "totalPackage": "6", "totalWeight": "30", "weightUnitStr": "斤", "marginProfit": "-"}}]}""")
        val report = StartTestHelper.open(GoodReportActivity::class.java)
        val list = report.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        assertEquals("2026-12-14", backend.lastRequest("erp-sell/sellSummary/getProductData").param("startDate"))
        assertEquals("¥120.00", report.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_amount).text.toString())

        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StartTestHelper.open(SaleSummaryProductDetailActivity::class.java, StartTestHelper.started(SaleSummaryProductDetailActivity::class.java))
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/salesDetailList") > 0 }
        assertEquals("8", backend.lastRequest("erp-sell/salesDetailList").param("products"))

        val custom = switchTo(report, R.id.rl_custom, CustomReportActivity::class.java)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/sellSummary/getCustomData") > 0 }
        val staff = switchTo(custom, R.id.rl_staff, StaffReportActivity::class.java)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/sellSummary/getUserData") > 0 }
        switchTo(staff, com.iyuhu.trade.erp.R.id.rl_batch, BatchReportActivity::class.java)
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-sell/sellSummary/getBatchData") > 0 }
        assertEquals("2026-12-14", backend.lastRequest("erp-sell/sellSummary/getBatchData").param("startDate"))
    }
}
