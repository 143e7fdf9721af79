package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AdjustOutBody : Serializable {
    var otherId: String? = null
    var dealUserId: String? = null
    var dealUserType: String? = null
    var note: String? = null
    var products: String? = null
    var salesmanId: String? = null
    var state: String? = null
    var tdate: String? = null
    var typeId: String? = null
    var warehouseId: String? = null

    class Product : Serializable {
    }
}
