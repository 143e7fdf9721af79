/*
 * Holds three nullable string fields, each defaulting to null, so construction needs no arguments.
 */
package cn.evretra.android.saas.sales.entity

data class PurchaseHistoryProductEntity(
    var buy_id: String? = null,
    var product_id: String? = null,
    var define_name: String? = null
)
