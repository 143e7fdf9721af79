/*
 * The full detail of one mall product. It holds ids, names, category, price, stock, unit and
 * average weight, description, images, pick-up mode, gift rules and member price tiers. Flags such
 * as is_fixed, is_open_member_price and is_open_number_set arrive as strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MallProductDetailEntity : Serializable {
    var is_fixed: String? = null
    var unit: String? = null
    var avg_weight: String? = null
    var market_attribute: String? = null
    var max_number: String? = null
    var month_sale_base: String? = null
    var price: String? = null
    var product_id: String? = null
    var stock_num: String? = null
    var store_product_id: String? = null
    var cat_id: String? = null
    var cat_name: String? = null
    var descript: String? = null
    var give_product_type: String? = null
    var give_rule_list: List<ProductGiveRuleEntity>? = null
    var is_no_top: String? = null
    var is_open_member_price: String? = null
    var is_open_number_set: String? = null
    /**
     * Unlike the other lists here, this one is an ArrayList, so its tiers can be changed in place.
     * Each entry is one MemberPriceEntity tier bounded by start_number and end_number.
     */
    var member_price_list: ArrayList<MemberPriceEntity>? = null
    var pick_up_mode: String? = null
    var product_image: List<ProductImageEntity>? = null
    var product_name: String? = null
    var standards: String? = null
    var state: String? = null
    var stock_text: String? = null
    var stock_type: String? = null
    var store_product_name: String? = null
}
