/*
 * One payment of an account log detail, with its account and payment type each given as id and
 * name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AccountLogDetailItem : Serializable {
    var accountName: String? = null
    var paymentTypeName: String? = null
    var amount: String? = null
    var paymentType: String? = null
    var accountId: String? = null
}
