/*
 * Holds one payment type's totals: overall amount, then sell, sell-refund, merged-sell and
 * merged-refund amounts with counts.
 */
package cn.evretra.android.saas.sales.entity

//现金汇总
class PaymentSummary {
    var payType: String? = null
    var totalAmount: String? = null
    var sellAmount: String? = null
    var sellCount: String? = null
    var sellRefundAmount: String? = null
    var sellRefundCount: String? = null
    var mergeSellAmount: String? = null
    var mergeSellCount: String? = null
    var mergeSellRefundAmount: String? = null
    var mergeSellRefundCount: String? = null
}
