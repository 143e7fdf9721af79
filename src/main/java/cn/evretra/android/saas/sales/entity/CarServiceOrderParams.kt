/*
 * Serializable holder of the fields for placing a car-service order: city, time, vehicle,
 * addresses, price, requirements, invoice, coupon and distance; every field starts null.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CarServiceOrderParams : Serializable {
    var city_id: String? = null//城市ID
    var order_time: String? = null//预约时间
    var order_vehicle_id: String? = null//车型ID
    var order_vehicle_img: String? = null//车型图片
    var car_name: String? = null//车型名称
    var addr_info: MutableList<CarServiceDeliverAddressEntity>? = null
    var total_price: String? = null//订单总价（单位分）
    var vehicle_std: MutableList<String>? = null//车辆类别[1牵引机构]
    /**
     * Here special requirements are plain strings, unlike the list and detail entities, which hold
     * OtherServiceEntity objects.
     */
    var spec_req: MutableList<String>? = null//特殊要求
    var city_name: String?=null
    var remark: String?=null
    var invoice_type:String?=null
    var price_calculate_id:String?=null
    var coupon_pay_price:String?=null
    var coupon_id:String?=null
    var distance_total:String?=null
}
