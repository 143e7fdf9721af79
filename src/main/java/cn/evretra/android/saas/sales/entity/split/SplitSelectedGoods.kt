/*
 * Describes one goods line selected for a split, carrying product, batch, warehouse, unit and cost
 * data as strings, with some JSON keys renamed through SerializedName. The helper methods read
 * those strings through NumberUtils: isFixed checks the flag text, isAgent checks the agent sell
 * id, and totalCostAmount picks either the package count or the weight to multiply by the cost
 * price.
 */
package cn.evretra.android.saas.sales.entity.split

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 拆分保存rep
 */
class SplitSelectedGoods : Serializable {
    /**
     * agentSellId : 0
     * sku : SKU-000035
     * weight : 1.000
     * containerNo : GJ000213
     * productId : 1700014
     * unitId : 34
     * batchNumber : PC000513
     * costPrice : 1.0000
     * unitName : 康师傅方便面(总部)
     * name : 归集总部产品142
     * costAmount : 1.00
     */

    var agentSellId: String? = "0"
    var sku: String? = null
    var weight: String? = null
    var containerNo: String? = null
    var productId: String? = null
    var unitId: String? = null
    var batchNumber: String? = null
    var costPrice: String? = null
    @SerializedName("deliveryUnit")
    var unitName: String? = null
    var name: String? = null
    var costAmount: String? = null
    var amount: String? = null
    @SerializedName("isFixed")
    var ifFixed: String = "0"
    var boardId: String? = null
    var boardNumber: String? = null// 采购单号
    var isBoard: String? = null
    @SerializedName("package")
    var packageValue: String? = null
    var warehouseId: String? = null
    var warehouseName: String? = null
    var unitList: ArrayList<ProductMultiUnitItemEntity> = arrayListOf()
    var maxPackageValue: String? = null          //以下两字段用来判断修改数量是否合法
    var maxWeight: String? = null
    var unitLevel: String? = null
    var firstNumber: String? = null
    var secondNumber: String? = null
    var fixedWeight: String? = null
    var ownerName: String? = null
    fun isFixed() = ifFixed == "1"
    /**
     * Agent goods are those whose agentSellId parses to a number above zero; with the default "0"
     * this is false.
     */
    fun isAgent() = NumberUtils.toInt(this.agentSellId) > 0
    fun getNetWeightWithUnit() =
        UnitUtils.getWeightWithUnit(NumberUtils.toDouble(weight).toString())

    // 获取金额计算方式（定量与多单位定量：金额=包数*单价   非定量：金额=重量*单价）
    val totalCostAmount: Double
        get() = if (isFixed() or TransformUtil.isFixedMultiUnit(ifFixed)) {
            (
                NumberUtils.toDouble(packageValue)
                    * NumberUtils.toDouble(costPrice)
                )
        } else {
            (
                NumberUtils.toDouble(weight) * NumberUtils.toDouble(
                    costPrice
                )
                )
        }
}
