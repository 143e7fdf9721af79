package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AdjustInBody : Serializable {
    var dealUserId: String? = null
    var dealUserType: String? = null
    var note: String? = null
    var products: String? = null
    var rid: String? = null
    var state: String? = null
    var tdate: String? = null
    var typeId: String? = null
    var warehouseId: String? = null

    class Product : Serializable {
    }
}
