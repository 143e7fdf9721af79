/*
 * A car type name with an is_check flag that is false until set.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CarTypeEntity : Serializable {
    var is_check: Boolean = false
    var name: String? = null
}
