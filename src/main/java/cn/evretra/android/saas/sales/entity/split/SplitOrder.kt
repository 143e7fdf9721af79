/*
 * One split-order list row: order number, assembleId, defineName, number, date, and state with its
 * display name.
 */
package cn.evretra.android.saas.sales.entity.split

import java.io.Serializable

class SplitOrder : Serializable {
    var state: String? = null
    var stateName: String? = null
    var assembleId: String? = null
    var defineName: String? = null
    var number: String? = null
    var orderNo: String? = null
    var tdate: String? = null
}
