/*
 * One advance payment in a list. isChecked is the only Boolean and starts false, while isAllUsed,
 * state and every amount are nullable strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AdvancePaymentListEntity : Serializable {
    var amount: String? = null
    var isChecked: Boolean = false
    var id: String? = null
    var tdate: String? = null
    var totalAmount: String? = null
    var unUsedAmount: String? = null
    var accountName: String? = null
    var dealUserName: String? = null
    var dealUserType: String? = null
    var dealUserTypeName: String? = null
    var isAllUsed: String? = null
    var orderNo: String? = null
    var prepareUserName: String? = null
    var state: String? = null
    var stateText: String? = null
}
