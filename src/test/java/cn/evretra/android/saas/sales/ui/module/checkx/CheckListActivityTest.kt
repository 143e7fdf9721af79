/*
 * Covers the checkx stock check screens: a count found in the list opens its detail, which shows
 * the order and prints it, and a draft opened for modification is sent back. The detail and modify
 * screens read stockCheck/getDetail, whose record groups the goods into auto groups and manual
 * agent, selfBatch and self lists. The assertions look at the recorded backend requests, searched
 * by path and parameter, instead of at the last request only.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.StockCheck

import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A stock-check order is found in the list, its detail shown and printed; a draft is modified. */
@RunWith(RobolectricTestRunner::class)
class CheckListActivityTest {

    /**
     * Gives -1 while the count is not in the list, which the waits below rely on.
     */
    private fun position(rows: RecyclerView, checkId: String) =
            (rows.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as StockCheck).checkId == checkId }

    @Test
    fun anOrderOfTheListOpensItsDetailWhichIsPrinted() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        // The list and the detail use different field styles, checkId versus check_id and
        // order_no, so both records are preloaded.
        backend.preload("""{"erp-stock/stockCheck": [{"checkId": "S4X70", "orderNo": "PD001", "tdate": "2026-12-14", "warehouseName": "主仓", "state": "0"}],
            "stockCheck/getDetail": [{"checkId": "S4X70", "check_id": "S4X70", "order_no": "PD001", "state": "0", "warehouse_name": "主仓", "check_user_name": "老王",
              "products": {"auto": [{"title": "蔬菜", "products": [{"productId": "21", "name": "白菜", "isFixed": "1", "beforePackage": "10", "package": "8"}]}],
                           "manual": {"agent": {"products": []}, "selfBatch": {"products": []}, "self": {"products": []}}}}]}""")
        // Opening the list starts the load of counts from erp-stock/stockCheck.
        val list = StartTestHelper.open(CheckListActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { position(rows, "S4X70") >= 0 }
        // Calls the list's item-click handler directly with the found position.
        list.onItemClick(rows.adapter as BaseQuickAdapter<*, *>, rows, position(rows, "S4X70"))
        // The list starts CheckDetailActivity; its Intent is reused to open that screen.
        val detail = StartTestHelper.open(CheckDetailActivity::class.java, StartTestHelper.started(CheckDetailActivity::class.java))
        // The order number is filled only once the detail answer arrives.
        StartTestHelper.waitFor { detail.findViewById<TextView>(R.id.tv_order_no).text.isNotEmpty() }
        // The screen adds the 单号： label before order_no.
        assertEquals("单号：PD001", detail.findViewById<TextView>(R.id.tv_order_no).text.toString())
        // State "0" is shown as 已盘点.
        assertEquals("已盘点", detail.findViewById<TextView>(R.id.tv_order_state).text.toString())
        assertTrue(backend.requests().any { it.path == "stockCheck/getDetail" && it.param("checkId") == "S4X70" })
        // One auto group, 蔬菜, is preloaded, so the screen holds one group.
        assertEquals(1, detail.groupList.size)

        // Printer type E sends the print as a backend request carrying the check id.
        SpUtils.put("sp_printer_type", "E")
        detail.findViewById<android.view.View>(R.id.btn_print).performClick()
        // The print runs asynchronously, so the test waits for its request.
        StartTestHelper.waitFor { backend.requests().any { it.path == "stockCheck/stockPartialCheckXpPrint" && it.param("checkId") == "S4X70" } }
    }

    @Test
    fun aDraftOpensForModificationAndIsSent() {
        // sp_user_id "9" matches the draft's create_user_id.
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14", "sp_user_id" to "9")
        // State "3" marks this record as a draft.
        backend.preload("""{"stockCheck/getDetail": [{"checkId": "S4X71", "check_id": "S4X71", "order_no": "PD002", "state": "3", "create_user_id": "9", "warehouse_id": "1",
              "products": {"auto": [{"title": "蔬菜", "products": [{"productId": "21", "name": "白菜", "isFixed": "1", "beforePackage": "10", "package": "8"}]}],
                           "manual": {"agent": {"products": []}, "selfBatch": {"products": []}, "self": {"products": []}}}}]}""")
        // The list asks for the checks of state 0 (已盘点) only, so the draft opens as its row would open it.
        val modify = StartTestHelper.open(CheckModifyActivity::class.java,
                Intent(StartTestHelper.context(), CheckModifyActivity::class.java).putExtra("checkId", "S4X71"))
        // Saving needs the groups loaded from the detail answer.
        StartTestHelper.waitFor { modify.groupList.isNotEmpty() }
        modify.findViewById<android.view.View>(R.id.btn_save).performClick()
        // The modify request uses the snake_case check_id, not checkId.
        StartTestHelper.waitFor { backend.requests().any { it.path == "stockCheck/modify" && it.param("check_id") == "S4X71" } }
        val sent = backend.requests().last { it.path == "stockCheck/modify" && it.param("check_id") == "S4X71" }
        // The check user sent is 9, the same id the user signed in with and the draft was created
        // by.
        assertEquals("9", sent.param("check_user_id"))
        // The good loaded from the draft's auto group is sent back in the body.
        assertTrue(sent.body, sent.body.contains("\"productId\":\"21\""))
    }
}
