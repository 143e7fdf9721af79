/*
 * A park's id and name, with its province, city, district and street.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ParkInfo : Serializable {
    var city: String? = null
    var district: String? = null
    var parkName: String? = null
    var province: String? = null
    var street: String? = null
    var parkId: String? = null
}
