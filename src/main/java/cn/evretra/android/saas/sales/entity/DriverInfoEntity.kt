/*
 * Groups nullable name, plate, vehicle and phone fields, with lat_lon held as a LatLonEntity.
 */
package cn.evretra.android.saas.sales.entity

class DriverInfoEntity {
    var name: String? = null
    var license_plate: String? = null
    var physics_vehicle_name: String? = null
    var lat_lon: LatLonEntity? = null
    var driver_phone_no: String? = null
    var phone_no_type: String? = null
    var user_bind_phone_no: String? = null  // 用户绑定手机
}
