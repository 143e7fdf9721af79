package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AreaCode : Serializable {
    var name: String? = null
    var tel: String? = null
    var type: Int = 0
    var short: String? = null
}
