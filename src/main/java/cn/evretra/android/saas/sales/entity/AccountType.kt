/*
 * An account type pair of id and name. Both constructor arguments default to null.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AccountType(var accountTypeId: String? = null, var name: String? = null) : Serializable
