package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class Shop(var shopId: String? = null, var name: String? = null) : Serializable {
    var select: Boolean = false
}
