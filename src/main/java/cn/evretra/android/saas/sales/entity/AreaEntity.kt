package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AreaEntity : Serializable {
    var id: String? = null
    var name: String? = null
    var hasSon: String? = null // "0" when it has no sub-areas
}
