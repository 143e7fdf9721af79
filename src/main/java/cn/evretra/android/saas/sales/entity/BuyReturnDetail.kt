/*
 * Extends a purchase return with fields used only in the detail view. Unlike every other field
 * here, images starts as an empty list rather than null.
 */
package cn.evretra.android.saas.sales.entity

class BuyReturnDetail : BuyReturn() {
    var accountName: String? = null
    var actions: List<String>? = null
    var createUserName: String? = null
    var owedAmount: String? = null// = "0.00",
    var products: List<GoodsBuyReturnItem>? = null
    var reason: String? = null// = "退货原因",
    var totalOwed: String? = null// = "0.00",
    var images = arrayListOf<String>()
}
