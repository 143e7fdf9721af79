/*
 * The body that saves a stock check: checker, warehouse, date, state, note, and its product lines
 * as StockCheckGoodParams.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class StockCheckSaveBody : Serializable {
    var checkUserId: String? = null
    var note: String? = null
    var products: List<StockCheckGoodParams>? = null
    var state: String? = null
    var tdate: String? = null
    var warehouseId: String? = null
}
