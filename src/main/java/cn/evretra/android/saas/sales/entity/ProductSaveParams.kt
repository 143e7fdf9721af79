/*
 * Gathers the values for saving a product. Every field is nullable and starts as null, so a caller
 * fills in only the fields it has, including nested lists of gift rules, member prices and images.
 */
package cn.evretra.android.saas.sales.entity

class ProductSaveParams {
    var avg_weight: String? = null
    var cat_id: String? = null
    var descript: String? = null
    var give_product_type: String? = null
    var give_rule_list: ArrayList<ProductGiveRuleEntity>? = null
    var is_fixed: String? = null
    var is_no_top: String? = null
    var is_open_member_price: String? = null
    var is_open_number_set: String? = null
    var market_attribute: String? = null
    var max_number: String? = null
    var member_price_list: ArrayList<MemberPriceEntity>? = null
    var month_sale_base: String? = null
    var owner_id: String? = null
    /**
     * Pick-up modes are a list of strings, so one product can carry several modes.
     */
    var pick_up_mode: List<String>? = null
    var price: String? = null
    var product_id: String? = null
    var product_image: List<ProductImageEntity>? = null
    var product_name: String? = null
    var product_type: String? = null
    var shop_id: String? = null
    var standards: String? = null
    var state: String? = null
    var stock_num: String? = null
    var stock_type: String? = null
    var store_product_id: String? = null
    var unit: String? = null
}
