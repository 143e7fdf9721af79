/*
 * Holds a supplier's amount_payable as a single string.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SupplierOwed : Serializable {
    var amount_payable: String? = null
}
