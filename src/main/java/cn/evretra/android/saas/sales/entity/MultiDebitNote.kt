/*
 * Serializable record of one debt deduction, linking a business document to a cashback document
 * with an amount, every field a nullable string.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MultiDebitNote : Serializable {
    var id: String? = null// 单号uuid
    var dealTypeId: String? = null// 状态码
    var dealTypeName: String? = null// 欠款抵扣类型，OTHER_AMOUNT_DEDUCTION_TYPE表中取
    var dealOrderNo: String? = null// 业务单据编号
    var dealId: String? = null// 业务单据id
    var orderNo: String? = null// 返现单据编号
    var agentSellId: String? = null// 返现单据id
    var payAmount: String? = null// 金额
}
