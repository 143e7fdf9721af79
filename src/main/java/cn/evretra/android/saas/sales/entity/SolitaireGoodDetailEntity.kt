package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SolitaireGoodDetailEntity : Serializable {
    var order_list: List<OrderList>? = null
    var unit_name: String? = null
    var amount: String? = null
    var create_time: String? = null
    var custom_name: String? = null
    var number: String? = null
    var phone: String? = null
    var relay_product_name: String? = null

    class OrderList : Serializable {
        var custom_name: String? = null
        var phone: String? = null
        var create_time: String? = null
        var number: String? = null
        var unit_name: String? = null
        var amount: String? = null
    }
}
