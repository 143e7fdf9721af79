/*
 * Mutable data holder for one activity listing: shop details, time windows, status flags and
 * counts are nullable strings that default to null, while products sit in two lists of the nested
 * ProductList type. Only ProductList implements Serializable; the outer class does not.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SolitaireManagerEntity {
    var relay_id:  String? = null
    var title:  String? = null
    var activity_start_time:  String? = null
    var activity_end_time:  String? = null
    var status:  String? = null
    var create_time:  String? = null
    var join_num:  String? = null
    var shop_name : String ?=null
    var products : String ?=null
    var status_text : String ? = null
    /**
     * Discount rows use SolitaireDiscountSettingEntity, the same type SolitaireSaveParams carries
     * in its discount_list.
     */
    var discount_list : java.util.ArrayList<SolitaireDiscountSettingEntity> ? = null
    var can_open: String? = null
    var can_close: String? = null
    var can_parse: String? = null
    var is_open_discount:  String?  = null
    var is_open_metion_time : String ? = null
    var mention_start_time : String ? = null
    var mention_end_time : String ? = null
    var shop_address : String ?= null
    var shop_head_image : String ? =null
    var shop_tel : String ? = null
    var actitvity_status_text: String? = null
    var pick_up_mode_text : String ? = null
    /**
     * seckill_product_list and product_list share the ProductList type, so one row shape serves
     * both lists.
     */
    var seckill_product_list : java.util.ArrayList<ProductList> ? = null
    var product_list : java.util.ArrayList<ProductList> ? = null
    var watch_num : String ? = null
    var activity_desc : String ? = null
    class ProductList : Serializable {
        var id : String ?= null
        var relay_id : String ?=null
        var product_image : List<String>  ?=null
        var relay_product_name : String ?=null
        var store_product_id : String ?=null
        var store_product_name : String ?=null
        var product_id : String ?=null
        /**
         * is_fixed is the only ProductList string field with a non-null default, "1".
         */
        var is_fixed : String? = "1"
        var price : String?=null
        var avg_weight : String ? = null
        var stock_number : String ?=null//接龙商品库存
        var is_max : String? = null
        var max_number : String ? = null
        var is_seckill : String? = null
        var seckill_start_time : String? = null
        var seckill_end_time : String?=null
        var descript : String?=null
        /**
         * isOpen and is_deleted are real Booleans defaulting to false, unlike string flags such as
         * is_seckill or is_max.
         */
        var isOpen :  Boolean = false
        var is_deleted :  Boolean = false
        var seckill_status : String? = null
        var create_time : Boolean = false
        var update_time : Boolean = false
        var is_open_member_price : String? = null
        /**
         * Because ProductList is Serializable, writing one with a non-empty member_price_list
         * needs MemberPriceEntity to be Serializable too, or Java serialization throws
         * NotSerializableException.
         */
        var member_price_list : java.util.ArrayList<MemberPriceEntity>? = null
        var unit_name : String? = null
    }
}
