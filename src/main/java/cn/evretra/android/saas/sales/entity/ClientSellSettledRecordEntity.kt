package cn.evretra.android.saas.sales.entity

/**
 * 包含11个参数
 */
data class ClientSellSettledRecordEntity(var order_no: String? = null,
                                         var settle_id: String? = null,
                                         var batch_number: String? = null,
                                         var sell_amount: String? = null,
                                         var client_commission_amount: String? = null,
                                         var received_reduce_amount: String? = null,
                                         var other_amount: String? = null,
                                         var settle_amount: String? = null,
                                         var create_user_name: String? = null,
                                         var tdate: String? = null,
                                         var note: String? = null
)
