/*
 * Bundles the sale, receipt and payment-method identifiers, all nullable and defaulting to null.
 */
package cn.evretra.android.saas.sales.entity

data class SellPayParams (
        var sellId: String? = null, //销售单号
        var receiptId: String? = null, //收款单号
        var payType: String? = null //收款方式
)
