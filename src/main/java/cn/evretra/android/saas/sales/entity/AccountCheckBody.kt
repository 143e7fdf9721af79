/*
 * Request body for an account check. Each nested account entry holds a beforeAmount beside its
 * amount, both as strings, and every field starts null.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AccountCheckBody : Serializable {
    var accounts: List<Account>? = null
    var openId: String? = null
    var shopId: String? = null
    var tdate: String? = null

    class Account : Serializable {
        var accountId: String? = null
        var beforeAmount: String? = null
        var amount: String? = null
    }
}
