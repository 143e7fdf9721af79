/*
 * Holds the same payment lists as the detail entity but is not Serializable. Every field stays
 * null until assigned.
 */
package cn.evretra.android.saas.sales.entity

class AdvancePaymentParams {
    var tdate: String? = null
    var dealType: String? = null
    var dealUserId: String? = null
    var shopId: String? = null
    var prepareUserId: String? = null//业务员id
    var prepareReceipts: List<LoanAccountEntity>? = null//未打钱
    var preparePays: List<LoanAccountEntity>? = null//回款
    var remark: String? = null
}
