/*
 * Carries the editable fields of one transfer goods line for saving. The package count is renamed
 * because package is a Kotlin keyword, and @SerializedName keeps its JSON key "package".
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

data class AllotOrderGoodParams(
        var id: String? = null,
        @SerializedName(value = "package")
        var packageValue: String? = null,
        var weight: String? = null,
        var productId: String? = null,
        var batchNumber: String? = null,
        var price: String? = null,
        var boardId: String? = null,
        var unitId: String? = null,
        var isFixed: String? = null
)
