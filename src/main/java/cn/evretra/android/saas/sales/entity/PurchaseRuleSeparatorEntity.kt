/*
 * Pairs a nullable name with an integer type that callers must always supply.
 */
package cn.evretra.android.saas.sales.entity

data class PurchaseRuleSeparatorEntity(
    var name: String? = null,
    var type: Int
)
