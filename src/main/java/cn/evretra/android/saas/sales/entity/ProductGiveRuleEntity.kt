package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * Serializable so a rule can be passed whole between screens; every field type must stay
 * serializable.
 */
class ProductGiveRuleEntity : Serializable {
    /**
    id	integer, 必须	赠品规则ID
    store_product_id	integer, 必须	单品ID
    buy_number	Number, 必须	购买数量
    give_number	Number<=6,0, 必须	赠送数量
    give_store_product_id	integer, 必须	赠品单品ID
    give_store_product_name	String, 必须	赠品单品名称
    give_store_product_is_fixed
     */
    var id: String? = null
    var store_product_id: String? = null
    var buy_number: String? = null
    /**
     * Held as text even though the server sends a number, so callers convert it before any
     * arithmetic.
     */
    var give_number: String? = null
    var give_store_product_id: String? = null
    var give_store_product_name: String? = null
    var give_store_product_is_fixed: String? = null

}
