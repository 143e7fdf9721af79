/*
 * Tests the sign-service recharge centre against a preloaded backend whose pay-centre data lists
 * two packages: an experience one at price 0 and a paid one at 99.00, along with the remaining
 * counts. Each test opens the centre, waits for both rows, picks a row by adapter position and
 * taps recharge. It then reads the saveOrder request and whichever screen follows. The queryPay
 * answer preloaded per test decides what the result screen shows.
 */
package cn.evretra.android.saas.sales.ui.module.voucher_center

import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VoucherCenterActivityTest {

    @Before
    fun setUp() {
        StartTestHelper.signedIn()
        // The remaining counts "3.00" and "2" are what the first test finds in the header line as
        // x3 and x2.
        backend.preload("""{"signCharge/getPayCenterData": [{"company_data": {"company_name": "公司", "cert_status": "0",
            "remaining_sign_num": "3.00", "remaining_certification_num": "2"},
            "service_data": [{"service_id": "11", "experience": true, "price": "0"},
                             {"service_id": "12", "experience": false, "price": "99.00"}]}]}""")
    }

    private fun openCentre(): VoucherCenterActivity {
        val centre = StartTestHelper.open(VoucherCenterActivity::class.java)
        // Two drawn rows mean the pay-centre answer has reached the list, so position 0 is the
        // experience package and position 1 the paid one.
        StartTestHelper.waitFor { StartTestHelper.rows(centre.findViewById<RecyclerView>(R.id.rv_recharge_data)) == 2 }
        return centre
    }

    private fun choose(centre: VoucherCenterActivity, position: Int) {
        val list = centre.findViewById<RecyclerView>(R.id.rv_recharge_data)
        // Measuring and laying out give the list a size so that its view holders exist; without
        // them findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun anExperiencePackageIsOrderedAtOnceAndItsResultShown() {
        backend.preload("""{"signCharge/queryPay": [{"order_sn": "R1", "pay_status": "1", "pay_amount": "0.01", "sign_num": "5"}]}""")
        val centre = openCentre()
        assertEquals("剩余数量: 电子签名x3、客户实名认证x2", centre.findViewById<TextView>(R.id.tv_number_remaining).text.toString())

        choose(centre, 0)
        centre.findViewById<TextView>(R.id.tv_recharge).performClick()
        val result = StartTestHelper.open(RechargeResultActivity::class.java, StartTestHelper.started(RechargeResultActivity::class.java))
        // The experience package skips the pay-type screen: saveOrder carries payType 3 and the
        // result shows the preloaded pay_amount 0.01 as ¥0.01.
        val order = backend.lastRequest("signCharge/saveOrder")
        assertEquals("11", order.param("service_id"))
        assertEquals("3", order.param("payType"))
        assertEquals("¥0.01", result.findViewById<TextView>(R.id.tv_amount).text.toString())
    }

    @Test
    fun aPaidPackageGoesThroughWeChatPayAndTheStoreAnswersUnpaid() {
        backend.preload("""{"signCharge/queryPay": [{"order_sn": "R2", "pay_status": "0", "total_amount": "99"}]}""")
        val centre = openCentre()
        choose(centre, 1)
        centre.findViewById<TextView>(R.id.tv_recharge).performClick()
        val intent = StartTestHelper.started(PayTypeSelectActivity::class.java)
        // The started intent is driven through a controller so the test can pause and resume the
        // screen later, as coming back from WeChat does.
        val controller = Robolectric.buildActivity(PayTypeSelectActivity::class.java, intent).setup()
        assertEquals("¥99", controller.get().findViewById<TextView>(R.id.tv_price).text.toString())

        val before = StartTestHelper.requestCount("signCharge/saveOrder")
        controller.get().findViewById<TextView>(R.id.tv_pay).performClick()
        StartTestHelper.waitFor { StartTestHelper.requestCount("signCharge/saveOrder") > before }
        assertEquals("2", backend.lastRequest("signCharge/saveOrder").param("payType"))
        // back from WeChat once the order's answer is in: the screen asks the store, which answers unpaid
        StartTestHelper.waitFor { controller.pause().resume(); org.robolectric.Shadows.shadowOf(StartTestHelper.context() as android.app.Application).peekNextStartedActivity() != null }
        val result = StartTestHelper.open(RechargeResultActivity::class.java, StartTestHelper.started(RechargeResultActivity::class.java))
        assertEquals("充值失败", result.findViewById<TextView>(R.id.tv_state).text.toString())
    }

    @Test
    fun nothingIsOrderedWithoutAChosenPackage() {
        val centre = openCentre()
        // Counting saveOrder requests before and after half a second of main-looper time shows
        // that a tap with no row chosen sends no order.
        val before = StartTestHelper.requestCount("signCharge/saveOrder")
        centre.findViewById<TextView>(R.id.tv_recharge).performClick()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertEquals(before, StartTestHelper.requestCount("signCharge/saveOrder"))
    }
}
