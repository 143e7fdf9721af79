/*
 * Describes one payment record of a purchase, with nullable strings defaulting to null, and is
 * Serializable so it can be passed whole.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * As a data class, it derives equals, hashCode, copy and componentN from all nine constructor
 * properties.
 */
data class PurchaseChargeEntity(
        var id: String? = null,//付款单id
        var paymentType: String? = null,//支付方式
        var paymentTypeName : String? = null, //支付方式名称
        var amount: String? = null,//金额
        var accountId: String? = null,//账户
        var accountName : String? = null,
        var tdate: String? = null,//出账时间
        var isPay: String? = null,//是否月底付款（0-否，1-是）
        var remark: String? = null//备注
) : Serializable
