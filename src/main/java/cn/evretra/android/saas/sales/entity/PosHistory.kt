/*
 * Holds one POS payment history record as mutable fields, all nullable Strings, pairing codes such
 * as deal_type and pay_type with name fields.
 */
package cn.evretra.android.saas.sales.entity

class PosHistory {
    var amount: String? = null
    var auth_code: String? = null
    var create_time: String? = null

    /**
     * 操作人姓名
     */
    var create_user_name: String? = null
    var deal_order_no: String? = null
    var deal_type: String? = null
    var deal_type_name: String? = null

    /**
     * 支付结果
     */
    var pay_status: String? = null

    /**
     * 支付类型
     */
    var pay_type: String? = null
    var pay_type_name: String? = null
    var payment_no: String? = null
    var result_msg: String? = null
    var shop_name: String? = null
}
