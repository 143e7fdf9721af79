/*
 * Immutable pair of an optional account id and price.
 */
package cn.evretra.android.saas.sales.entity

data class ChooseParams(
        val accountId: String? = null,

        val price: String? = null//金额
)
