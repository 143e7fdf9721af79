/*
 * Carries one optional filename, compared by value as a data class.
 */
package cn.evretra.android.saas.sales.entity

data class UploadImageParams(
    val filename: String? = null
)
