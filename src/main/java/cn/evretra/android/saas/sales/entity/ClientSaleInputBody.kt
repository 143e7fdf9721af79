package cn.evretra.android.saas.sales.entity

/**
 * 核对、核销录入提交数据
 */
data class ClientSaleInputBody(
        var client_order_id: String? = null,
        var tdate: String? = null,
        var products: MutableList<ClientSellGoodEntity>? = null
)
