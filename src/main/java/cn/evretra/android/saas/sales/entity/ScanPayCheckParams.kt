/*
 * Data class carrying a single pay id, which defaults to null.
 */
package cn.evretra.android.saas.sales.entity

data class ScanPayCheckParams(
    var pay_id: String? = null
)
