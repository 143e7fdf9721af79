/*
 * Robolectric tests of the crate report and the screens around it: the summary list and the
 * movement detail its rows open, a crate return saved on the return desk and then found in both,
 * the title's switch to the detail, and the filter's rule for picking a counterpart. Every test
 * signs in first, the first two with sp_tdate preset. Report rows are laid out before they are
 * tapped, because view holders exist only after layout.
 */
package cn.evretra.android.saas.sales.ui.module.report.box

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.BoxReportSearchEntity
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.ui.module.order.OrderTestHelper
import cn.evretra.android.saas.sales.ui.module.home.PlasticBoxReturnActivity
import cn.evretra.android.saas.sales.ui.module.home.PlasticBoxReturnDetailActivity
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.evretra.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BoxReportActivityTest {

    @Test
    fun theCrateSummaryListsEachCrateAndOpensItsMovements() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        backend.preload("""{"financialSummary/metarialSummary": [{"metarialId": "31", "name": "大红筐", "count": "12", "returnCount": "5"}]}""")
        val report = StartTestHelper.open(BoxReportActivity::class.java)
        val list = report.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        // A 1000x2000 layout is enough to bind row 0, the single preloaded crate.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("大红筐", row.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_box_name).text.toString())

        row.performClick()
        val intent = StartTestHelper.started(BoxReportDetailActivity::class.java)
        // The count is taken before the detail opens, so that next skips earlier asks and returns
        // the one this detail sends. Counted after the open, it could already include the detail's
        // own ask.
        val asked = StartTestHelper.requestCount("financialSummary/metarialList") // the other test's asks stay on the shared stand-in
        StartTestHelper.open(BoxReportDetailActivity::class.java, intent)
        // The detail asks for the tapped crate's movements by that crate's metarialId, 31.
        assertEquals("31", OrderTestHelper.next("financialSummary/metarialList", asked).param("metarialId"))
    }

    @Test
    fun aCrateReturnSavedThroughTheAppIsSummedAndListed() {
        StartTestHelper.signedIn("sp_user_id" to "9", "sp_tdate" to "2026-12-14")
        val desk = StockMoveTestHelper.fromTile("5", PlasticBoxReturnActivity::class.java)
        StockMoveTestHelper.pick(desk, R.id.tv_customer, Intent().putExtra("intent_customer", Customer().apply { customId = "31"; name = "王五" }))
        // The crates reach the desk as a map keyed by metarialId. Here it holds one entry: 3
        // crates at a deposit of 20.
        val crate = PlasticBox().apply { metarialId = "4"; name = "胶笼"; deposit = "20"; count = "3" }
        StockMoveTestHelper.pick(desk, R.id.tv_box, Intent().putExtra(Constant.INTENT_PLASTIC_BOX, hashMapOf("4" to crate)))
        desk.findViewById<View>(R.id.tv_save).performClick()
        // The save has gone through only if it started the return's detail screen.
        StartTestHelper.started(PlasticBoxReturnDetailActivity::class.java)

        val report = StockMoveTestHelper.fromTile("120031", BoxReportActivity::class.java)
        val list = report.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { StartTestHelper.rows(list) == 1 }
        // 3 crates at a deposit of 20 each give the 60 shown.
        assertEquals("退筐金额：60", report.findViewById<TextView>(R.id.tv_out_amount).text.toString())
        // The summary's single row opens the movements of that crate, and the return must be one
        // row there.
        StartTestHelper.laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = StartTestHelper.open(BoxReportDetailActivity::class.java, StartTestHelper.started(BoxReportDetailActivity::class.java))
        val rows = detail.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { StartTestHelper.rows(rows) == 1 }
        assertEquals("退筒个数：3", detail.findViewById<TextView>(R.id.tv_out_count).text.toString())
    }

    @Test
    fun theTitleSwitchesToTheMovements() {
        StartTestHelper.signedIn()
        val report = StartTestHelper.open(BoxReportActivity::class.java)
        report.findViewById<View>(R.id.title_tv).performClick()
        // The title shows a SpinnerPop_Common, read as the application's latest popup window. Its
        // second row, at position 1, must start the movement detail.
        val rows = (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as SpinnerPop_Common).recycler_view
        StartTestHelper.laidOut(rows).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StartTestHelper.started(BoxReportDetailActivity::class.java)
    }

    @Test
    fun theCounterpartIsPickedOnlyAfterItsKind() {
        StartTestHelper.signedIn()
        // The filter is opened directly with an empty BoxReportSearchEntity and INTENT_BOOLEAN set
        // to true, so the search holds no counterpart kind yet.
        val intent = Intent(StartTestHelper.context(), BoxReportFilterActivity::class.java)
                .putExtra("intent_search_entity", BoxReportSearchEntity())
                .putExtra(Constant.INTENT_BOOLEAN, true)
        val filter = StartTestHelper.open(BoxReportFilterActivity::class.java, intent)
        filter.findViewById<View>(R.id.ll_deal_user).performClick()
        assertEquals("请先选择交易对象！", StartTestHelper.lastToast())
    }
}
