/*
 * Holds a customer's payment term, owed limit and risk limit as nullable strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CustomerCreditEntity : Serializable {
    var paymentDays: String? = null//账期
    var owedAmount: String? = null//欠款额度
    var riskAmount: String? = null//风险额度
}
