/*
 * Extends ListData of PaymentDetail, adding a Total with amount, collect and refund counts.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 付款流水
 */
class PaymentDetailEntity : ListData<PaymentDetail>() {
    var other: Total? = null

    class Total {
        var amount: String? = null
        var collectCount: String? = null
        var refundCount: String? = null
    }
}
