/*
 * Board entry parsed from JSON; all fields are mutable nullable Strings defaulting to null.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * JSON key package maps to packageValue.
 */
data class ProductBoardEntity (
    var id : String? = null,
    var board_number : String?= null,
    var is_empty : String? = null,
    var owner_name : String? = null,
    var batch_number : String? = null,
    var cost_price : String? = null,
    @SerializedName("package") var packageValue : String? = null,
    var weight : String? = null
)
