/*
 * One income row for display: amount, date, title and remark, all strings.
 */
package cn.evretra.android.saas.sales.entity.wallet

import java.io.Serializable

class IncomeEntity : Serializable {
    var amount: String? = null
    var date: String? = null
    var remark: String? = null
    var title: String? = null
}
