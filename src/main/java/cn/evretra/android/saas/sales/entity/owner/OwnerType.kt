/*
 * A selectable owner category, pairing its display name with type_id.
 */
package cn.evretra.android.saas.sales.entity.owner

import java.io.Serializable

class OwnerType : Serializable {
    var name: String? = null
    var type_id: String? = null
}
