/*
 * One deal in a supplier's account log: deal type id and name, order number, the payable, paid and
 * to-pay amounts, discount, payment type, state, creator and date.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SupplierLog : Serializable {
    var dealTypeId: String? = null
    var amountTopay: String? = null
    var amountPaid: String? = null
    var state: String? = null
    var amountPayable: String? = null
    var createUserName: String? = null
    var dealOrderNo: String? = null
    var dealTypeName: String? = null
    var discount_amount: String? = null
    var paymentTypeName: String? = null
    var tdate: String? = null
}
