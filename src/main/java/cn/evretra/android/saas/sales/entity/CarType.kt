/*
 * Serializable vehicle type: an id and a display description.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CarType : Serializable {
    var vehicleTypeId: String? = null//车辆ID
    var vehicleTypeDescr1: String? = null//车辆型号名	String
}
