/*
 * The detail of one loan order. It holds its account lines, the borrower, the dealing user and
 * that user's type, the shop, the date and creation time, the total, the state and a remark.
 * Everything except the account list is kept as a string.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class LoanDetailEntity : Serializable {
    var accounts: List<LoanAccountEntity>? = null
    var borrowUserName: String? = null
    var dealType: String? = null
    var dealUserId: String? = null
    var dealUserName: String? = null
    var dealUserTypeName: String? = null
    var orderNo: String? = null
    var remark: String? = null
    var shopName: String? = null
    var tdate: String? = null
    var totalAmount: String? = null
    var createTime: String? = null
    var state: String? = null
}
