/*
 * Search filters for adjustment history. Owner and product are each kept as id plus name,
 * alongside a date range and order_no.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AgentAdjustHistorySearch : Serializable {
    var ownerId: String? = null
    var beginDate: String? = null
    var endDate: String? = null
    var ownerName: String? = null
    var order_no: String? = null
    var productName: String? = null
    var productId: String? = null
}
