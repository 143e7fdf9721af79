/*
 * The detail of one other-payable order: amount, state, order number, shop, date, note, and the
 * creating and dealing users.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class OtherPayableDetailEntity : Serializable {
    var state: String? = null
    var amount: String? = null
    var createUserName: String? = null
    var dealUserName: String? = null
    var note: String? = null
    var orderNo: String? = null
    var shopName: String? = null
    var tdate: String? = null
}
