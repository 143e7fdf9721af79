package cn.evretra.android.saas.sales.entity.owner

import java.io.Serializable

class Owner : Serializable {
    var name: String? = null
    var ownerId: String? = null
}
