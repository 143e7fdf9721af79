/*
 * Plain holder for one payment row: ids, order number, type, amount, date, batch and user names,
 * all as nullable strings.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 付款单底部付款列表对象
 */
class PaymentListEntity {
    var id: String? = null
    var dealId: String? = null
    var dealTypeId: String? = null
    var dealUserType: String? = null
    var dealUserId: String? = null
    var createUserId: String? = null
    var orderNo: String? = null
    var paymentType: String? = null
    var amount: String? = null
    var tdate: String? = null
    var batchNumber: String? = null
    var canDelete: String? = null
    var paymentTypeName: String? = null
    var createUserName: String? = null
    var dealUserName: String? = null
    /**
     * The only non-string field; it is not nullable and starts false on every new instance.
     */
    var isChecked: Boolean = false
}
