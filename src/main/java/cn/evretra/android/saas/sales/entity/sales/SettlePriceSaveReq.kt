/*
 * Settle price save request: a purchase record id and its product lines.
 */
package cn.evretra.android.saas.sales.entity.sales

class SettlePriceSaveReq {
    var sell_id: String? = null // 购买记录id
    var products: List<SettlePriceProductReq>? = null
}
