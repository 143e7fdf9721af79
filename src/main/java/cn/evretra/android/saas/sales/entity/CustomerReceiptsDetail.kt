/*
 * The detail of one customer receipt. It holds the header fields (customer, shop, receiver, order
 * number, time, totals and discount), the accounts paid into, the orders the receipt settles, and
 * the lines used for printing.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CustomerReceiptsDetail : Serializable {
    var printOrder: List<CustomerReceiptsDetail.PrintOrder>? = null
    @JvmField
    var receiptDetail: List<Account>? = null
    @JvmField
    var createTime: String? = null
    var customName: String? = null
    var discountAmount: String? = null
    var note: String? = null
    var orderNo: String? = null
    var receiptUserName: String? = null
    var shopName: String? = null
    var totalAmount: String? = null
    var orderList: List<Order>? = null
    var prepareReceiptAmount: String? = null

    /**
     * One account paid into, with its amount and service amount.
     */
    class Account : Serializable {
        @JvmField
        var accountName: String? = null
        @JvmField
        var amount: String? = null
        var serviceAmount: String? = null

        fun getAccountName() = accountName

        fun getAmount() = amount
    }

    /**
     * One order the receipt settles, with its deal type and order number.
     */
    class Order : Serializable {
        var amount: String? = null
        var dealTypeName: String? = null
        var dealOrderNo: String? = null
    }

    class PrintOrder : Serializable {
        var product: String? = null
        var dealTypeName: String? = null
        var tdate: String? = null
        var amount: String? = null
    }
}
