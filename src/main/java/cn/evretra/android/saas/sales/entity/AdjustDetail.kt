/*
 * Serializable detail of a stock adjustment order. It holds the warehouse, counterparty, type,
 * totals, state, the allowed action names and the product lines. All numbers and ids are kept as
 * nullable strings.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AdjustDetail : Serializable {
    var otherId: String? = null
    var warehouseId: String? = null//调整仓库id
    var orderNo: String? = null//单号
    var totalAmount: String? = null//总金额
    var totalWeight: String? = null//总重量
    var totalPackage: String? = null//总件数
    var state: String? = null//调整状态
    var note: String? = null//调整原因
    var tdate: String? = null//时间，批次单号
    var dealUserId: String? = null // 上游单位
    var dealUserType: String? = null//上游单位类型
    var dealUserName: String? = null//上游单位名称
    var typeId: String? = null//调整类型
    var typeName: String? = null//调整类型名称
    var warehouseName: String? = null//仓库名称
    var actions: List<String>? = null
    var id: String? = null
    var adjustName: String? = null//调整人
    /**
     * Product lines are parsed as GoodsItem, not as the nested Product class.
     */
    var products: List<GoodsItem>? = null
    var salesmanId: String? = null
    var salesmanName: String? = null
    var rid: String? = null

    /**
     * Product line of an adjustment, with quantity, weight, batch and container fields.
     */
    class Product : Serializable {
        /**
         * package is a Kotlin keyword, so the property takes another name and SerializedName maps
         * it to the JSON key package.
         */
        @SerializedName("package")
        var packageValue: String? = null
        var weight: String? = null
        var productId: String? = null
        var agentSellId: String? = null
        var otherId: String? = null
        var isFixed: String? = null
        var batchNumber: String? = null
        var name: String? = null
        var containerNo: String? = null

        var ownerName: String? = null // 角色名称
    }
}
