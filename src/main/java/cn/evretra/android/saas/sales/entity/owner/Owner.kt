package cn.evretra.android.saas.sales.entity.owner

import java.io.Serializable

class Owner : Serializable {
    var state: String? = null
    var amountRemain: String? = null
    var name: String? = null
    var ownerId: String? = null
}
