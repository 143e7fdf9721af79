/*
 * Holds one goods line of a client sale as a plain mutable record that Gson fills from JSON by
 * field name. Java serialization writes the whole object, including its nested unit and input
 * lists, as one graph. Every field is a nullable String or list, so quantities and prices such as
 * weight, cost and price arrive as text that callers must parse.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Because every constructor parameter defaults to null, Kotlin also generates a no-argument
 * constructor. The JSON key package cannot be a plain Kotlin property name, since package is a
 * keyword, so SerializedName maps it onto packageValue. Serialization fails at runtime unless
 * ProductMultiUnitItemEntity and ClientSaleInputGoodEntity are also Serializable.
 */
data class ClientSellGoodEntity(
    var id: String? = null,
    var product_name: String? = null,
    var batch_number: String? = null,
    var is_fixed: String? = null,
    @SerializedName(value = "package")
    var packageValue: String? = null,
    var product_id: String? = null,
    var client_order_product_id: String? = null,
    var weight: String? = null,
    var cost: String? = null,
    var maxPackageValue: String? = null,
    var maxWeight: String? = null,
    var first_number: String? = null,
    var second_number: String? = null,
    var agent_sell_id: String? = null,
    var client_commission: String? = null,
    var client_commission_unit: String? = null,
    var client_commission_amount: String? = null,
    var is_board: String? = null,
    var board_id: String? = null,
    var category_id: String? = null,
    var is_sell: String? = null,
    var img_url: String? = null,
    var sku: String? = null,
    var board_number: String? = null,
    var client_commission_unit_name: String? = null,
    var fixed_weight: String? = null,
    var price_unit: String? = null,
    var name: String? = null,
    var container_no: String? = null,
    var owner_id: String? = null,
    var owner_name: String? = null,
    var ownerOrSupplier: String? = null,
    var cat_name: String? = null,
    var unit_list: List<ProductMultiUnitItemEntity>? = null,
    var unit_id: String? = null,
    var unit_name: String? = null,
    var unit_level: String? = null,
    var level: String? = null,
    var cost_price: String? = null,
    var price: String? = null,
    var amount: String? = null,
    var tdate: String? = null,
    var type_id: String? = null,
    var warehouse_id: String? = null,
    var client_name: String? = null,
    var input_list: MutableList<ClientSaleInputGoodEntity>? = null
):Serializable
