package cn.evretra.android.saas.sales.entity

/**
 * 代销录入提交数据
 */
data class ClientSellBatchEntity(
        var client_order_id: String? = null,
        var company_id: String? = null,
        var batch_number: String? = null,
        var client_id: String? = null,
        var client_name: String? = null
)
