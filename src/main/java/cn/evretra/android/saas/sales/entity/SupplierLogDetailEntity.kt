/*
 * Paged list of SupplierLogDetail entries from ListData, plus an optional Stat block with totals
 * for the whole query and for the current page.
 */
package cn.evretra.android.saas.sales.entity

class SupplierLogDetailEntity : ListData<SupplierLogDetail?>() {

    /**
     * Null until set, so readers must check it before reading any total.
     */
    var other: Stat? = null

    /**
     * Every total here is a string, counts included, so any sum or comparison needs parsing first.
     */
    class Stat {
        var totalCount // 总计条数
                : String? = null
        var amountPayable // 总计待付款
                : String? = null
        var amountPaid // 总计已付款
                : String? = null
        var amountTopay // 页面合计待付款
                : String? = null
        var totalAmountTopay: String? = null//总欠款
        var initAmount: String? = null
        var buy_deposit: String? = null//储值钱包
        var discountAmount // 总计优惠金额
                : String? = null
        var buy_return_deposit: String? = null//货款钱包
        var unUsedPrepareAmount: String? = null//当前可抵付款项
        var unUsedPrepareCount: String? = null//当前可抵付款项数量
    }
}
