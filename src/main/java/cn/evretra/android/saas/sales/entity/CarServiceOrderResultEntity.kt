/*
 * Result of placing an order: identifiers, payable amount, expiry time, and the payment trade
 * number, token and cashier URL.
 */
package cn.evretra.android.saas.sales.entity

class CarServiceOrderResultEntity {
    var id: String? = null
    var order_id: String? = null
    var pay_amount_fen: String? = null
    var expire_at_time: String? = null

    var trade_no: String? = null
    var pay_token: String? = null
    var order_business_id: String? = null

    var cashier_url: String? = null

}
