/*
 * Route tracking result that groups the route index, timeline entries, driver info and delivery
 * addresses.
 */
package cn.evretra.android.saas.sales.entity

class PathTrackEntity {
    // 线路的id path_id 为路线编号
    var path_index: String? = null
    // 轨迹时间线
    var path_track_list: List<PathTrackListEntity>? = null
    // 司机信息
    var driver_info: DriverInfoEntity? = null
    // 客户信息
    var addr_info: List<CarServiceDeliverAddressEntity>? = null
}
