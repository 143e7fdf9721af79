/*
 * Wraps the payment QR-code URL, which stays null until it is assigned.
 */
package cn.evretra.android.saas.sales.entity

data class SellPayWxEntity(
    var codeUrl: String? = null, //支付二维码URL
)
