/*
 * Checks, under Robolectric, how one preloaded unread payment message behaves when the messages
 * screen is reached from the home screen. The list request is expected to carry type "5". Tapping
 * the row is expected to start the sale detail with the action's id and to send a read request for
 * message "61". The backend is seeded before any screen opens, and each started intent is followed
 * into the next activity.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageSettingActivityTest {

    @Test
    fun anUnreadPaidSaleMessageOpenedFromHomeIsMarkedReadAndOpensTheSale() {
        StartTestHelper.signedIn()
        // The message has message_id "61", type "5" and action params id "5"; the assertions below
        // check the list request, the opened sale and the read call against these values.
        backend.preload("""{"message/getMyMessageList": [{"message_id": "61", "type": "5", "is_read": "0", "title": "收款成功",
            "content": "李四已付款", "actions": {"target": "sell/paySuccess", "params": {"id": "5"}}}]}""")
        val home = StartTestHelper.open(HomeNewActivity::class.java)
        home.findViewById<View>(R.id.tv_message).performClick()
        // The home click only records a started intent, so the messages screen is opened with that
        // intent to receive whatever extras the home put in.
        val messages = StartTestHelper.open(MessageSettingActivity::class.java, StartTestHelper.started(MessageSettingActivity::class.java))
        val list = messages.findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        assertEquals("5", backend.lastRequest("message/getMyMessageList").param("type"))
        // Measuring and laying out by hand gives the list a size; without it the first row has no
        // view holder and the click below would fail on null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val sale = StartTestHelper.started(SalesDetailActivity::class.java)
        assertEquals("5", sale.getStringExtra("object_id"))
        // The read request may not have been sent when the click returns, so the test waits for
        // one before checking its message_id.
        StartTestHelper.waitFor { StartTestHelper.requestCount("message/messageRead") > 0 }
        assertEquals("61", backend.lastRequest("message/messageRead").param("message_id"))
    }
}
