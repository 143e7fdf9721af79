/*
 * Data class wrapping one nullable string, so equality compares only that string.
 */
package cn.evretra.android.saas.sales.entity

data class AdvertEntity(
        var is_show: String? = null
)
