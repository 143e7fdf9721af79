/*
 * Data class of nullable strings describing a payment's ids, amount and status.
 */
package cn.evretra.android.saas.sales.entity

data class ScanPayCheckEntity(
    var pay_id: String? = null,
    var deal_id: String? = null,
    var order_type: String? = null,
    var total_amount: String? = null,
    var pay_status: String? = null
)
