/*
 * Nullable string parameters for one goods line of a loss order; Gson reads and writes
 * packageValue under the JSON key package.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

data class LossOrderGoodsParams(
    @SerializedName("package")
    var packageValue: String? = null,
    var weight: String? = null,
    var productId: String? = null,
    var batchNumber: String? = null,
    var agentSellId: String? = null,
    var unitId: String? = null,
    var boardId: String? = null,
    var marketValue: String? = null,
    var isFixed: String? = null)
