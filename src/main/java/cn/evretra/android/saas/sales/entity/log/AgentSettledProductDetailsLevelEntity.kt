/*
 * Describes one line record inside a product entry, with its sale, customer, shop, quantity, price
 * and rounding fields. Every value is a nullable String, so any code that reads these fields does
 * the number parsing and rounding itself.
 */
package cn.evretra.android.saas.sales.entity.log

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AgentSettledProductDetailsLevelEntity : Serializable {
    var id: String? = null
    var sell_id: String? = null
    var custom_id: String? = null
    /**
     * "package" is a reserved word in Kotlin, so the property is named packageX, and Gson maps the
     * JSON key "package" to it through this annotation.
     */
    @SerializedName("package")
    var packageX: String? = null
    var weight: String? = null
    var tdate2: String? = null
    var custom_name: String? = null
    var sell_text: String? = null
    var settle_price: String? = null
    var settle_amount: String? = null
    var sell_amount: String? = null
    var is_fixed: String? = null
    var price: String? = null
    var owner_commission: String? = null
    var sold_price: String? = null
    var quantity: String? = null
    var unit_name: String? = null
    var settle_id: String? = null
    var shop_id: String? = null
    var old_quantity: String? = null
    var tdate: String? = null
    var product_return_amount: String? = null
    var unit_id: String? = null
    var order_type: String? = null
    var shop_name: String? = null
    var url: String? = null
    var rounding_type: String? = null
    var rounding_method: String? = null
    var precision: String? = null
    var product_name: String? = null
    var product_id: String? = null
    var batch_number: String? = null
}
