/*
 * Holds the identifiers for a payment query plus a query count, all nullable.
 */
package cn.evretra.android.saas.sales.entity

data class SellPayQueryParams (
        var payId: String? = null, //支付流水号
        var sellId: String? = null, //销售单ID
        var receiptId: String? = null, //收款单ID
        var times: Int? = null //查询次数
)
