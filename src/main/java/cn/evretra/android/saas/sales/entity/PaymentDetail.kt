/*
 * Serializable record of one payment entry, with shop, amount, type and deal fields as nullable
 * strings, plus a list of linked orders.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class PaymentDetail : Serializable {
    /**
     * amount : 金额
     * payId : 支付id
     * payType : 支付类型
     * shopName : 店铺名称
     * transactionId : 第三方流水号
     */
    var order: List<Order>? = null
    var transactionId: String? = null
    var tdate: String? = null
    var payId: String? = null
    var dealType: String? = null
    var payType: String? = null
    var shopName: String? = null
    var payTypeName: String? = null
    var amount: String? = null
    var dealTypeName: String? = null
    var dealId: String? = null
    var dealOrderNo: String? = null

    /**
     * Each linked order holds only a deal id and order number, and is Serializable so the outer
     * record's list can serialize.
     */
    class Order : Serializable {
        var dealId: String? = null
        var dealOrderNo: String? = null
    }
}
