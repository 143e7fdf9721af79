/*
 * Immutable data class for one online pay type with its name and fee.
 */
package cn.evretra.android.saas.sales.entity

data class OnlinePayTypeEntity(
        val pay_type: String? = null,
        val name: String? = null,
        val fee: String? = null
        )
