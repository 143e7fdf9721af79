package cn.evretra.android.saas.sales.ui.module.purchase

import android.content.Intent
import android.inputmethodservice.KeyboardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 27-28: goods of a purchase are returned from its detail screen; a return from the list (tile 60027) is revoked. */
@RunWith(RobolectricTestRunner::class)
class BuyReturnOrderActivityTest {

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-buy/buy": [{"buyId": "B9", "state": "0", "warehouseId": "3", "actions": ["RETURN"]}],
            "erp-buy/buyReturn/add": [{"buyId": "B9", "supplierName": "果园", "products": [{"buyProductId": "11",
            "productId": "4", "name": "苹果", "isFixed": "1", "fixedWeight": "10", "price": "5",
            "returnableQuantity": "10", "returnableWeight": "100", "returnableAmount": "500"}]}]}""")
    }

    private fun returnScreen(): BuyReturnOrderActivity {
        val intent = Intent(StartTestHelper.context(), PurchaseOrderDetailActivity::class.java).putExtra("object_id", "B9")
        val detail = StartTestHelper.open(PurchaseOrderDetailActivity::class.java, intent)
        StartTestHelper.waitFor { detail.orderDetail != null }
        detail.findViewById<View>(R.id.btn_operate).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.btn_return).performClick()
        val screen = StartTestHelper.open(BuyReturnOrderActivity::class.java, StartTestHelper.started(BuyReturnOrderActivity::class.java))
        StartTestHelper.waitFor { StartTestHelper.rows(screen.findViewById<RecyclerView>(R.id.rv_goods)) == 1 }
        return screen
    }

    private fun operate(screen: BuyReturnOrderActivity, button: Int) {
        Thread.sleep(900) // a tap on the id tapped within 800 ms is dropped (ClickUtils): here the detail's 退货
        screen.findViewById<View>(R.id.btn_operate).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(button).performClick()
    }

    @Test
    fun twoPiecesAreReturnedAsADraft() {
        val screen = returnScreen()
        val rows = screen.findViewById<RecyclerView>(R.id.rv_goods)
        (rows.adapter as BaseQuickAdapter<*, *>).onItemClickListener.onItemClick(rows.adapter as BaseQuickAdapter<*, *>, rows, 0)
        val keypad = ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.keyboard_view) ?: screen.window.decorView.findViewById(R.id.keyboard_view)
        val root = keypad.rootView
        root.findViewById<EditText>(R.id.et_package).setText("2")
        Thread.sleep(900) // the keypad's Done is dropped within 800 ms of an earlier Done (ClickUtils), in any test
        val field = KeyboardView::class.java.getDeclaredField("mKeyboardActionListener").apply { isAccessible = true }
        (field.get(keypad) as KeyboardView.OnKeyboardActionListener).onKey(-4, null)
        operate(screen, com.iyuhu.trade.erp.R.id.btn_draft)
        StartTestHelper.started(BuyReturnDraftActivity::class.java)
        val save = backend.lastRequest("erp-buy/buyReturn/save")
        assertEquals("B9", save.param("buyId"))
        assertEquals("3", save.param("state"))
        assertEquals("2", save.params.getAsJsonArray("products")[0].asJsonObject.get("package").asString)
    }

    @Test
    fun aReturnWithoutGoodsIsRefused() {
        val screen = returnScreen()
        val before = StartTestHelper.requestCount("erp-buy/buyReturn/save")
        operate(screen, R.id.btn_return)
        assertEquals("请至少选择一个退货商品", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("erp-buy/buyReturn/save"))
    }

    @Test
    fun aReturnFromTheListIsRevoked() {
        backend.preload("""{"erp-buy/buyReturn/buyApp": [{"returnId": "R2", "orderNo": "TH002", "state": "0"}],
            "erp-buy/buyReturn": [{"returnId": "R2", "state": "0", "actions": ["REVOKE"]}]}""")
        val list = StartTestHelper.open(BuyReturnListActivity::class.java)
        val page = list.supportFragmentManager.fragments.filterIsInstance<BuyReturnListFragment>().first()
        val rows = page.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { StartTestHelper.rows(rows) > 0 }
        page.onItemClick(rows.adapter as BaseQuickAdapter<*, *>, rows, 0)
        val detail = StartTestHelper.open(BuyReturnDetailActivity::class.java, StartTestHelper.started(BuyReturnDetailActivity::class.java))
        StartTestHelper.waitFor { detail.returnDetail != null }
        detail.findViewById<View>(R.id.btn_operate).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(com.iyuhu.trade.erp.R.id.btn_revoke).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        StartTestHelper.waitFor { detail.isFinishing }
        assertEquals("R2", backend.lastRequest("erp-buy/buyReturn/revoke").param("returnId"))
    }
}
