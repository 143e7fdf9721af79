/*
 * Describes one allot order that links an out warehouse and an in warehouse, with a state code and
 * its display text, totals and product lines, all nullable.
 */
package cn.evretra.android.saas.sales.entity

class AllotOrder {
    var allotId: String? = null
    var outWarehouseId: String? = null
    var inWarehouseId: String? = null
    var orderNo: String? = null
    var createUserId: String? = null
    var state: String? = null
    var stateText: String? = null
    var createTime: String? = null
    var createUserName: String? = null
    var inWarehouseName: String? = null
    var outWarehouseName: String? = null
    var tdate: String? = null
    var products: List<GoodsItem>? = null
    /**
     * The totals are strings, not numbers, so any arithmetic on them needs parsing first.
     */
    var totalPackage: String? = null
    var totalWeight: String? = null
}
