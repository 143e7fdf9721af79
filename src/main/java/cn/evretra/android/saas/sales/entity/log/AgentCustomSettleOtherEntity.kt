/*
 * One entry used in agent settlement: payment type name, amount, date, remark, the linked sell id
 * and order number, and its own id. It also has an isChecked flag that starts false.
 */
package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

class AgentCustomSettleOtherEntity : Serializable {
    var payment_type_name: String? = null
    var tdate: String? = null
    var remark: String? = null
    var sell_order_no: String? = null
    var isChecked: Boolean = false
    var amount: String? = null
    var id: String? = null
    var sell_id: String? = null
}
