/*
 * Stock items held by ListData, plus stock, weight, money and low-stock summaries as strings.
 */
package cn.evretra.android.saas.sales.entity

class StockList : ListData<Stock>() {
    var total_stock:String? = null
    var total_weight:String? = null
    var total_money: String? = null
    var low_stock: String? = null
}
