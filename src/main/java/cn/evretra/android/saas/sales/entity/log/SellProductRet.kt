/*
 * Holds summary figures as nullable strings, grouped as total, in and left packages, weights and
 * counts, plus a product list.
 */
package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

class SellProductRet : Serializable {
    var total_package: String? = null
    var total_weight: String? = null
    var total_amount: String? = null

    var in_package: String? = null
    var in_weight: String? = null

    var left_package: String? = null
    var left_weight: String? = null
    var total_sell_number: String? = null
    var total_in_number: String? = null
    var total_left_number: String? = null
    var total_owner_commission: String? = null
    var received_reduce: String? = null

    var total_product_settle_amount: String? = null
    var total_settle_amount: String? = null

    /**
     * Java serialization writes every element of this list, so each AgentLogDetailProduct it holds
     * must be serializable, or writing the object fails.
     */
    var sell_list: ArrayList<AgentLogDetailProduct>? = null
}
