/*
 * Enters consignment orders on AgentOrderActivity and checks what reaches agentSellAgent/save. A
 * full order takes these steps in turn: pick owner 4 through the owner picker, add a good through
 * the goods picker, type a count, then send key code -4 to the agent keyboard. The refusal tests
 * stop before a step and read the toast the screen shows instead. The trade date stored in setUp
 * is the value the saved tdate must equal.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.inputmethodservice.KeyboardView
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.AgentProduct
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A consignment order entered for an owner, with a good counted on the agent keyboard. */
@RunWith(RobolectricTestRunner::class)
class AgentOrderActivityTest {

    @Before
    fun setUp() {
        StartTestHelper.signedIn("sp_tdate" to "2026-12-14")
    }

    /**
     * Checks that the owner row launches OwnerSelectActivity, then returns owner 4, Wang, as
     * though it had been picked there.
     */
    private fun pickOwner(screen: AgentOrderActivity) {
        screen.findViewById<android.view.View>(R.id.ll_owner).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(OwnerSelectActivity::class.java.name, pick.intent.component!!.className)
        val owner = Owner().apply { ownerId = "4"; name = "Wang" }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("owner", owner))
    }

    private fun finishKeyboard(screen: Activity) {
        Thread.sleep(1100) // the keyboard ignores a Done within a second of the last one (ClickUtils), in any test
        val keyboard = screen.findViewById<KeyboardView>(R.id.keyboard_view)
        // onKey on the keyboard's listener is called directly, with a null key-codes array.
        StartTestHelper.keys(keyboard).onKey(-4, null)
    }

    @Test
    fun anOrderForAnOwnerIsSavedWithItsCountedGood() {
        // Product 9 is preloaded under erp-sell/product so that the goods picker opened at the end
        // can list it.
        backend.preload("""{"erp-sell/product": [{"productId": "9", "name": "Pear", "isFixed": "1"}]}""")
        val screen = StartTestHelper.open(AgentOrderActivity::class.java)
        pickOwner(screen)
        assertEquals("Wang", screen.findViewById<TextView>(R.id.tv_owner_name).text.toString())
        screen.findViewById<android.view.View>(R.id.btn_add_goods).performClick()
        val goods = shadowOf(screen).nextStartedActivityForResult
        assertEquals(GoodsListSelectActivity::class.java.name, goods.intent.component!!.className)
        val product = AgentProduct().apply { product_id = "9"; name = "Pear"; is_fixed = "1" }
        // The picked good comes back under the "agentProduct" extra.
        shadowOf(screen).receiveResult(goods.intent, Activity.RESULT_OK, Intent().putExtra("agentProduct", product))
        // A count of 5 is typed before the keyboard is closed, and it is saved as the line's
        // package.
        screen.findViewById<EditText>(R.id.et_count).setText("5")
        finishKeyboard(screen)
        screen.findViewById<EditText>(R.id.et_container_no).setText("C-1")
        screen.findViewById<android.view.View>(R.id.btn_save).performClick()
        StartTestHelper.waitFor { screen.isFinishing }
        // The save carries owner 4, state "0", container C-1, the stored trade date and one
        // product line.
        val sent = backend.lastRequest("agentSellAgent/save").params
        assertEquals("4", sent.get("ownerId").asString)
        assertEquals("0", sent.get("state").asString)
        assertEquals("C-1", sent.get("containerNo").asString)
        assertEquals("2026-12-14", sent.get("tdate").asString)
        val line = sent.getAsJsonArray("products")[0].asJsonObject
        assertEquals("9", line.get("productId").asString)
        assertEquals("5", line.get("package").asString)

        // Opened with no intent, the goods picker still loads its list.
        val picker = StartTestHelper.open(GoodsListSelectActivity::class.java) // the goods picker lists the consignment's good by its name
        fun rows() = (picker.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>).data.map { it as AgentProduct }
        StartTestHelper.waitFor { rows().any { it.product_id == "9" } }
        // The listed good's name and is_fixed must match the preloaded product.
        assertEquals(listOf("Pear", "1"), rows().first { it.product_id == "9" }.let { listOf(it.name, it.is_fixed) })
    }

    @Test
    fun aCountOfNothingKeepsTheKeyboardOpenAndTheGoodOut() {
        val screen = StartTestHelper.open(AgentOrderActivity::class.java)
        pickOwner(screen)
        screen.findViewById<android.view.View>(R.id.btn_add_goods).performClick()
        val goods = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(goods.intent, Activity.RESULT_OK,
                Intent().putExtra("agentProduct", AgentProduct().apply { product_id = "9"; name = "Pear"; is_fixed = "1" }))
        // Closing the keyboard with no count shows "商品数量不能为0" and keeps the good off the order, so
        // save then asks for a good with "请添加商品".
        finishKeyboard(screen)
        assertEquals("商品数量不能为0", StartTestHelper.lastToast())
        screen.findViewById<android.view.View>(R.id.btn_save).performClick()
        assertEquals("请添加商品", StartTestHelper.lastToast())
    }

    @Test
    fun anOrderWithoutAnOwnerIsRefused() {
        val screen = StartTestHelper.open(AgentOrderActivity::class.java)
        val before = StartTestHelper.requestCount("agentSellAgent/save")
        // The draft button checks for an owner first. With none picked, it shows a toast and no
        // save is posted.
        screen.findViewById<android.view.View>(R.id.btn_draft).performClick()
        assertEquals("请选择货主", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("agentSellAgent/save"))
    }
}
