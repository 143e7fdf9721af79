/*
 * Holds one complaint record as nullable strings, each starting null; the class is open, so it can
 * be extended.
 */
package cn.evretra.android.saas.sales.entity

open class ComplainListEntity {
    var tdate: String? = null
    var complain_id: String? = null
    var order_no: String? = null
    var supplier_name: String? = null
    var supplier_id: String? = null
    var complain_user_id: String? = null
    var complain_user_name: String? = null
    var buy_user_id: String? = null
    var buy_user_name: String? = null
    var create_user_name: String? = null
    var product_list: String? = null
    /**
     * state and deal_state each pair with a *_name field that carries their display text.
     */
    var state: String? = null
    var state_name: String? = null
    var deal_state: String? = null
    var deal_state_name: String? = null
    var note: String? = null
}
