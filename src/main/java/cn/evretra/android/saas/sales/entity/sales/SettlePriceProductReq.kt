/*
 * One product line of a settle price request, with all ids and prices as nullable strings.
 */
package cn.evretra.android.saas.sales.entity.sales

class SettlePriceProductReq {
    var id: String? = null
    var product_id: String? = null
    var agent_sell_id: String? = null
    var batch_number: String? = null // 批次号
    var settle_price: String? = null // 结算价
    var sold_price: String? = null // 购买价
}
