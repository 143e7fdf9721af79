package cn.evretra.android.saas.sales.entity

import cn.evretra.android.saas.sales.util.UnitUtils

import com.google.gson.annotations.SerializedName

class SellSummaryOrder {
    var product_id: String? = null // 商品ID
    var price: String? = null
    var quantity: String? = null
    /**
     * The key "package" is a Kotlin keyword, so Gson maps it onto packageValue.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var amount: String? = null
    var commission: String? = null // 提成
    var cost_price: String? = null
    var cost: String? = null // 成本
    var tdate: String? = null
    var sell_id: String? = null
    var order_no: String? = null
    var is_fixed: String? = null
    var name: String? = null // 商品名称
    var props_name: String? = null // 属性
    var shop_name: String? = null // 门店名称
    var warehouse_name: String? = null
    var custom_name: String? = null
    var create_user_name: String? = null
    var price_unit_name: String? = null // 价格单位名称
    var order_type_name: String? = null // 订单类型名称
    var product_is_agent: String? = null
    var product_profit: String? = null
    var return_id: String? = null
    /**
     * Weight is private with explicit accessors, while the other fields use generated properties.
     */
    private var weight: String? = null

    fun setWeight(weight: String?) {
        this.weight = weight
    }

    fun getWeight(): String? {
        return weight
    }

    /**
     * Only the exact string "1" counts as fixed; null or any other value is false.
     */
    fun isFixed(): Boolean {
        return is_fixed == "1"
    }

    /**
     * The unit text is added by UnitUtils from the raw weight, which may be null.
     */
    // The values of the functions below, for callers that read them as properties.
    val weightWithUnit: String @JvmName("weightWithUnitValue") get() = getWeightWithUnit()
    val priceWithUnit: String @JvmName("priceWithUnitValue") get() = getPriceWithUnit()

    fun getWeightWithUnit(): String {
        return UnitUtils.getWeightWithUnit(weight)
    }

    /**
     * Fixed and non-fixed items show price with different units, chosen by isFixed.
     */
    fun getPriceWithUnit(): String {
        return UnitUtils.getPriceWithUnit(isFixed(), price)
    }
}
