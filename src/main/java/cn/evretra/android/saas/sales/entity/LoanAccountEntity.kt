/*
 * One account line of a loan: account id and name, amount, and a remark.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class LoanAccountEntity : Serializable {
    var accountId: String? = null
    var amount: String? = null
    var accountName: String? = null
    var remark: String? = null
}
