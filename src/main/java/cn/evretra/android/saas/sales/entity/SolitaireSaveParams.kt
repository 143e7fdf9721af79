/*
 * Mutable holder that mirrors many SolitaireManagerEntity fields, but with pick_up_mode as a list
 * and product_list typed as SolitaireGoodEditEntity; every field starts null.
 */
package cn.evretra.android.saas.sales.entity

class SolitaireSaveParams {
    var relay_id : String?= null
    var shop_id : String?= null
    var title : String?= null
    var activity_start_time : String?= null
    var activity_end_time : String?= null
    var activity_desc : String?= null
    var is_open_discount : String?= null
    var is_open_metion_time : String?= null
    var pick_up_mode : List<String>?= null
    var mention_start_time : String?= null
    var mention_end_time : String?= null
    var discount_list : java.util.ArrayList<SolitaireDiscountSettingEntity>?= null
    var product_list : java.util.ArrayList< SolitaireGoodEditEntity > ? =null
}
