/*
 * Pairs an optional title with an optional url, both null by default.
 */
package cn.evretra.android.saas.sales.entity

data class SaleOrderPreviewEntity(var title: String? = null, var url:String? = null)
