/*
 * Exercises the assembly order screen end to end against the test backend: goods used and goods
 * made are picked, the order is saved and reopened, a made good's cost is derived, and templates
 * are applied and deleted. Each test starts from the screen opened in setUp, with a stored
 * business date and a signed-in user. Picks arrive as result Intents carrying a "list" of
 * SplitSelectedGoods. Saving posts to erp-stock/assemble/addAssemble, and the assertions read that
 * posted body. Template tests first open the template list from the screen, then hand its result
 * back by hand.
 */
package cn.evretra.android.saas.sales.ui.module.assembly

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.StockMoveTestHelper
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AssemblyOrderActivityTest {

    /**
     * Replaced before every test, so no state carries over between tests.
     */
    private lateinit var screen: AssemblyOrderActivity

    @Before
    fun setUp() {
        // The stored sp_tdate is what the save later sends as its tdate parameter.
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
        // Opens the screen the way its home tile would.
        screen = StockMoveTestHelper.fromTile("30030", AssemblyOrderActivity::class.java)
    }

    /**
     * Builds a one-element list like the goods picker returns; costPrice "5" is the per-unit cost
     * that the cost test divides.
     */
    private fun goods(id: String, count: String) = arrayListOf(SplitSelectedGoods().apply {
        productId = id; name = "商品$id"; packageValue = count; costPrice = "5"; ifFixed = "1"; warehouseId = "2"
    })

    @Test
    fun anAssemblyIsSavedAndShownAgain() {
        // Both sides must hold goods before a save is accepted; see the refusal test at the end.
        StockMoveTestHelper.pick(screen, R.id.tv_add_original, Intent().putExtra("list", goods("11", "4")))
        StockMoveTestHelper.pick(screen, R.id.tv_add_derive, Intent().putExtra("list", goods("12", "1")))
        screen.findViewById<View>(R.id.tv_save).performClick()
        // Saving starts the same activity again to show the saved order; this captures that Intent
        // so it can be reopened below.
        val shown = StartTestHelper.started(AssemblyOrderActivity::class.java)
        // The posted body holds separate arrays for the goods used and the goods made, and each
        // keeps the productId it was picked with.
        assertEquals("11", StockMoveTestHelper.posted("erp-stock/assemble/addAssemble", "originalProducts").get("productId").asString)
        assertEquals("12", StockMoveTestHelper.posted("erp-stock/assemble/addAssemble", "deriveProducts").get("productId").asString)
        assertEquals("2026-12-14", backend.lastRequest("erp-stock/assemble/addAssemble").param("tdate"))

        // Reopening from the captured Intent loads the saved order from the backend, so its rows
        // fill in later.
        val again = StartTestHelper.open(AssemblyOrderActivity::class.java, shown)
        // The made goods list fills asynchronously, so the test waits before checking the goods
        // used.
        StartTestHelper.waitFor { StartTestHelper.rows(again.findViewById<RecyclerView>(R.id.rv_derive)) == 1 }
        assertEquals(1, again.findViewById<RecyclerView>(R.id.rv_original).adapter!!.itemCount)
    }

    @Test
    fun goodsMadeCarryTheCostOfTheGoodsUsed() {
        StockMoveTestHelper.pick(screen, R.id.tv_add_original, Intent().putExtra("list", goods("11", "4")))
        StockMoveTestHelper.pick(screen, R.id.tv_add_derive, Intent().putExtra("list", goods("12", "1")))
        val made = screen.findViewById<RecyclerView>(R.id.rv_derive)
        // A RecyclerView in a test has no layout pass of its own; without measure and layout,
        // findViewHolderForAdapterPosition returns null.
        made.measure(0, 0)
        made.layout(0, 0, 1000, 1000)
        // Clicking the made good's row opens its edit panel with the package and price fields.
        made.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<EditText>(R.id.et_package).setText("3")
        // Goods used cost 4 × 5 = 20; spread over 3 made packages that is 20 / 3, which the screen
        // shows to four places as 6.6667.
        assertEquals("6.6667", screen.findViewById<EditText>(R.id.et_price).text.toString())
        // Confirming writes the derived price back into the made good, so the saved costPrice
        // matches the figure shown.
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        screen.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(AssemblyOrderActivity::class.java)
        assertEquals("6.6667", StockMoveTestHelper.posted("erp-stock/assemble/addAssemble", "deriveProducts").get("costPrice").asString)
    }

    /**
     * Returns the opened list together with the request Intent, because the result must later be
     * delivered against that same Intent.
     */
    private fun templates(): Pair<AssmblyOrderModelListActivity, Intent> {
        screen.findViewById<View>(R.id.tv_template).performClick()
        // Takes and consumes the pending start, so the next check of started activities does not
        // see it again.
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        return StartTestHelper.open(AssmblyOrderModelListActivity::class.java, request) to request
    }

    /**
     * Gives -1 when the template is absent; the tests rely on this to wait for a row to appear or
     * disappear.
     */
    private fun row(list: AssmblyOrderModelListActivity, id: String) = list.adapter.data.indexOfFirst { it.templateId == id }

    @Test
    fun aTemplatePickedFillsANewOrder() {
        // Template 5 points at assembly 90, whose goods the order is filled from once the template
        // is picked.
        backend.preload("""{"erp-stock/assemble/getTemplateList": [{"templateId": "5", "templateName": "果篮", "assembleId": "90"}],
            "erp-stock/assemble": [{"assembleId": "90", "orderNo": "ZZ090", "originalProducts": [{"productId": "11", "name": "苹果", "package": "4"}],
                                    "deriveProducts": [{"productId": "12", "name": "果篮", "package": "1"}]}]}""")
        val (list, request) = templates()
        StartTestHelper.waitFor { row(list, "5") >= 0 }
        // Calls the adapter's click listener directly instead of tapping a laid-out row.
        list.adapter.onItemClickListener.onItemClick(list.adapter, null, row(list, "5"))
        // The row click asks for confirmation in a dialog; its confirm button sets the list's
        // result.
        ShadowDialog.getLatestDialog().findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        // The list's result has to be passed to the order screen by hand, using the recorded
        // result code and Intent.
        shadowOf(screen).receiveResult(request, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        StartTestHelper.waitFor { StartTestHelper.rows(screen.findViewById<RecyclerView>(R.id.rv_derive)) == 1 }
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.rv_original).adapter!!.itemCount)
        assertEquals("果篮", screen.findViewById<TextView>(R.id.tv_template).text.toString())
        // The template fills goods and its name, but the new order gets no number from assembly
        // 90's ZZ090.
        assertEquals("", screen.findViewById<TextView>(R.id.tv_order_no).text.toString())
    }

    @Test
    fun aTemplateIsDeletedInManageMode() {
        backend.preload("""{"erp-stock/assemble/getTemplateList": [{"templateId": "6", "templateName": "礼盒", "assembleId": "91"}]}""")
        val (list) = templates()
        StartTestHelper.waitFor { row(list, "6") >= 0 }
        // The toolbar's more button switches the list into manage mode, where rows show a delete
        // action.
        list.findViewById<View>(R.id.toolbar_more).performClick()
        val rows = list.findViewById<RecyclerView>(R.id.rv_data)
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 1000)
        rows.findViewHolderForAdapterPosition(row(list, "6"))!!.itemView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_delete).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // The request runs asynchronously, so the test waits until the backend has recorded it
        // with the template's id.
        StartTestHelper.waitFor { backend.lastRequest("erp-stock/assemble/deleteAssembleTemplate")?.param("templateId") == "6" }
        // The row disappears from the list only after the deletion has been answered.
        StartTestHelper.waitFor { row(list, "6") < 0 }
    }

    @Test
    fun anAssemblyWithoutGoodsMadeIsRefused() {
        StockMoveTestHelper.pick(screen, R.id.tv_add_original, Intent().putExtra("list", goods("11", "4")))
        // Counting before and after shows that the refused save sent nothing.
        val before = StartTestHelper.requestCount("erp-stock/assemble/addAssemble")
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请选择组装成品", StartTestHelper.lastToast())
        // Waits a while before counting again, so a save sent late would still be noticed.
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-stock/assemble/addAssemble"))
    }
}
