/*
 * Carries the request values for a scan payment, including the sale, receipt and deal ids, the
 * amounts and auth_code.
 */
package cn.evretra.android.saas.sales.entity

data class ScanPayParams(
        var sell_id: String? = null,
        var receipt_id: String? = null,
        var deal_id: String? = null,
        var pay_type: String? = null,
        var total_amount: String? = null,
        var pay_method: String? = null,
        var auth_code: String? = null,
        var total_service_amount:String ?=null
)
