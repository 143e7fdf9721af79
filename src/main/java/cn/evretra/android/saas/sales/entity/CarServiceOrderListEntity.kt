/*
 * Holds one car-service order as a list row: status, prices, contact, addresses, vehicle and
 * invoice details, all nullable strings or lists that start null.
 */
package cn.evretra.android.saas.sales.entity

class CarServiceOrderListEntity {
    var spec_req: MutableList<OtherServiceEntity>? = null//特殊要求
    var order_status: String? = null
    var order_status_text: String? = null
    var id: String? = null
    var order_vehicle_id: String? = null
    var order_time: String? = null//预约时间
    var total_price: String? = null
    var total_price_fen: String? = null
    var unpaid_price: String? = null
    var contact_phone_no: String? = null
    //是否可以取消订单
    var can_order_cancel: String? = null
    //是否有轨迹
    var is_have_path_track: String? = null
    //取消原因
    var need_to_cancel_reason: String? = null
    var vehicle_type_name: String? = null
    var vehicle_std: MutableList<String>? = null//车辆类别[1牵引机构]
    var addr_info: MutableList<CarServiceDeliverAddressEntity>? = null
    var invoice_type: String? = null //0 无需开票，1 普通发票(无抬头)  2 电子发票  3 增值税专用发票
    var vehicle_image_url: String? = null
    var remark: String? = null
    /**
     * The only non-null field; it starts false, so every new row begins unselected until the
     * screen's own code sets it.
     */
    var is_check: Boolean = false;//是否选中
    var city_id: String? = null
    var city_name: String? = null
}
