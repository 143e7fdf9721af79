/*
 * The supplier list filter: a state plus a type id with its name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SupplierSearchEntity : Serializable {
    var state: String? = null
    var typeId: String? = null
    var typeName: String? = null
}
