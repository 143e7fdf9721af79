/*
 * Search filters for advance payments, with each picked item kept as an id and a name.
 * objectSelectIndex is an Int starting at 0, and the rest are nullable strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AdvancePaymentSearchEntity : Serializable {
    var dealUserName: String? = null
    var dealUserId: String? = null
    var dealUserType: String? = null
    var accountId: String? = null
    var endDate: String? = null
    var operatorId: String? = null
    var startDate: String? = null
    var accountName: String? = null
    var dealUserTypeName: String? = null
    var objectSelectIndex: Int = 0
    var operatorName: String? = null
}
