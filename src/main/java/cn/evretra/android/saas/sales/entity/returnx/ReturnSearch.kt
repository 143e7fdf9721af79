/*
 * Holds the return-list filter: dates, min and max, state, seller, warehouse, account, customer
 * and order number. Most choices keep both an id and a display name. returnStateIndex starts at 0.
 */
package cn.evretra.android.saas.sales.entity.returnx

import java.io.Serializable

class ReturnSearch : Serializable {
    var beginDate: String? = null
    var endDate: String? = null
    var max: String? = null
    var min: String? = null
    var sell_user_id: String? = null
    var accountId: String? = null
    var returnState: String? = null
    var returnStateName: String? = null
    var sellerName: String? = null
    var warehouseId: String? = null
    var accountName: String? = null
    var customerId: String? = null
    var customerName: String? = null
    var returnStateIndex: Int = 0
    var warehouseName: String? = null
    var orderNo: String? = null
}
