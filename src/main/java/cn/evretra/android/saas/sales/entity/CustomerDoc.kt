/*
 * Describes one customer document, which the field comments say can be an order, a deal or a
 * receipt. Which fields matter depends on that kind. All fields are nullable strings or a nullable
 * list, except isChecked. isChecked is a non-null flag that starts false.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

 class CustomerDoc : Serializable {
    var tdate: String? = null

    /**
     * 订货
     */
    var amount_payable: String? = null

    /**
     * 欠款
     */
    var amount_paid: String? = null
    var id: String? = null

    var discountAmount: String? = null
    /**
     * 已收金额
     */
    var payedAmount: String? = null

    var orderAmount: String? = null

    /**
     * 活动单号
     */
    var dealOrderNo: String? = null
    /**
     * 今日已收（加权故名）
     */
    var payAmount: String? = null
    var dealTypeId: String? = null
    var isOnlineOrder: String? = null
    var dealTypeName: String? = null
    /**
     * 活动单id
     */
    var dealId: String? = null

    var receiptUserName: String? = null
    var owedAmount: String? = null
    /**
     * 应收（加权故名）
     */
    var amountReceivable: String? = null
    /**
     * 已收
     */
    var amountReceived: String? = null

    /**
     * 商品列表。 当是进账单时此参数无意义。 当是活动单时此参数为进货商品列表。 当是订单时为商品列表。
     */
    var products: List<CustomerDocProductEntity>? = null
    var atime: String? = null
    var paymentType: String? = null
    var state: String? = null
    var accountName: String? = null
    /**
     * 生成订单账户Id
     */
    var accountId: String? = null

    /**
     * 总金额
     */
    var amount: String? = null

    /**
     * 应还欠款*/
    var amountOwed: String? = null

    /**
     * 今日付款总额
     */
    var prepareReceiptAmount: String? = null

    var receiptId: String? = null
    var createUserName: String? = null
    var payState: String? = null
    var paymentTypeName: String? = null
    /**
     * 是否选中（是否包含在进账单内)
     */
    var isChecked: Boolean = false
    var shopName: String? = null

    var payType: String? = null//表示支付方式
    var payStatus: String? = null
    var payStateId: String? = null

}
