package cn.evretra.android.saas.sales.ui.module.replenish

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

/** Job 31: money a supplier pays back for a complaint's goods is recorded and its order shown. */
@RunWith(RobolectricTestRunner::class)
class ReplenishMoneyActivityTest {

    private lateinit var screen: ReplenishMoneyActivity

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        screen = StartTestHelper.open(ReplenishMoneyActivity::class.java, fromComplaint(R.id.tv_create_payment_order))
    }

    @Test
    fun theCompensationOfAGoodIsSaved() {
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = rows.adapter as BaseQuickAdapter<*, *>
        adapter.onItemClickListener.onItemClick(adapter, rows, 0)
        val keypad = screen.window.decorView.findViewById<KeyboardView>(R.id.keyboard_view)
        keypad.rootView.findViewById<EditText>(R.id.et_amount).setText("30")
        Thread.sleep(900) // the keypad's Done is dropped within 800 ms of an earlier Done (ClickUtils), in any test
        val field = KeyboardView::class.java.getDeclaredField("mKeyboardActionListener").apply { isAccessible = true }
        (field.get(keypad) as KeyboardView.OnKeyboardActionListener).onKey(-4, null)
        screen.findViewById<View>(R.id.tv_save).performClick()
        StartTestHelper.started(ReplenishMoneyDetailActivity::class.java)
        val save = backend.lastRequest("buyCompensation/save")
        assertEquals("66", save.param("complain_id"))
        assertEquals("30", save.param("total_amount"))
        assertEquals("4", save.params.getAsJsonArray("products")[0].asJsonObject.get("productId").asString)
    }

    @Test
    fun noAmountIsRefused() {
        val before = StartTestHelper.requestCount("buyCompensation/save")
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请输入补钱金额", StartTestHelper.lastToast())
        assertEquals(before, StartTestHelper.requestCountAfterAWhile("buyCompensation/save"))
    }
}
