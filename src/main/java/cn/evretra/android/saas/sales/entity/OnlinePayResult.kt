/*
 * Holds the PC and mobile cashier page URLs returned for an online payment.
 */
package cn.evretra.android.saas.sales.entity

class OnlinePayResult {
    var cashierPcUrl: String? = null
    var cashierMobileUrl: String? = null
}
