/*
 * Search filters made of a date range plus seller, account, custom and warehouse, each stored as
 * an id and a name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AssemblySearchEntity : Serializable {
    var beginDate: String? = null
    var endDate: String? = null
    var sellerId: String? = null
    var sellerName: String? = null
    var accountId: String? = null
    var accountName: String? = null
    var customId: String? = null
    var customName: String? = null
    var warehouseId: String? = null
    var warehouseName: String? = null
}
