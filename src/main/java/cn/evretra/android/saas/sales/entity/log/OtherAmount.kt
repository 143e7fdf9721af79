/*
 * Holds one amount record of a sale order, with every value kept as a string.
 */
package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

class OtherAmount : Serializable {
    var adjust_amount: String? = null
    var amount: String? = null
    var payment_type_name: String? = null
    var sell_id: String? = null
    var sell_order_no: String? = null
    var tdate: String? = null
    var before_amount: String? = null
    /**
     * Reading id before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var id: String
    var remark: String? = null
}
