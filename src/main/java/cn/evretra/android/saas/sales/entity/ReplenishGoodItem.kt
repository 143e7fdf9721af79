/*
 * Gson model of a replenishment record whose snake_case properties match the JSON keys directly,
 * with two properties renamed through @SerializedName.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ReplenishGoodItem:Serializable {
    var batch_number:String?=null
    var complain_id:String?=null
    var complain_order_no:String?=null
    /**
     * Reads the JSON key isFix into this differently named property.
     */
    @SerializedName("isFix")
    var ifFixed:String?=null
    var is_finish:String?=null
    var note:String?=null
    var order_no:String?=null
    /**
     * package is a Kotlin keyword, so the JSON key is mapped onto packageValue.
     */
    @SerializedName("package")
    var packageValue:String?=null
    var products: List<GoodsItem> ?=null
    var replenishment_id:String?=null
    var state:String?=null
    var state_name:String?=null
    var supplier_id:String?=null
    var supplier_name:String?=null
    var tdate:String?=null
    var warehouse_id:String?=null
    var warehouse_name:String?=null
    var weight:String?=null
    /**
     * Stays true when a response omits the key, because Gson builds this class through its
     * no-argument constructor.
     */
    var has_other_warehouse_stock: Boolean = true
}
