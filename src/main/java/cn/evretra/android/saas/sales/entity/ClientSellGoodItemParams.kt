/*
 * Holds the parameters of one goods line on a client sale as nullable strings that default to
 * null, so a line can be filled field by field.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson's SerializedName maps packageValue to the JSON key "package", because package is a Kotlin
 * keyword.
 */
data class ClientSellGoodItemParams(
    var id: String? = null,
    var product_id: String? = null,
    @SerializedName("package")
    var packageValue: String? = null,
    var weight: String? = null,
    var warehouse_id: String? = null,
    var board_id: String? = null,
    var agent_sell_id: String? = null,
    var client_commission: String? = null,
    var client_commission_unit: String? = null,
    var batch_number: String? = null
)
