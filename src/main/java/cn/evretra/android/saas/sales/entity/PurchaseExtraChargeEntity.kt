/*
 * Holds one extra purchase charge as text fields, and is Serializable so Java serialization can
 * write and read it.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * Every field is a nullable String defaulting to null, so an empty instance works and amount is
 * never parsed here.
 */
data class PurchaseExtraChargeEntity (
        var id: String?=null, //费用项Id
        var paymentType:String? = null,  //付款方式
        var paymentTypeName:String? = null,  //付款方式名称
        var amount:String? = null,  //金额
        var tdate:String? = null,  //结算日期
        var remark:String? = null  //结算备注
): Serializable
