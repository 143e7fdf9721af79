/*
 * One product with its per-warehouse stock rows and string totals.
 */
package cn.evretra.android.saas.sales.entity

class StockDetail {
    var product: Stock? = null
    var stock_list: List<StockWarehouse>? = null
    var total_stock: String? = null
    var total_weight:String? = null
}
