/*
 * Carries one allot report row as nullable strings: warehouse and user ids beside their display
 * names, order details, and cost figures before and after adjustment, all defaulting to null.
 */
package cn.evretra.android.saas.sales.entity

/**
 * Being a data class, equality, hashCode and copy cover every constructor property, so two rows
 * holding identical values compare equal.
 */
data class AllotReportEntity(
    var allotId: String? = null,
    var outWarehouseId: String? = null,
    var inWarehouseId: String? = null,

    var orderNo: String? = null,
    var createUserId: String? = null,
    var tdate: String? = null,
    var price: String? = null,
    var costPrice: String? = null,
    var batchNumber: String? = null,
    var defineName: String? = null,
    var weightText: String? = null,
    var packageText: String? = null,
    var createUserName: String? = null,
    var inWarehouseName: String? = null,
    var outWarehouseName: String? = null,
    var boardNumber: String? = null,
    var catName: String? = null,  //分类名称
    var beforeCost: String? = null,
    var cost: String? = null,
    var adjustPrice: String? = null,
    var adjustCost: String? = null,  //调整成本

    var belongUserName: String? = null

)
