/*
 * Pairs a bank's display name with its bank code.
 */
package cn.evretra.android.saas.sales.entity.wallet

import java.io.Serializable

class BankInfo : Serializable {
    var bankName: String? = null
    var bankCode: String? = null
}
