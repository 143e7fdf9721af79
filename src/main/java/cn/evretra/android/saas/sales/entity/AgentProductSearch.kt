/*
 * Holds the same filters as AgentAdjustSearch: a date range, a number, and owner, product and
 * warehouse as id and name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AgentProductSearch : Serializable {
    var warehouseId: String? = null
    var beginDate: String? = null
    var endDate: String? = null
    var ownerName: String? = null
    var no: String? = null
    var ownerId: String? = null
    var productName: String? = null
    var warehouseName: String? = null
    var productId: String? = null
}
