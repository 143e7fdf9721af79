/*
 * Extends ListData of PaymentGroup, adding a total with one amount.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 付款单付款流水
 */
class PaymentListBaseEntity : ListData<PaymentGroup>() {
    var other: TotalBean? = null

    class TotalBean {
        var amount: String? = null
    }
}
