/*
 * Runs the home screen against the backend. It covers the unread badge and tile grid, the tile
 * managing screen that deletes, adds and reorders tiles and saves the order, the launcher path
 * through login to opening the business day, and a tap on every mapped tile opening its screen.
 * homeTiles preloads the tiles the grid shows, grid waits for a given row count and lays the grid
 * out, and touch sends raw touch events for dragging. The tests share the today string, which
 * preloaded business days and expected request dates must match.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.app.Activity
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.SplashActivity
import cn.evretra.android.saas.sales.ui.module.accountlog.AccountLogAddNewActivity
import cn.evretra.android.saas.sales.ui.module.adjust.AdjustAddActivity
import cn.evretra.android.saas.sales.ui.module.advance_payment.AdvancePaymentOrderActivity
import cn.evretra.android.saas.sales.ui.module.agent.AgentHistoryActivity
import cn.evretra.android.saas.sales.ui.module.agent.AgentManageListActivity
import cn.evretra.android.saas.sales.ui.module.agent.AgentOrderActivity
import cn.evretra.android.saas.sales.ui.module.allot.AllotOrderAddActivity
import cn.evretra.android.saas.sales.ui.module.assembly.AssemblyOrderActivity
import cn.evretra.android.saas.sales.ui.module.cargo.OwnerManageListActivity
import cn.evretra.android.saas.sales.ui.module.check.StockCheckNewActivity
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSaleInputActivity
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSellAddActivity
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSellListActivity
import cn.evretra.android.saas.sales.ui.module.collection_money.CollectionMoneySumaryActivity
import cn.evretra.android.saas.sales.ui.module.collectmoney.HomeActivity
import cn.evretra.android.saas.sales.ui.module.complain.ComplainListActivity
import cn.evretra.android.saas.sales.ui.module.custom_new.CustomerManagerListActivity
import cn.evretra.android.saas.sales.ui.module.finance.CustomerAmountsActivity
import cn.evretra.android.saas.sales.ui.module.give.GiveOrderActivity
import cn.evretra.android.saas.sales.ui.module.loan.LoanActivity
import cn.evretra.android.saas.sales.ui.module.log.agent.AgentSettledListActivity
import cn.evretra.android.saas.sales.ui.module.log.owner.OwnerLogHomeActivity
import cn.evretra.android.saas.sales.ui.module.log.supplier.SupplierLogHomeActivity
import cn.evretra.android.saas.sales.ui.module.login.LoginPwdActivity
import cn.evretra.android.saas.sales.ui.module.loss.StockLossAddActivity
import cn.evretra.android.saas.sales.ui.module.mall.order.OrderListActivity
import cn.evretra.android.saas.sales.ui.module.mall.product.ProductManageActivity
import cn.evretra.android.saas.sales.ui.module.mall.solitaire.SolitaireManagerActivity
import cn.evretra.android.saas.sales.ui.module.order.SalesOrderListActivity
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsListActivityNew
import cn.evretra.android.saas.sales.ui.module.product.ProductListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.BuyOrderListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.BuyReturnListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.PurchaseOrderActivity
import cn.evretra.android.saas.sales.ui.module.quality_inspect.QualityInspectHistoryActivity
import cn.evretra.android.saas.sales.ui.module.replenish.ReplenishGoodActivity
import cn.evretra.android.saas.sales.ui.module.replenish.ReplenishMoneyActivity
import cn.evretra.android.saas.sales.ui.module.report.allot.AllotReportActivity
import cn.evretra.android.saas.sales.ui.module.report.box.BoxReportActivity
import cn.evretra.android.saas.sales.ui.module.report.sale.GoodReportActivity
import cn.evretra.android.saas.sales.ui.module.returnx.SalesReturnOrderListActivity
import cn.evretra.android.saas.sales.ui.module.settings.FuncManageActivity
import cn.evretra.android.saas.sales.ui.module.split.SplitAddActivity
import cn.evretra.android.saas.sales.ui.module.stock.StockHomeActivity_New
import cn.evretra.android.saas.sales.ui.module.supplier.SupplierManagerListActivity

import java.text.SimpleDateFormat
import java.util.Date

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Each test preloads the backend answers before opening the home, which reads them as it starts.
 */
@RunWith(RobolectricTestRunner::class)
class HomeNewActivityTest {

    /**
     * Formatted in the default time zone when the test instance is created.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())

    /** Every tile id that AppJumpUtils maps to a screen of this app. */
    private val tiles: List<Pair<String, Class<out Activity>>> = listOf("1" to HomeActivity::class.java,
            "2" to GoodsListActivityNew::class.java, "3" to SalesOrderListActivity::class.java,
            "4" to SalesReturnOrderListActivity::class.java, "5" to PlasticBoxReturnActivity::class.java,
            "6" to GoodReportActivity::class.java, "8" to PurchaseOrderActivity::class.java,
            "9" to BuyOrderListActivity::class.java, "10" to AgentOrderActivity::class.java,
            "11" to StockHomeActivity_New::class.java, "13" to AccountLogAddNewActivity::class.java,
            "14" to LoanActivity::class.java, "15" to OwnerLogHomeActivity::class.java,
            "16" to CustomerAmountsActivity::class.java, "17" to SupplierLogHomeActivity::class.java,
            "18" to AgentHistoryActivity::class.java, "19" to StockCheckNewActivity::class.java,
            "20" to AdjustAddActivity::class.java, "21" to StockLossAddActivity::class.java,
            "22" to SplitAddActivity::class.java, "23" to ProductListActivity::class.java,
            "24" to CustomerManagerListActivity::class.java, "25" to SupplierManagerListActivity::class.java,
            "26" to OwnerManageListActivity::class.java, "60027" to BuyReturnListActivity::class.java,
            "30027" to AgentSettledListActivity::class.java, "30028" to AllotOrderAddActivity::class.java,
            "30029" to GiveOrderActivity::class.java, "30030" to AssemblyOrderActivity::class.java,
            "90027" to AgentManageListActivity::class.java, "90028" to ClientSellAddActivity::class.java,
            "90029" to ClientSellListActivity::class.java, "90030" to ClientSaleInputActivity::class.java,
            "120027" to CollectionMoneySumaryActivity::class.java, "120028" to ReplenishMoneyActivity::class.java,
            "120029" to ReplenishGoodActivity::class.java, "120030" to AllotReportActivity::class.java,
            "120031" to BoxReportActivity::class.java, "120032" to ProductManageActivity::class.java,
            "120033" to OrderListActivity::class.java, "120034" to SolitaireManagerActivity::class.java,
            "120035" to QualityInspectHistoryActivity::class.java, "120036" to ComplainListActivity::class.java,
            "130000" to AdvancePaymentOrderActivity::class.java, "130001" to AdvancePaymentOrderActivity::class.java)

    /**
     * The tiles appear in the grid in argument order, so the tile passed at index i is tapped at
     * adapter position i below.
     */
    private fun homeTiles(vararg appIds: String) = backend.preload("""{"erp-admin/app/counterHome": [{"tdate": "$today",
        "userApp": [${appIds.joinToString(",") { """{"appId": "$it", "name": "功能$it"}""" }}]}]}""")

    /**
     * The count must match exactly, and laying out afterwards gives view holders for the taps.
     */
    private fun grid(home: HomeNewActivity, count: Int): RecyclerView {
        val grid = home.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.rv)
        StartTestHelper.waitFor { StartTestHelper.rows(grid) == count }
        StartTestHelper.laidOut(grid)
        return grid
    }

    /**
     * Only app 6 is marked isAdd 0, so on the managing screen it is the one app not yet added.
     */
    private fun apps(vararg appIds: String) = appIds.joinToString(",") { """{"appId": "$it", "name": "功能$it", "type": 1, "isAdd": "${if (it == "6") "0" else "1"}"}""" }

    /** A touch on a list at the centre of a row's view (a direct child of the row), moved by dy, as the system sends it. */
    private fun touch(list: RecyclerView, action: Int, row: View, view: View, dy: Int = 0) {
        // Both times come from the uptime clock that the system uses for touch events.
        val now = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (row.left + view.left + view.width / 2).toFloat(),
                (row.top + view.top + view.height / 2 + dy).toFloat(), 0))
    }

    @Test
    fun theHomeShowsTheUnreadCountAndItsTilesAreChangedOnTheManagingScreen() {
        StartTestHelper.signedIn("sp_tdate" to today, "sp_shop_settings" to "{}")
        // Two counterIndex answers are preloaded: one with the user's current apps 2 and 3, and
        // one with the 销售 category listing 2, 3 and 6.
        backend.preload("""{"erp-admin/openFile/checkWork": [{"id": "home-day", "isWork": true, "openDate": "$today", "openId": "7"}],
            "message/getMessageNoReadCount": [{"count": 3}],
            "erp-admin/app/counterIndex#envelope": [{"userApp": [${apps("2", "3")}]}],
            "erp-admin/app/counterIndex": [{"cate": {"id": "1", "name": "销售"}, "list": [${apps("2", "3", "6")}]}]}""")
        homeTiles("2", "3")
        // Built through a controller so that the same home can later be paused and resumed.
        val controller = Robolectric.buildActivity(HomeNewActivity::class.java).setup()
        val home = controller.get()
        val count = home.findViewById<TextView>(R.id.tv_message_count)
        // A count of 3 must show the badge, visible, with that number.
        StartTestHelper.waitFor { count.text.toString() == "3" && count.visibility == View.VISIBLE }
        grid(home, 2)

        home.findViewById<View>(R.id.tv_func_manage).performClick()
        val manage = StartTestHelper.open(FuncManageActivity::class.java, StartTestHelper.started(FuncManageActivity::class.java))
        val tiles = manage.findViewById<RecyclerView>(R.id.rcy_func)
        // Three rows are counted for two saved tiles; deleting at position 1 is what removes 功能2,
        // since the saved list below holds only 6 and 3.
        StartTestHelper.waitFor { StartTestHelper.rows(tiles) == 3 }
        StartTestHelper.laidOut(tiles).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.view_delete).performClick()
        val categories = StartTestHelper.laidOut(manage.findViewById<RecyclerView>(R.id.rcy_category))
        categories.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_edit).performClick()
        val sale = StartTestHelper.laidOut(categories).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rcy_app)
        // In the 销售 category, apps 2, 3 and 6 sit at positions 0 to 2, so position 2 is 功能6, the
        // app not yet added.
        sale.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.iv_app_status).performClick()
        // The added 功能6 dragged by its handle above 功能3.
        val added = StartTestHelper.laidOut(tiles).findViewHolderForAdapterPosition(2)!!.itemView
        val handle = added.findViewById<View>(R.id.img_sort)
        // One pixel more than the row's height carries the dragged row past the row above it.
        val up = -added.height - 1
        touch(tiles, MotionEvent.ACTION_DOWN, added, handle)
        // The finger moves halfway and then the full distance before it lifts at that point.
        listOf(up / 2, up).forEach { touch(tiles, MotionEvent.ACTION_MOVE, added, handle, it) }
        touch(tiles, MotionEvent.ACTION_UP, added, handle, up)
        manage.findViewById<View>(R.id.tv_complete).performClick()
        StartTestHelper.waitFor { manage.isFinishing }
        // The saved order lists 6 before 3, and 2 is gone.
        assertEquals("""["6","3"]""", backend.lastRequest("erp-admin/app/saveCounterApp").param("appList"))

        // The next home load answers with the new order and no unread messages.
        homeTiles("6", "3")
        backend.preload("""{"message/getMessageNoReadCount": [{"count": 0}]}""")
        // Pausing and resuming the same activity makes the home load both the badge and the grid
        // again.
        controller.pause().resume()
        // A count of 0 hides the badge entirely.
        StartTestHelper.waitFor { count.visibility == View.GONE }
        StartTestHelper.waitFor { grid(home, 2).findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<TextView>(R.id.tv_home_app_title).text.toString() == "功能6" }
    }

    @Test
    fun fromTheLauncherALoginOpensTheBusinessDayAndATileOpensItsScreen() {
        // Only the privacy agreement flag is stored, so the launch goes through login.
        StartTestHelper.useBackend("sp_private_agree" to "true")
        // An isWork of false is the answer that makes the home ask to open the business day.
        backend.preload("""{"erp-admin/openFile/checkWork": [{"isWork": false}]}""")
        homeTiles("6")
        val context = StartTestHelper.context()
        // The launcher intent for the app's own package starts the splash screen, which then
        // starts login.
        StartTestHelper.open(SplashActivity::class.java, context.packageManager.getLaunchIntentForPackage(context.packageName))
        val login = StartTestHelper.open(LoginPwdActivity::class.java, StartTestHelper.started(LoginPwdActivity::class.java))
        login.findViewById<EditText>(R.id.etv_phone).setText("13800000001")
        login.findViewById<EditText>(R.id.etv_pwd).setText("secret123")
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()

        val home = StartTestHelper.open(HomeNewActivity::class.java, StartTestHelper.started(HomeNewActivity::class.java))
        // The open-day dialog is looked up as openFileDialog and tapped only once its view exists.
        StartTestHelper.waitFor { StartTestHelper.dialog(home, "openFileDialog")?.view != null }
        StartTestHelper.dialog(home, "openFileDialog")!!.view!!.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming the dialog stores today as sp_tdate.
        StartTestHelper.waitFor { StartTestHelper.prefs().getString("sp_tdate", "") == today }
        val request = backend.lastRequest("erp-admin/openFile/openShop")
        assertEquals(today, request.param("openDate"))
        assertEquals("1", request.param("shopId"))
        // sp_open_id must equal the id of the newest openFile record the backend holds.
        assertEquals(backend.records("erp-admin/openFile").last().get("id").asString, StartTestHelper.prefs().getString("sp_open_id", ""))

        // Tile 6, the only one preloaded, opens GoodReportActivity.
        grid(home, 1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        StartTestHelper.open(GoodReportActivity::class.java, StartTestHelper.started(GoodReportActivity::class.java))
        // The report asks for product data starting on today's business day.
        StartTestHelper.waitFor { backend.lastRequest("erp-sell/sellSummary/getProductData")?.param("startDate") == today }
    }

    @Test
    fun everyMappedTileOpensItsScreenFromHome() {
        StartTestHelper.signedIn("sp_tdate" to today, "sp_shop_settings" to "{}", "sp_global_warehouse_id" to "3",
                "sp_warehouse_list" to """[{"warehouseId": "3", "name": "一号库", "type": "1"}]""")
        backend.preload("""{"erp-admin/openFile/checkWork": [{"id": "home-day", "isWork": true, "openDate": "$today", "openId": "7"}]}""")
        // Apps 100 and 102 are added after the mapped tiles, at positions tiles.size and
        // tiles.size + 1.
        homeTiles(*tiles.map { it.first }.toTypedArray(), "100", "102")
        val home = StartTestHelper.open(HomeNewActivity::class.java)
        val grid = grid(home, tiles.size + 2)
        // Failures are collected instead of thrown, so one run names every tile whose screen fails
        // to open.
        val failed = ArrayList<String>()
        tiles.forEachIndexed { i, (appId, screen) ->
            grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            try {
                StartTestHelper.open(screen, StartTestHelper.started(screen))
            } catch (e: Throwable) {
                failed.add("$appId ${screen.simpleName}: $e")
            }
        }
        assertEquals(emptyList<String>(), failed)

        grid.findViewHolderForAdapterPosition(tiles.size)!!.itemView.performClick()
        // The first extra app gives a toast instead of opening a screen.
        assertEquals("请先安装微信客户端", StartTestHelper.lastToast())
        grid.findViewHolderForAdapterPosition(tiles.size + 1)!!.itemView.performClick()
        // App 102 opens no screen and shows the 功能开发中 toast.
        assertEquals("功能开发中", StartTestHelper.lastToast())
    }
}
