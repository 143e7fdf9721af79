/*
 * Immutable parameters for an extra amount: payment type, amount and date text.
 */
package cn.evretra.android.saas.sales.entity

data class OtherAmountParams(
        val payment_type: String? = null,
        val amount: String? = null,
        val tdate: String? = null
        )
