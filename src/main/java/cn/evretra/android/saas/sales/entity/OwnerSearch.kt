/*
 * The owner list filter: a state plus a type id with its name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class OwnerSearch : Serializable {
    var state: String? = null
    var typeId: String? = null
    var typeName: String? = null
}
