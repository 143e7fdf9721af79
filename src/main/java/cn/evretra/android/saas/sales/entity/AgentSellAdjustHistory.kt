/*
 * A Serializable record of one past adjustment: who created it and when, for which product and
 * owner, plus its container rows and a totals block.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AgentSellAdjustHistory : Serializable{
    var adjust_id: String? = null
    var order_no: String? = null
    var warehouse_id: String? = null
    var tdate: String? = null
    var product_id: String? = null
    var create_user_id: String? = null
    var create_user_name: String? = null
    var adjust_container_no: String? = null
    var total: Total? = null
    var container_list: List<AgentSellAdjust>? = null
    var product_name: String? = null
    var create_time: String? = null
    var is_fixed:String?=null
    var owner_name: String? = null
    var owner_id: String? = null

    /**
     * Total is Serializable too, because Java serialization of the outer object would otherwise
     * throw whenever total is non-null.
     */
    class Total :Serializable{
        @SerializedName("package")
        var packageValue: String? = null
        var sold_package: String? = null
        var real_sold_package: String? = null
    }
}
