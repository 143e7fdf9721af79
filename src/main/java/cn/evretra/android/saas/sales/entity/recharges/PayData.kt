/*
 * WeChat pay parameters held as nullable strings; timestamp is also a string rather than a number.
 */
package cn.evretra.android.saas.sales.entity.recharges

/**
 * 微信支付参数
 */
class PayData {
    var appid: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var prepaynoncestrid: String? = null
    var noncestr: String? = null
    var package_value: String? = null
    var timestamp: String? = null
    var sign: String? = null
}
