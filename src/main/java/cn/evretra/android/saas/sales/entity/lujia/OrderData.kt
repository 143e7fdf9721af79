package cn.evretra.android.saas.sales.entity.lujia

import java.io.Serializable

class OrderData : Serializable {
    var pay_status: String? = null
    var pay_type: String? = null
    var order_status: String? = null
    var order_no: String? = null
    var id: String? = null
    var agent_sell_id: String? = null
    var batch_number: String? = null
    var order_type: String? = null
    var real_amount: String? = null
    var real_package: String? = null
    var real_weight: String? = null
    var received_user_phone: String? = null
    var custom_name: String? = null
    var have_return: String? = null
    var order_status_name: String? = null
    var product_list: List<Product>? = null
    var received_user_name: String? = null
    var relation_sell_id: String? = null
    var store_user_phone: String? = null
    var total_amount: String? = null
    var user_phone: String? = null
    var weight: String? = null

    class Product : Serializable {
        var id: String? = null
        var real_package: String? = null
        var real_weight: String? = null
        var real_amount: String? = null
        var batch_number: String? = null
        var agent_sell_id: String? = null
        var weight: String? = null
        var product_image: String? = null
        var product_name: String? = null
        var relay_product_name: String? = null
        var price_text: String? = null
        var ifFixed: String? = null
        var packageValue: String? = null
        var amount: String? = null
    }

    /** The order has a sales order made from it (relation_sell_id set and not "0"). */
    fun hasRelateSell(): Boolean = !relation_sell_id.isNullOrEmpty() && relation_sell_id != "0"
}
