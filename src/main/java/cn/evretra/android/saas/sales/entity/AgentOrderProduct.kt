/*
 * Holds one product line of an order as Gson maps it. Every value is kept as a nullable string, so
 * callers must parse numbers such as weights, package counts and amounts themselves.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AgentOrderProduct : Serializable {
    var order_no: String? = null
    var img_url: String? = null
    var name: String? = null
    var container_no: String? = null
    var product_id: String? = null
    var weight: String? = null
    var owner_name: String? = null
    var owner_id: String? = null
    var board_id: String? = null
    var board_number: String? = null
    /**
     * The JSON key is package, which is a Kotlin keyword, so the property takes another name and
     * this annotation binds it back to that key.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var sold_weight: String? = null
    var adjust_weight: String? = null
    var adjust_package: String? = null
    var sold_package: String? = null
    var sold_package_show: String? = null
    var stock_package_show: String? = null
    var agent_sell_id: String? = null
    var sold_amount: String? = null
    var is_fixed: String? = null
    var left_weight: String? = null
    var left_package: String? = null

}
