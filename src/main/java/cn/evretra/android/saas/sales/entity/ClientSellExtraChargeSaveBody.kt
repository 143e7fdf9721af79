/*
 * Pairs a client order id with its extra charges for saving.
 */
package cn.evretra.android.saas.sales.entity

data class ClientSellExtraChargeSaveBody(
        var client_order_id: String?=null,
        var other: List<ClientSellExtraChargeEntity>?=null,
)
