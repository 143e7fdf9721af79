/*
 * The detail of one box return order: the returned PlasticBox lines, customer, account, paid
 * amount, date, creator, order number, state and note. The metarials list starts empty, not null.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ReturnBoxDetail : Serializable {
    var metarials: List<PlasticBox> = arrayListOf()
    var account_name: String? = null
    var custom_name: String? = null
    var note: String? = null
    var paid_amount: String? = null
    var tdate: String? = null
    var create_user_name: String? = null
    var order_no: String? = null
    var state: String? = null
}
