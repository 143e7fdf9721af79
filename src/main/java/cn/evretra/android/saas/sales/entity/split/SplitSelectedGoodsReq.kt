/*
 * Carries one product line of a split save request, the shape used by both lists in
 * SplitOrderSaveBody. Every field is a nullable string, and packageValue is written under the JSON
 * key "package", which is a reserved word in Kotlin.
 */
package cn.evretra.android.saas.sales.entity.split

import com.google.gson.annotations.SerializedName

/**
 * 拆分选品保存req
 */
class SplitSelectedGoodsReq {

    /**
     * agentSellId : 0
     * warehouseId : 132289
     * sku : SKU-000035
     * weight : 1.000
     * productId : 1700014
     * unitId : 34
     * batchNumber : PC000513
     * costPrice : 1.0000
     * isFixed : 1
     * costAmount : 1.00
     */

    var agentSellId: String? = null
    var warehouseId: String? = null
    var weight: String? = null
    var productId: String? = null
    var unitId: String? = null
    var batchNumber: String? = null
    var costPrice: String? = null
    var isFixed: String? = null
    var costAmount: String? = null
    var boardId: String? = null
    @SerializedName("package")
    var packageValue: String? = null
}
