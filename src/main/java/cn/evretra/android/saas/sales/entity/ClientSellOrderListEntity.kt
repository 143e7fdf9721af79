/*
 * Describes one row of a client sell order list as nullable strings that default to null, keeping
 * snake_case names.
 */
package cn.evretra.android.saas.sales.entity

/**
 * The coded fields is_settled, receive_state and state each have a *_name companion beside them;
 * tdate, products and the package and weight totals are also kept as plain strings.
 */
data class ClientSellOrderListEntity(
    var client_order_id: String? = null,
    var order_no: String? = null,
    var client_name: String? = null,
    var client_type_name: String? = null,
    var batch_number: String? = null,
    var warehouse_id: String? = null,
    var tdate: String? = null,
    var is_settled: String? = null,
    var receive_state: String? = null,
    var note: String? = null,
    var state: String? = null,
    var warehouse_name:String? = null,
    var is_settled_name: String? = null,
    var receive_state_name: String? = null,
    var number: String? = null,
    var state_name: String? = null,
    var products: String? = null,
    var total_package: String? = null,
    var total_weight: String? = null
)
