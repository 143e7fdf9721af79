/*
 * Models one purchase line that can be returned, with every value kept as a nullable string as
 * Gson maps it. The flag functions turn "1" string codes into booleans. getProductAmount and
 * getCommission price a chosen return weight or count against the stored price and commission.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.google.gson.annotations.SerializedName

class GoodsBuyReturnItem {

    var containerNo: String? = null
    var fixedWeight: String? = null
    var returnableWeight: String? = null
    var returnableAmount: String? = null
    var returnableQuantity: String? = null
    var weight: String? = null
    var price: String? = null
    /**
     * JSON key isSell lands in ifSell, which leaves the name free for the isSell() check below.
     */
    @SerializedName("isSell")
    var ifSell: String? = null
    var amount: String? = null
    var batchNumber: String? = null
    var agentSellId: String? = null
    var commission: String? = null
    var name: String? = null
    var productId: String? = null
    var buyProductId: String? = null
    var boardNumber: String? = null
    var boardId: String? = null
    var unitId: String? = null
    var unitName: String? = null
    var unitLevel: String? = null
    @SerializedName("isFixed")
    var ifFixed: String? = null
    @SerializedName("package")
    var packageValue: String? = null

    var otherInfo: List<ProductMultiUnitItemEntity>? = null

    val weightWithUnit: String
        get() = UnitUtils.getWeightWithUnit(weight)

    val maxReturnWeightWithUnit: String
        get() = UnitUtils.getWeightWithUnit(returnableWeight)

    fun isSell(): Boolean {
        return ifSell == "1"
    }

    fun isFixed(): Boolean {
        return ifFixed == "1"
    }

    fun isAgent(): Boolean {
        // A line counts as agent goods either through a positive agentSellId or through the sell
        // flag.
        return NumberUtils.toInt(agentSellId) > 0 || isSell()
    }

    fun getProductAmount(weight: String, count: String): Double {
        // Floating goods are priced by the converted weight argument, not by the weight property.
        // Fixed or fixed multi-unit goods are priced by count, so count 3 at price 12 gives 36.
        return if (!isFixed() and !TransformUtil.isFixedMultiUnit(ifFixed))
            NumberUtils.mul(UnitUtils.getWeightWithUnitInverse(weight), NumberUtils.toString(price))
        else
            NumberUtils.mul(count, NumberUtils.toString(price))

    }

    fun getCommission(count: String): Double {
        return NumberUtils.toInt(count) * NumberUtils.toDouble(commission)
    }
}
