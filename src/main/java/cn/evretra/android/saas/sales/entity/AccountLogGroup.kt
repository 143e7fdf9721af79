/*
 * Account logs under one date. The list starts empty rather than null.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AccountLogGroup : Serializable {
    var date: String? = null
    var list: List<AccountLog> = ArrayList()
}
