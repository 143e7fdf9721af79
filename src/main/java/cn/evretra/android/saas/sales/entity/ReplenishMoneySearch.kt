/*
 * The filter for replenishment records. It holds a begin and end date, plus account, batch number,
 * compensation state, product, supplier and user, each kept as an id or code beside its display
 * name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ReplenishMoneySearch : Serializable {
    var beginDate: String? = null
    var endDate: String? = null
    var accountId: String? = null
    var batchNumberId: String? = null
    var compensation_state: String? = null
    var userId: String? = null
    var accountName: String? = null
    var batchNumberName: String? = null
    var compensation_state_name: String? = null
    var productId: String? = null
    var productName: String? = null
    var supplierId: String? = null
    var supplierName: String? = null
    var userName: String? = null
}
