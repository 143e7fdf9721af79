/*
 * Tests the online collection screens: a pay type row in CollectionSummaryFragment opens its
 * payments in CollectionDetailFragment, and a payment opens CollectionMoneyDetailActivity. The
 * first test feeds both lists and the payment from preloaded backend records. The second creates a
 * payment through ScanPayActivity's payable code and marks it paid in the backend store. It then
 * expects the summary, the payment list and the detail to derive their figures from that sale. In
 * both tests the type list is measured and laid out by hand before its row is clicked.
 */
package cn.evretra.android.saas.sales.ui.module.collection_money

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend
import cn.evretra.android.saas.sales.entity.PaymentDetail
import cn.evretra.android.saas.sales.entity.PaymentSummary
import cn.evretra.android.saas.sales.ui.module.online_pay.PayCodeActivity
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A pay type of the summary opens its online payments, and one payment its detail. */
@RunWith(RobolectricTestRunner::class)
class CollectionMoneySumaryActivityTest {

    @Test
    fun aPayTypeOpensItsPaymentsAndAPaymentItsDetail() {
        StartTestHelper.signedIn()
        // Pay type 2 and payment P9 are seeded. The paymentLog record carries transaction T9,
        // which the detail screen must show.
        backend.preload("""{"erp-finance/paymentLog/getOnlinePaySummaryList": [{"payType": "2", "totalAmount": "88"}],
            "erp-finance/paymentLog/getOnlinePayList": [{"payId": "P9", "amount": "88", "payTypeName": "微信"}],
            "paymentLog": [{"payId": "P9", "amount": "88", "transactionId": "T9", "payTypeName": "微信"}]}""")
        val screen = StartTestHelper.open(CollectionMoneySumaryActivity::class.java)
        val summary = screen.supportFragmentManager.fragments.first { it is CollectionSummaryFragment } as CollectionSummaryFragment
        val types = summary.requireView().findViewById<RecyclerView>(R.id.rv)
        StartTestHelper.waitFor { StartTestHelper.rows(types) >= 1 }
        // measure and layout give the list a 1000 by 1000 area, so row 0 has a view holder to
        // click.
        types.measure(0, 0)
        types.layout(0, 0, 1000, 1000)
        types.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The click on a type shows CollectionDetailFragment in the same Activity. Its list must
        // be requested with payType 2, taken from the clicked row.
        val detail = screen.supportFragmentManager.fragments.first { it is CollectionDetailFragment } as CollectionDetailFragment
        val payments = detail.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor {
            backend.requests().any { it.path == "erp-finance/paymentLog/getOnlinePayList" && it.param("payType") == "2" } && StartTestHelper.rows(payments) > 0
        }
        // onItemClick is called directly on the fragment with the list's adapter, for position 0.
        detail.onItemClick(payments.adapter as BaseQuickAdapter<*, *>, payments, 0)
        val payment = StartTestHelper.open(CollectionMoneyDetailActivity::class.java, StartTestHelper.started(CollectionMoneyDetailActivity::class.java))
        StartTestHelper.waitFor { payment.findViewById<TextView>(R.id.tv_transaction_id).text.toString() == "交易流水号：T9" }
    }

    /** A sale paid by its shown code is summed under its pay type, and listed under it; its detail names it and opens the sale. */
    @Test
    fun aPaidSaleIsSummedAndListedUnderItsPayType() {
        StartTestHelper.signedIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("woyou.aidlservice.jiuiv5.IWoyouService") // no Sunmi printer
        // Pay type 2 is offered with a fee of 0. Sale 70 of shop 1 supplies the order number XS70
        // and the shop name the detail shows.
        backend.preload("""{"account/getOnlinePayTypeList": [{"pay_type": "2", "name": "微信", "fee": "0"}], "sell": [{"id": "70", "orderNo": "XS70", "shopId": "1"}],
            "erp-admin/shop": [{"shopId": "1", "name": "一号店"}]}""")
        // A plain host Activity starts ScanPayActivity for sale 70 with amount 80, the figure
        // later expected as sellAmount and as the payment amount.
        ScanPayActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "70", "80", 4, null, true)
        val pay = StartTestHelper.open(ScanPayActivity::class.java, StartTestHelper.started(ScanPayActivity::class.java))
        // The wx radio button becomes checked once the pay types are loaded.
        StartTestHelper.waitFor { pay.findViewById<android.widget.RadioButton>(com.iyuhu.trade.erp.R.id.rb_wx_pay).isChecked }
        // Asking for the payable code creates the paymentLog record read below, and
        // PayCodeActivity must have been started.
        pay.findViewById<View>(R.id.rl_payable_code).performClick()
        StartTestHelper.started(PayCodeActivity::class.java)
        // The stored record is changed directly in the backend, so the summary opened next counts
        // it as paid.
        backend.records("paymentLog").last().addProperty("pay_status", "1") // paid by the customer

        val screen = StartTestHelper.open(CollectionMoneySumaryActivity::class.java)
        val summary = screen.supportFragmentManager.fragments.first { it is CollectionSummaryFragment } as CollectionSummaryFragment
        val types = summary.requireView().findViewById<RecyclerView>(R.id.rv)
        StartTestHelper.waitFor { StartTestHelper.rows(types) >= 1 }
        val row = (types.adapter as BaseQuickAdapter<*, *>).data[0] as PaymentSummary
        // Traced: one sale of 80 paid by type 2 gives sellAmount 80, sellCount 1 and
        // mergeSellCount 0.
        assertEquals(listOf("2", "80", "1", "0"), listOf(row.payType, row.sellAmount, row.sellCount, row.mergeSellCount))
        types.measure(0, 0)
        types.layout(0, 0, 1000, 1000)
        types.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = screen.supportFragmentManager.fragments.first { it is CollectionDetailFragment } as CollectionDetailFragment
        val payments = detail.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor { StartTestHelper.rows(payments) > 0 }
        assertEquals("80", ((payments.adapter as BaseQuickAdapter<*, *>).data[0] as PaymentDetail).amount)
        detail.onItemClick(payments.adapter as BaseQuickAdapter<*, *>, payments, 0)
        val payment = StartTestHelper.open(CollectionMoneyDetailActivity::class.java, StartTestHelper.started(CollectionMoneyDetailActivity::class.java))
        // ll_deal_order holds one child per linked order, so a single child means sale 70 has been
        // attached.
        StartTestHelper.waitFor { payment.findViewById<ViewGroup>(R.id.ll_deal_order).childCount == 1 }
        // The detail shows type 销售, amount 80, pay type 微信 and the shop name taken from shop 1.
        assertEquals(listOf("销售", "80", "微信", "一号店"), listOf(R.id.tv_type, R.id.tv_amount, R.id.tv_pay_type, R.id.tv_shop_name).map { payment.findViewById<TextView>(it).text.toString() })
        val order = payment.findViewById<ViewGroup>(R.id.ll_deal_order).getChildAt(0)
        assertEquals("XS70", order.findViewById<TextView>(R.id.tv_deal_order_no).text.toString())
        // Clicking the linked order opens SalesDetailActivity with sale 70 as object_id.
        order.performClick()
        assertEquals("70", StartTestHelper.started(SalesDetailActivity::class.java).getStringExtra("object_id"))
    }
}
