/*
 * Holds one counted goods line for a stock check request, with every field an optional string.
 * Gson writes packageValue under the JSON key package.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * package is a Kotlin keyword, hence the renamed property mapped by the annotation.
 */
data class StockCheckGoodParams(@SerializedName(value = "package") var packageValue: String? = null,
                                var weight:String? = null,
                                var productId:String? = null,
                                var batchNumber:String? = null,
                                var agentSellId:String? = null,
                                var isManual:String? = null,
                                var firstNumber:String? = null,
                                var secondNumber:String? = null,
                                var boardId:String? = null,
                                var isFixed:String? = null)
