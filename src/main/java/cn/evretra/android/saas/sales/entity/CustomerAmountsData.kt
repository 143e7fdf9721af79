/*
 * Pairs the Customer list inherited from ListData with an optional block of summary counts and
 * amounts and a keyword string. The summary values stay as strings until callers use them.
 */
package cn.evretra.android.saas.sales.entity

class CustomerAmountsData : ListData<Customer>() {
    /**
     * Every count and total here is a nullable string, so a caller must handle null or non-numeric
     * text before doing any arithmetic.
     */
    class Statistics {

        /**
         * 欠款客户条数
         */
        var customOwedCount: String? = null

        /**
         * 风险客户条数
         */
        var customWarningCount: String? = null

        /**
         * 预期客户条数
         */
        var customDueCount: String? = null

        /**
         * 逾期客户条数
         */
        var customOverdueCount: String? = null

        /**
         * 累计欠款总额
         */
        var totalAmountOwed: String? = null

        var customCount: String? = null

        /**
         * 累计欠款客户总数
         */
        var totalOwedCount: String? = null

        /**
         * 当日累计欠款客户总数
         */
        var todayTotalOwedCount: String? = null

        /**
         * 当日累计欠款总额
         */
        var todayTotalAmountOwed: String? = null

        /**
         * 入账汇总数
         */
        var todayReceiptAmount: String? = null
        /**
         * 当日入账客户总数
         */
        var todayReceiptCount: String? = null
    }

    /**
     * Stays null when the parsed data has no summary block, so reads need a null check.
     */
    var other: Statistics? = null

    /**
     * Unlike the statistics fields, this is non-null and starts empty.
     */
    var keyword = ""
}
