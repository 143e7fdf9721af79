/*
 * A payment type pair of id and name, both defaulting to null.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AccountsType(var paymentTypeId: String? = null, var name: String? = null) : Serializable
