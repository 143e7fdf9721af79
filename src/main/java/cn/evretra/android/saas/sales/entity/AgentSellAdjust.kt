/*
 * A Serializable per-container adjustment row. All fields are nullable strings read from the JSON
 * keys of the same names.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AgentSellAdjust : Serializable {
    var product_id: String? = null
    var owner_id: String? = null
    /**
     * Renamed because package is a Kotlin keyword.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var container_no: String? = null
    var sold_package: String? = null
    var sold_weight: String? = null
    var weight: String? = null
    var is_fixed: String? = null
    var real_sold_package: String? = null
    var agent_sell_id: String? = null
}
