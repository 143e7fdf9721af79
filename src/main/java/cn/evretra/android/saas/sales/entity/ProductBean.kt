/*
 * Carries one product line parsed from JSON by Gson; every field is a nullable String defaulting
 * to null, so absent keys stay null and callers must parse numbers such as weight or price.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * Only packageValue and settle_price are mutable after parsing.
 */
data class ProductBean(
    val product_id:String? = null,
    @SerializedName("package")
    var packageValue:String? = null,
    val weight:String? = null,
    val tare:String? = null,
    val price:String? = null,
    var settle_price:String?= null,
    val sell_commission:String? = null,
    val custom_commission:String? = null,
    val custom_commission_unit:String? = null,
    val cost_price:String? = null,
    val owner_id:String? = null,
    val is_sell:String? = null,
    val agent_sell_id:String? = null,
    val batch_number:String? = null,
    val amount:String? = null,
    val first_number:String?= null,
    val second_number:String? = null,
    val unit_id:String? = null,
    val unit_name:String? = null,
    val unit_level:String? = null,
    val product_level_id:String? = null)
