package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * One day of the unpaid payment list (erp-finance/accountLog/hangList): its date and entries.
 */
class PaymentGroup : Serializable {
    var date: String? = null
    var list: List<PaymentListEntity>? = null
}
