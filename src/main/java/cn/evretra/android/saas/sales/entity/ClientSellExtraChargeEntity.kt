/*
 * Describes one extra charge on a client sale: its payment type, amount, date and creating user.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * All fields default to null; amount is a string.
 */
data class ClientSellExtraChargeEntity(
        var id: String?=null,
        var payment_type_id: String?=null,
        var payment_type_name: String?=null,
        var amount: String?=null,
        var tdate: String?=null,
        var create_user_id: String?=null,
        var create_user_name: String?=null,
) : Serializable
