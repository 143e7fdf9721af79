/*
 * A Serializable product row whose fixed flag arrives under the JSON key isFix and defaults to "0"
 * when the JSON has no such key.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AgentSellProductListBean : Serializable {
    var product_id: String? = null
    var weight: String? = null
    @SerializedName("package")
    var packageValue: String? = null
    var define_name: String? = null
    @SerializedName("isFix")
    var ifFixed: String = "0"
    var sku: String? = null
    var suggest_price: String? = null
    var is_sell: String? = null
    var is_tare: String? = null
    var sell_weight_unit: String? = null
    var fixed_weight: String? = null
    /**
     * True only for the exact string "1"; "0", "true" or any other value gives false.
     */
    fun isFixed(): Boolean = ifFixed == "1"
    /**
     * Prints snake_case fields under camelCase labels; for example, suggest_price appears as
     * suggestPrice.
     */
    override fun toString(): String {
        return "AgentSellProductListBean(productId=$product_id, weight=$weight, packageValue=$packageValue, defineName=$define_name, isFix='$ifFixed', sku=$sku, suggestPrice=$suggest_price, isSell=$is_sell, is_tare=$is_tare, sellWeightUnit=$sell_weight_unit)"
    }


}
