/*
 * Groups one product's sold and settled totals, average prices and counts, and holds the list of
 * level entities that break the product down into individual line records.
 */
package cn.evretra.android.saas.sales.entity.log

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AgentSettledProductDetailsProductEntity : Serializable {
    var id: String? = null
    var product_name: String? = null
    var total_settle_amount: String? = null
    var total_sell_amount: String? = null
    /**
     * Maps the JSON key "package", which is a Kotlin keyword, onto packageX.
     */
    @SerializedName("package")
    var packageX: String? = null
    var weight: String? = null
    var first_number: String? = null
    var second_number: String? = null
    var total_sell_text: String? = null
    var is_fixed: String? = null
    var sell_avg_price: String? = null
    var settle_avg_price: String? = null
    var sell_id: String? = null
    var custom_id: String? = null
    var tdate: String? = null
    var list: List<AgentSettledProductDetailsLevelEntity>? = null
}
