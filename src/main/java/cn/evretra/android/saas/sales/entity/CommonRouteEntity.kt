/*
 * Mutable route record with every field nullable. It shares the address, vehicle, remark, spec_req
 * and way_name fields with CommonRouteAddParams, and adds company, user and coordinate fields.
 */
package cn.evretra.android.saas.sales.entity

class CommonRouteEntity {
    var address: List<CarServiceDeliverAddressEntity>? = null
    var company_id: String? = null
    var id: String? = null
    var lat: String? = null
    /**
     * Coordinates are held twice: as the separate lat and lon strings and as this LatLonEntity.
     */
    var lat_lon: LatLonEntity? = null
    var lon: String? = null
    var order_vehicle_id: String? = null
    var order_vehicle_name: String? = null
    var order_vehicle_img: String? = null
    var remark: String? = null
    var spec_req: List<OtherServiceEntity>? = null
    var user_id: String? = null
    var vehicle_std: List<String>? = null
    var way_name: String? = null
}
