/*
 * Holds one city vehicle model's display fields, all mutable and starting as null.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 城市车型
 */
class CityCarEntity {

    var order_vehicle_id: String? = null
    var vehicle_name: String? = null
    var long_text: String? = null
    var width_text: String? = null
    var high_text: String? = null
    var image_url: String? = null
    var vehicle_volume_text: String? = null
    var vehicle_weight_text: String? = null
    /**
     * Standard items are plain strings, while the car types nest further entity objects.
     */
    var vehicle_std_item: List<String>? = null
    var car_type_list: List<CarTypeEntity>? = null
}
