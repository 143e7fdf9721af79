/*
 * One row of the loan order list. state holds the raw code and stateText its display text. id
 * identifies the order, and the other fields name the people, shop, account, date and total.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class LoanListEntity : Serializable {
    var dealUserType: String? = null
    var accountName: String? = null
    var borrowUserName: String? = null
    var createUserName: String? = null
    var dealUserName: String? = null
    var dealUserTypeName: String? = null
    var id: String? = null
    var orderNo: String? = null
    var shopName: String? = null
    var state: String? = null
    var stateText: String? = null
    var tdate: String? = null
    var totalAmount: String? = null
}
