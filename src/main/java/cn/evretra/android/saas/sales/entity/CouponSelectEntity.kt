/*
 * Describes one selectable coupon as a Serializable set of nullable strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CouponSelectEntity : Serializable {
    var valid_date:String? = null
    var packet_name: String? = null
    var reach_fen:String? = null
    var coupon_id : String? = null
    var discount_amount:String? = null
    var status:String? =null
    var order_vehicles_str:String? = null
    var discount_type:String? = null
    var business_type:String? = null
    /**
     * Starts true, unlike the other fields, which start null.
     */
    var is_open:Boolean = true
    var ext_remark:String? = null
}
