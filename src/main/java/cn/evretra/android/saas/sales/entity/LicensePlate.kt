/*
 * A list of plate strings, with maxNumber as an Int defaulting to zero.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class LicensePlate : Serializable {
    var list: List<String>? = null
    var maxNumber: Int = 0
}
