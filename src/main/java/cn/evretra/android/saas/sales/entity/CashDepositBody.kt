/*
 * Body for a cash deposit. The amount and deposit values are strings, like the ids and the date.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CashDepositBody : Serializable {
    var amount: String? = null
    var deposit: String? = null
    var depositId: String? = null
    var shopId: String? = null
    var signOutLogId: String? = null
    var tdate: String? = null
}
