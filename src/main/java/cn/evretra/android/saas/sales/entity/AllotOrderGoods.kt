/*
 * Describes one goods line on a transfer order. It carries quantities, prices, batch and board
 * data, plus multi-unit options. Computed properties derive the fixed-type flag, the agent flag
 * and the line amount from the raw string fields, and ifFixed selects the pricing basis.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AllotOrderGoods : Serializable {
    var id: String? = null
    var allot_id: String? = null
    var productId: String? = null //商品id
    var name: String? = null

    /**
     * 0 散单
     * 1 定量标品
     * 2 散重
     */
    @SerializedName("isFixed")
    var ifFixed: String = "0"
    var agentSellId: String = ""
    var propsName: String? = null //商品规格
    var quantity: String? = null//移库数量（针对定量标品）
    var batchNumber: String? = null//批次号
    var price: String? = null //销售价
    var catName: String? = null //商品分类

    @SerializedName(value = "package")
    var packageValue: String? = null //货物总件数

    var weight: String? = null //货物总重量
    var costPrice: String? = null
    var adjustPrice: String? = null //调整后价格
    var priceUnit: String? = null//0表示的是公斤,1表示的是斤 只针对散重商品
    var leftPackage: String? = null
    var boardId: String? = null
    var containerNo: String? = null //柜号
    var leftWeight: String? = null
    var ownerName: String? = null //货主名称
    var totalWeight: String? = null
    var boardNumber: String? = null
    var totalPackage: String? = null
    var unitId: String? = null
    var fixedWeight: String? = null
    var unitLevel: String? = null
    var isBoard: String? = null
    /**
     * True only for the exact code "1". Every other value, including "2", gives false.
     */
    val isFixed: Boolean
        get() {
            if (ifFixed == "1") {
                return true
            }
            return false
        }
    /**
     * Kotlin's `or` evaluates both TransformUtil checks without short-circuiting. When either
     * check matches, the package count is combined with price through NumberUtils.mul. Otherwise
     * weight is used in its place.
     */
    val totalAmount: Double
        get() {

            return if (TransformUtil.isFixed(ifFixed) or TransformUtil.isFixedMultiUnit(ifFixed)) {
                //定量，多单位取件数
                NumberUtils.mul(NumberUtils.toStringDecimal(packageValue), NumberUtils.toDouble(price))
            } else {
                //散重取重量
                NumberUtils.mul(NumberUtils.toDouble(weight),
                        NumberUtils.toDouble(price))
            }
        }

    //多单位列表
    var otherInfo:List<ProductMultiUnitItemEntity>? = null

    /**
     * The line counts as an agent sale when agentSellId parses through NumberUtils.toInt to a
     * number greater than zero.
     */
    val isAgent: Boolean
        get() {
            return NumberUtils.toInt(agentSellId) > 0
        }

    var unitName: String? = null

}
