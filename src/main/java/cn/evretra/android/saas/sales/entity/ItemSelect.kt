/*
 * Pairs a nullable id and name with a selection flag that starts false.
 */
package cn.evretra.android.saas.sales.entity

data class ItemSelect(
    var id: String? = null,
    var name: String? = null,
    var select: Boolean = false)
