/*
 * A warehouse's id, name and type, all optional constructor values, plus packageValue, weight and
 * cost_price strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class Warehouse(var warehouseId: String? = null, var name: String? = null, var type: String? = null) : Serializable {
    var packageValue: String? = null
    var weight: String? = null
    var cost_price: String? = null
}
