/*
 * One row of adjustment history, with the linked order ids, user names, product, state text,
 * warehouse and totals. All of them are nullable strings, including the package and weight totals.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AdjustHistoryEntity : Serializable {
    var otherId: String? = null // 出库单id
    var rid: String? = null // 入库单id
    var dealUserName: String? = null
    var createUserName: String? = null
    var dealUserType: String? = null
    var productName: String? = null
    var stateText: String? = null
    var tdate: String? = null
    var totalPackage: String? = null
    var totalWeight: String? = null
    var warehouseName: String? = null
}
