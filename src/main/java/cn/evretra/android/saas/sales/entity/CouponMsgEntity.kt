/*
 * Groups two coupon messages, to_get and to_use, which share the nested ToGetEntity shape.
 */
package cn.evretra.android.saas.sales.entity

class CouponMsgEntity {
    class ToGetEntity{
        var title:String? = null
        var subtitle:String? = null
        var image_url:String? = null
        var code_id:String? = null
    }

    var to_get:ToGetEntity? = null
    var to_use:ToGetEntity? = null
}
