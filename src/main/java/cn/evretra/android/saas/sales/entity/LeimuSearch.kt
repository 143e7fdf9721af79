package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class LeimuSearch : Serializable {
    var fullName: String? = null
    /** The category path from the top level down to the hit. */
    var fullLvList: List<LeiMu>? = null
}
