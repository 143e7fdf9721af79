/*
 * Paged account-log result that extends ListData with AccountLogGroup items and adds an optional
 * block of summary totals, all held as strings.
 */
package cn.evretra.android.saas.sales.entity

class AccountLogListData : ListData<AccountLogGroup>() {
    /**
     * Stays null when the response carries no totals.
     */
    var other: Total? = null

    class Total {
        var totalCount: String? = null//总流水笔数
        var totalPaidCount: String? = null//支出总笔数
        var totalReceivedCount: String? = null//收入总笔数
        var totalAmountReceivable: String? = null//应收总金额
        var totalAmountPayable: String? = null//应付总金额
        var totalAmountReceived: String? = null//实收总金额
        var totalAmountPaid: String? = null//实付总金额
        var totalLeftAmount: String? = null//账户总余额
    }
}
