/*
 * Extends the paged document list with three optional blocks. These are an opening-balance
 * document, a material summary and per-customer statistics. Each block stays null when the parsed
 * data lacks it.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class CustomerDocData :  ListData<CustomerDoc>(){
    /**
     * 期初
     */
    var init: CustomerDoc? = null
    /**
     * The JSON key for the returned-material figure is the Kotlin keyword return, so the field is
     * named returnX and mapped back by annotation.
     */
    class Box {
        /**
         * 物料余额
         */
        var total: String? = null

        /**
         * 物料欠退
         */
        @SerializedName("return")
        var returnX: String? = null

        /**
         * 品牌欠款
         */
        var owed: String? = null
    }
    /**
     * Gson fills this block from the JSON key metarial, so the annotation string must match that
     * key exactly even if box is renamed.
     */
    @SerializedName("metarial")
    var box: Box? = null

    /**
     * All figures are nullable strings. The due and overdue figures each come as an amount paired
     * with a record count.
     */
    class Statistics {
        /**
         * 当前客户累计订货(应收)
         */
        var amountReceivable: String? = null
        /**
         * 当前客户累计今日已收
         */
        var amountReceived: String? = null
/**
         * 当前客户累计活动额度
         */
        var discountAmount: String? = null

        /**
         * 当前客户累计应还欠款
         */
        var amountOwed: String? = null
        /**
         * 当前客户累计应订单记录数
         */
        var totalCount: String? = null
        /**
         * 总共的预期金额
         */
        var totalDueAmount: String? = null
        /**
         *  总共的预期记录数
         */
        var totalDueCount: String? = null
        /**
         * 总共的逾期金额
         */
        var totalOverDueAmount: String? = null
        /**
         *  总共的逾期记录数
         */
        var totalOverDueCount: String? = null

        var totalAmountOwed: String? = null
    }
    /**
     * Null when no statistics block was parsed.
     */
    var other: Statistics? = null


}
