/*
 * Mutable, Serializable record of one product line. Weights, package counts, board, owner, order
 * and warehouse ids are all nullable strings that default to null.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AgentAdjustProduct : Serializable {
    var product_id: String? = null
    var name: String? = null
    var weight: String? = null
    /**
     * Gson maps the JSON key package to this field because package is a Kotlin keyword and cannot
     * be a plain property name.
     */
    @SerializedName(value = "package")
    var packageValue: String? = null
    var stock_package_show: String? = null
    var is_fixed: String? = null
    var fixed_weight: String? = null
    var container_no: String? = null
    var board_id: String? = null
    var board_number: String? = null
    var img_url: String? = null
    var agent_sell_id: String? = null
    var left_weight: String? = null
    var left_package: String? = null
    var owner_id: String? = null
    var owner_name: String? = null
    var order_no: String? = null
    var warehouse_id: String? = null

}
