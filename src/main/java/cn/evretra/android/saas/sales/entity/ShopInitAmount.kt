package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ShopInitAmount : Serializable {
    var tdate: String? = null
    var initAmount: String? = null
    var note: String? = null
    var name: String? = null
}
