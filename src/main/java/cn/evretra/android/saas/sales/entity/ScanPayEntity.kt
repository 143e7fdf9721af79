/*
 * Holds one scan-payment record: the id, type, method, amount, code_url and pay_statue, each an
 * optional string.
 */
package cn.evretra.android.saas.sales.entity

data class ScanPayEntity(
        var pay_id: String? = null,
        var pay_type: String? = null,
        var pay_method: String? = null,
        var total_amount: String? = null,

        var code_url: String? = null,
        var pay_statue:String?=null
)
