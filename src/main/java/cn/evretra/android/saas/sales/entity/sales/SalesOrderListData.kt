/*
 * Sales order list response: the inherited ListData of SalesOrder plus an optional other block of
 * order totals.
 */
package cn.evretra.android.saas.sales.entity.sales

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.SalesOrder

/**
 * 订单列表返回数据结构
 */
class SalesOrderListData : ListData<SalesOrder>() {
    var other: Other? = null

    /**
     * The totals and the count are nullable strings, as is the block that holds them.
     */
    class Other {
        /**
         * 订单总金额
         */
        var totalAmount: String? = null
        /**
         * 已收总金额
         */
        var totalReceivedAmount: String? = null
        /**
         * 订单总数
         */
        var count: String? = null
    }
}
