/*
 * Serializable holder for a payment outcome: shop name, order and deal numbers, amount, type,
 * status, message, time and payment number, all nullable.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class PayResult : Serializable {
    /**
     * custom_name : 店铺名称
     * order_id : 订单id
     * deal_order_no : 单号
     * amount : 金额
     */
    var custom_name: String? = null
    var order_id: String? = null
    var deal_order_no: String? = null
    var amount: String? = null
    var pay_type: String? = null
    var result_msg: String? = null
    var pay_status: String? = null
    var pay_time: String? = null
    var payment_no: String? = null
}
