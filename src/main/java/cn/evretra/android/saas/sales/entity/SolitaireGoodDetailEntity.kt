/*
 * The detail of one relay product: its list of orders, the totals over them, and the fields of a
 * single order (customer, phone, time, number, unit and amount). Each OrderList entry repeats
 * those single-order fields.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SolitaireGoodDetailEntity : Serializable {
    var order_list: ArrayList<OrderList>? = null
    /** The product's ordered number and amount over all its orders. */
    var total: Total? = null
    var unit_name: String? = null
    var amount: String? = null
    var create_time: String? = null
    var custom_name: String? = null
    var number: String? = null
    var phone: String? = null
    var relay_product_name: String? = null

    class Total : Serializable {
        var number: String? = null
        var amount: String? = null
    }

    /**
     * One customer's order of the product. It has the same fields as the outer single-order
     * values.
     */
    class OrderList : Serializable {
        var custom_name: String? = null
        var phone: String? = null
        var create_time: String? = null
        var number: String? = null
        var unit_name: String? = null
        var amount: String? = null
    }
}
