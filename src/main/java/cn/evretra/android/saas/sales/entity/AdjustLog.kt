/*
 * Gson model of one stock adjustment log record. Its snake_case properties match the JSON keys,
 * and quantities, prices and flags are kept as strings.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class AdjustLog {
    var id: String? = null
    var company_id: String? = null
    var warehouse_id: String? = null
    var product_id: String? = null
    var type_id: String? = null
    var target_id: String? = null
    var order_no: String? = null
    /**
     * The change amounts are kept apart from weight and package, and in_or_out gives the
     * direction.
     */
    var change_weight: String? = null
    var change_package: String? = null
    var weight: String? = null
    /**
     * The JSON key package is a Kotlin keyword, so it is mapped to packageValue.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var atime: String? = null
    var tdate: String? = null
    var cost_price: String? = null
    var before_cost_price: String? = null
    var is_deleted: String? = null
    var batch_number: String? = null
    var agent_sell_id: String? = null
    var container_no: String? = null
    /**
     * 类别名称
     */
    var type_name:String? = null
    /**
     * 制单人id
     */
    var create_user_id:String? = null
    /**
     * 制单人名称
     */
    var create_user_name:String? = null
    /**
     * in：入库；out：出库
     */
    var in_or_out:String? = null


}
