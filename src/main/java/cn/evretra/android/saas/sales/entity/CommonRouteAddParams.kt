/*
 * Mutable route parameters with every field nullable; unlike CommonRouteEntity it has no company,
 * user or coordinate fields.
 */
package cn.evretra.android.saas.sales.entity

class CommonRouteAddParams {
    var id: String? = null
    var address: List<CarServiceDeliverAddressEntity>? = null
    var order_vehicle_id: String? = null
    var order_vehicle_name: String? = null
    var order_vehicle_img: String? = null
    var remark: String? = null
    var spec_req: List<OtherServiceEntity>? = null
    var vehicle_std: List<String>? = null
    var way_name: String? = null
}
