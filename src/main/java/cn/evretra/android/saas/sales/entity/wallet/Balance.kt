/*
 * Holds wallet balance data: four amounts kept as strings, plus profit and rebate header entities.
 * isShowRebate and isShowProfit are plain integers that start at 0.
 */
package cn.evretra.android.saas.sales.entity.wallet

/**
 * 余额数据
 */
class Balance {

    /**
     * settledAmount : #1139773.25
     * frozenSettledAmount : #38637.93
     * expensingAmount : #1053.00
     * pendingAmount : #117.85
     * profit : {"creditAmount":1000.0,"weekOfAmount":1.0E9,"totalPaymentAmount":0.0}
     * rebate : {"creditAmount":1000.0,"weekOfAmount":1.0E9,"totalPaymentAmount":0.0}
     */
    var isShowRebate = 0
    var isShowProfit = 0
    var settledAmount: String? = null
    var frozenSettledAmount: String? = null
    var expensingAmount: String? = null
    var pendingAmount: String? = null
    var profit: ProfitHeadEntity? = null
    var rebate: RebateHeadEntity? = null
}
