/*
 * Models a mall order as flat nullable string fields with nested shop and product types. The
 * Product type is also used by ServiceOrderData for its goods. hasRelateSell counts a null, empty
 * or "0" relation_sell_id as no linked sale.
 */
package cn.evretra.android.saas.sales.entity.lujia

import java.io.Serializable

/** A mall order with its goods, gifts and pickup shop. */
class OrderData : Serializable {
    var id: String? = null
    var order_no: String? = null
    var order_id: String? = null
    var shop_name: String? = null
    var order_type: String? = null
    var order_status: String? = null
    var order_status_name: String? = null
    var order_tdate: String? = null
    var create_time: String? = null
    var pay_status: String? = null
    var pay_type: String? = null
    var pay_type_name: String? = null
    var pay_time: String? = null
    var mention_date: String? = null
    var remark: String? = null
    var agent_sell_id: String? = null
    var batch_number: String? = null
    var custom_id: String? = null
    var custom_name: String? = null
    var user_phone: String? = null
    var received_user_name: String? = null
    var received_user_phone: String? = null
    var received_address_detail: String? = null
    var store_user_phone: String? = null
    var sell_user_id: String? = null
    var sell_user_name: String? = null
    var warehouse_id: String? = null
    var account_id: String? = null
    /**
     * Read by hasRelateSell: "0" gives false, as does null or empty, while any other value such as
     * "1024" gives true.
     */
    var relation_sell_id: String? = null
    var have_return: String? = null
    var coupon_amount: String? = null
    var total_amount: String? = null
    var total_package: String? = null
    var total_weight: String? = null
    var real_amount: String? = null
    var real_package: String? = null
    var real_weight: String? = null
    var weight: String? = null
    /**
     * Nested object that carries only a shop name, separate from the top-level shop_name string.
     */
    var shop_info: ShopInfo? = null
    /**
     * Ordered goods; give_product_list uses the same Product shape.
     */
    var product_list: List<Product>? = null
    var give_product_list: List<Product>? = null

    /** Whether a sales order was already made from this order. */
    fun hasRelateSell(): Boolean = !relation_sell_id.isNullOrEmpty() && relation_sell_id != "0"

    /**
     * Holds just the pickup shop's name.
     */
    class ShopInfo : Serializable {
        var shop_name: String? = null
    }

    /**
     * One line of goods, shared with ServiceOrderData.product_list.
     */
    class Product : Serializable {
        var id: String? = null
        var store_product_id: String? = null
        var product_name: String? = null
        var relay_product_name: String? = null
        var product_type: String? = null
        var product_image: String? = null
        var owner_name: String? = null
        var agent_sell_id: String? = null
        var batch_number: String? = null
        var ifFixed: String? = null
        var price: String? = null
        var price_text: String? = null
        var amount: String? = null
        /**
         * Ordered and real_ quantities are separate strings; nothing here derives one from the
         * other.
         */
        var packageValue: String? = null
        var weight: String? = null
        var real_package: String? = null
        var real_weight: String? = null
        var real_amount: String? = null
    }
}
