/*
 * Holds the outcome of a sale payment as nullable text fields plus an optional nested payData
 * object.
 */
package cn.evretra.android.saas.sales.entity

/**
 * Every field is a var defaulting to null, so it can be built empty and filled in later.
 */
data class SellPayEntity(var payStatus:String? = null,            // 支付状态
                         var payType:String? = null,              // 支付方式
                         var dealId:String? = null,               // 交易号
                         var payId:String? = null,                // 交易id
                         var paymentNo:String? = null,
                         var payData:SellPayWxEntity? = null)
