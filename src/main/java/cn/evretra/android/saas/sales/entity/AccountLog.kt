/*
 * Describes one account log entry. Every field, amount and the canDelete flag included, is a
 * nullable string, so flags compare as text rather than as booleans. orderList links the entry to
 * its orders through the nested Order type.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AccountLog : Serializable {
    var id: String? = null
    var dealTypeId: String? = null
    var paymentTypeName: String? = null
    var accountName: String? = null
    var dealUserName: String? = null
    var amount: String? = null
    var batchNumber: String? = null
    var dealId: String? = null
    var canDelete: String? = null
    var dealUserType: String? = null
    var orderList: List<Order>? = null
    var state: String? = null
    var tdate: String? = null
    var type: String? = null

    /** An order the income was received for. */
    class Order : Serializable {
        var orderNo: String? = null
        var sellId: String? = null
    }
}
