/*
 * Mutable, Serializable record of one advance payment. Ids, amounts, dates and states are all
 * nullable strings that default to null.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AdvancePaymentDetailEntity : Serializable {
    var tdate: String? = null
    var dealUserId: String? = null
    var dealUserType: String? = null
    var totalAmount: String? = null
    var orderNo: String? = null
    var prepareUserId: String? = null
    var preparePayId: String? = null
    var prepareReceiptId: String? = null

    /**
     * Display names are set separately from the ids above, so a name may be null while its id is
     * present.
     */
    var dealUserName: String? = null
    var prepareUserName: String? = null
    var dealUserTypeName: String? = null
    var state: String? = null
    var stateText: String? = null

    var prepareReceipts: List<LoanAccountEntity>? = null//未打钱
    var preparePays: List<LoanAccountEntity>? = null//回款

    var remark: String? = null
}
