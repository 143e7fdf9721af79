package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CarCountPriceParams : Serializable{
    /*
    car_name	true	string	车型名称
    city_id	true	string	城市ID
    city_name	true	string	城市名称
    coupon_id	true	string	优惠券ID
    coupon_pay_price	true	string	优惠券使用金额
    is_use_coupon	true	string	是否使用优惠券
    invoice_type	true	number	订单发票0不开发票，1开具发票
    order_time	true	string	用车时间
    order_vehicle_id	true	string	车型ID
    order_vehicle_img	true	string	车型图片
    spec_req	true	array	用车要求（承运车型）	1
    vehicle_std	true	array	车辆标准	1
    addr_info	true	array	收货地址
    other_service	true	array	需要增值的服务
    * */
    var car_name:String?=null
    /**
     * All fields start null. The list above marks each one as required, so callers must fill them
     * in before sending the request.
     */
    var city_id:String?=null
    var city_name:String?=null
    var coupon_id:String?=null
    var coupon_pay_price:String?=null
    var is_use_coupon:String?=null
    /**
     * Sent as a String although the list above gives it as a number: "0" means no invoice and "1"
     * means issue one.
     */
    var invoice_type:String?=null
    var order_time:String?=null
    var order_vehicle_id:String?=null
    var order_vehicle_img:String?=null
    /**
     * Stays null when unset; do not assume it is an empty list.
     */
    var spec_req: List<String>? = null
    var vehicle_std: List<String>? = null
    var addr_info: List<CarServiceDeliverAddressEntity>?=null//收货地址
    var other_service: List<OtherServiceEntity>?=null//增值服务
}
