package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MetarialInfo : Serializable {
    var metarial_id: String? = null
    var name: String? = null
    var deposit: String? = null
    var weight: String? = null // the crate's own weight, taken as tare per crate
}
