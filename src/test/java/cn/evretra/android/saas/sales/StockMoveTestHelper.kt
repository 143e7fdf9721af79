package cn.evretra.android.saas.sales

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.saas.sales.entity.Stock_New
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity
import cn.evretra.android.saas.sales.ui.module.stock.StockHomeActivity_New
import cn.evretra.android.saas.sales.util.AppJumpUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared steps of the stock-movement tests: answering a picker a screen opened, reading what was posted. */
object StockMoveTestHelper {

    /** Taps the view, opens the picker it started (which must come up) and hands the result back, as the picker would. */
    fun pick(screen: Activity, viewId: Int, result: Intent) {
        screen.findViewById<View>(viewId).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        StartTestHelper.open(Class.forName(request.intent.component!!.className) as Class<Activity>, request.intent)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    /** Opens a screen as its home tile does: AppJumpUtils.jump from the home screen. */
    fun <T : Activity> fromTile(appId: String, type: Class<T>): T {
        AppJumpUtils.jump(StartTestHelper.open(HomeNewActivity::class.java), appId)
        return StartTestHelper.open(type, StartTestHelper.started(type))
    }

    /**
     * 库存查询 (tile 11) searched for a name: the name is put in at once, after the first list is drawn (its 商品数 set), so that
     * one request asks for it and no answer to the first list or to a part of the name comes after its own.
     */
    fun stockSearched(name: String): StockHomeActivity_New {
        val stock = fromTile("11", StockHomeActivity_New::class.java)
        StartTestHelper.waitFor { !stock.tv_type_count!!.text.isNullOrEmpty() }
        stock.et_search!!.setText(name)
        StartTestHelper.waitFor { StartTestHelper.backend.requests().any { it.path == "erp-stock/stockSummary/getStock" && it.param("keyword") == name } }
        return stock
    }

    /** 库存查询's rows, once they are in and each is of the product searched for. */
    fun stockRows(stock: StockHomeActivity_New, productId: String): List<Stock_New> {
        @Suppress("UNCHECKED_CAST") val rows = stock.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<Stock_New, *>
        StartTestHelper.waitFor { rows.data.isNotEmpty() && rows.data.all { it.productId == productId } }
        return rows.data
    }

    /** A session whose default warehouse is 6 (一号库), as the warehouse picker on the home screen stores it. */
    fun signedInWithWarehouse() = StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_user_id" to "9",
            "sp_warehouse_list" to """[{"warehouseId": "6", "name": "一号库"}]""", "sp_global_warehouse_id" to "6")

    /** The n-th object of an array the app posted. */
    fun posted(path: String, array: String, n: Int = 0): JsonObject =
            StartTestHelper.backend.lastRequest(path).params.getAsJsonArray(array)[n].asJsonObject

    /** The id the stand-in gave the last record it stored under a resource. */
    fun lastId(resource: String): String = StartTestHelper.backend.records(resource).last().get("id").asString
}
