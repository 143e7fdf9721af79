package cn.evretra.android.saas.sales.entity.owner

import java.io.Serializable

/** A goods owner as owner/detail answers it and owner/save takes it. */
class OwnerDetail : Serializable {
    var ownerId: String? = null
    var name: String? = null
    var phone: String? = null
    var typeId: String? = null
    var typeName: String? = null
    var state: String? = null
    var note: String? = null
    var amountRemain: String? = null
}
