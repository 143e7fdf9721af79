/*
 * Holds one purchase order as a mutable record whose eighteen fields, amounts, weights and flags
 * included, are all nullable strings defaulting to null.
 */
package cn.evretra.android.saas.sales.entity

/**
 * Because every parameter has a default, it can be built with no arguments, and equals and copy
 * cover all fields.
 */
data class PurchaseHistoryOrder(
    var buyId: String? = null,
    var createTime: String? = null,
    var supplierId: String? = null,
    var warehouseId: String? = null,
    var totalAmount: String? = null,
    var totalPackage: String? = null,
    var totalWeight: String? = null,
    var state: String? = null,
    var orderNo: String? = null,
    var tdate: String? = null,
    var batchNumber: String? = null,
    var warehouseName: String? = null,
    var supplierName: String? = null,
    var returnLog: String? = null,
    var isFinish: String? = null,
    var productName: String? = null,
    var payState: String? = null,
    var payStateName: String? = null
)
