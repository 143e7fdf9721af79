/*
 * An assembly order. Its original and derived product lists share the SplitSelectedGoods type,
 * alongside the original batch number, order number, state and note.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import java.io.Serializable

class AssemblyOrder : Serializable {
    var deriveProducts: List<SplitSelectedGoods>? = null
    var originalBatchNumber: String? = null
    var originalProducts: List<SplitSelectedGoods>? = null
    var assembleId: String? = null
    var createUserName: String? = null
    var note: String? = null
    var orderNo: String? = null
    var tdate: String? = null
    var state: String? = null
}
