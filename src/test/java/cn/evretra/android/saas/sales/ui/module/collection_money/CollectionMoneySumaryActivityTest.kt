package cn.evretra.android.saas.sales.ui.module.collection_money

import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.StartTestHelper.backend

import com.chad.library.adapter.base.BaseQuickAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 62: a pay type of the summary opens its online payments, and one payment its detail. */
@RunWith(RobolectricTestRunner::class)
class CollectionMoneySumaryActivityTest {

    @Test
    fun aPayTypeOpensItsPaymentsAndAPaymentItsDetail() {
        StartTestHelper.signedIn()
        backend.preload("""{"erp-finance/paymentLog/getOnlinePaySummaryList": [{"payType": "2", "totalAmount": "88"}],
            "erp-finance/paymentLog/getOnlinePayList": [{"payId": "P9", "amount": "88", "payTypeName": "微信"}],
            "paymentLog": [{"payId": "P9", "amount": "88", "transactionId": "T9", "payTypeName": "微信"}]}""")
        val screen = StartTestHelper.open(CollectionMoneySumaryActivity::class.java)
        val summary = screen.supportFragmentManager.fragments.first { it is CollectionSummaryFragment } as CollectionSummaryFragment
        val types = summary.requireView().findViewById<RecyclerView>(R.id.rv)
        StartTestHelper.waitFor { StartTestHelper.rows(types) >= 1 }
        types.measure(0, 0)
        types.layout(0, 0, 1000, 1000)
        types.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val detail = screen.supportFragmentManager.fragments.first { it is CollectionDetailFragment } as CollectionDetailFragment
        val payments = detail.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        StartTestHelper.waitFor {
            backend.requests().any { it.path == "erp-finance/paymentLog/getOnlinePayList" && it.param("payType") == "2" } && StartTestHelper.rows(payments) > 0
        }
        detail.onItemClick(payments.adapter as BaseQuickAdapter<*, *>, payments, 0)
        val payment = StartTestHelper.open(CollectionMoneyDetailActivity::class.java, StartTestHelper.started(CollectionMoneyDetailActivity::class.java))
        StartTestHelper.waitFor { payment.findViewById<TextView>(R.id.tv_transaction_id).text.toString() == "交易流水号：T9" }
    }
}
