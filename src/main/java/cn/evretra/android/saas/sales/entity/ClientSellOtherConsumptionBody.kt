/*
 * Pairs a client order id with a nullable list of other-consumption goods entries.
 */
package cn.evretra.android.saas.sales.entity

data class ClientSellOtherConsumptionBody(
    var client_order_id: String? = null,
    var other: List<ClientSellGoodEntity>? = null
)
