/*
 * Holds a customer's receivable and remaining prepayment amounts as text.
 */
package cn.evretra.android.saas.sales.entity

class CustomerOwed {
    var amountReceivable: String? = null//该客户应收金额
    var unUsedPrepareAmount: String? = null//	该客户预收款剩余金额
    var isHavePrepare: String? = null//  1 为有预收款，否则没有
}
