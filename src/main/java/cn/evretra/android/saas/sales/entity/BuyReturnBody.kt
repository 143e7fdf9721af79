package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class BuyReturnBody : Serializable {
    var receivedAmount: String? = null
    var accountId: String? = null
    var buyId: String? = null
    var defineReason: String? = null
    var note: String? = null
    var products: List<GoodsBuyReturnItem>? = null
    var reasonId: String? = null
    var state: String? = null
    var tdate: String? = null
}
