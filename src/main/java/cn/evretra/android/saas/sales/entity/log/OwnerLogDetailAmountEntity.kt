/*
 * Extends the ListData of owner log detail entries with an optional summary of debts, repayments,
 * discounts, opening balance and prepayment figures.
 */
package cn.evretra.android.saas.sales.entity.log

import cn.evretra.android.saas.sales.entity.ListData

class OwnerLogDetailAmountEntity: ListData<OwnerLogDetailEntity>() {
    /**
     * Stays null until assigned, so readers must null-check it before reading any totals; every
     * Statistics field is also a nullable string.
     */
    var other:Statistics? = null
    class Statistics {
        var amountOwed:String? = null//欠款金额
        var amountPaid:String? = null//已还金额
        var amountPayable:String? = null//应还金额
        var discountAmount:String? = null//优惠金额
        var initAmount:String? = null//期初余额
        var isHavePrepare:String? = null//是否可以预付款
        var totalCount:String? = null//明细条数
        var totalOwedAmount:String? = null//总欠款余额
        var unUsedPrepareAmount:String? = null//可用预付款余额
    }
}
