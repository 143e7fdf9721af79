/*
 * Serializable row of a settled-order list, where every amount, price, weight and quantity is a
 * nullable string that callers must parse before doing arithmetic. It mixes fields filled from
 * JSON with local state, and maps the JSON key package onto packageValue, since package is a
 * Kotlin keyword.
 */
package cn.evretra.android.saas.sales.entity.log

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AgentCustomSettledOrderListEntity : Serializable {

    var id: String? = null
    var order_no: String? = null
    var order_type: String? = null

    var custom_id: String? = null
    var custom_name: String? = null

    var shop_id: String? = null
    var shop_name: String? = null

    var is_fixed: String? = null
    var weight: String? = null // 重量

    var quantity: String? = null

    var sold_price: String? = null // 单价

    var price: String? = null // 单价

    var settle_price: String? = null // 定价售价

    var product_level_id: String? = null
    var product_level_name: String? = null

    var unit_id: String? = null
    var unit_name: String? = null
    /** 存在两个单位时，unit_level = 1 -> 一级单位，unit_level = 2 -> 二级单位 */
    var unit_level: String? = null

    var sell_amount: String? = null // 总额

    var batch_number: String? = null

    var product_return_amount: String? = null

    var settle_amount: String? = null // 默认金额

    var settle_id: String? = null

    var owner_commission_unit: String? = null // 抽成单位
    var owner_commission_price: String? = null // 抽成单位价格

    var weight_tare: String? = null // 皮重

    var weight_all: String? = null // 毛重

    /**
     * Starts false and stays false unless the incoming JSON carries an isChecked key.
     */
    var isChecked: Boolean = false

    var owner_commission: String? = null

    var old_quantity: String? = null

    /**
     * Without this annotation the JSON key package would not reach this field.
     */
    @SerializedName(value = "package")
    var packageValue: String? = null

    var sell_text: String? = null

    var sell_id: String? = null

    var tdate: String? = null

}
