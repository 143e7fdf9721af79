package cn.evretra.android.saas.sales.entity

/**
 * Lists stay null until filled; callers must handle null rather than empty.
 */
class SolitaireDetailEntity {
    var relay_id: String? = null//话题ID
    var title: String? = null//标题
    var activity_start_time: String? = null//活动开始时间
    var activity_end_time: String? = null//活动结束时间
    var activity_desc: String? = null//活动描述
    var pick_up_mode: MutableList<String>? = null//取货方式
    var shop_id: String? = null//门店id

    /**
     * Flags are "0"/"1" strings as in the comments.
     */
    var is_open_discount: String? = null//分时优惠设置 0.关闭 1.开启

    var is_open_metion_time: String? = null//是否开启分时取货
    var mention_start_time: String? = null//自提开始时间
    var mention_end_time: String? = null//自提结束时间

    var discount_list: ArrayList<SolitaireDiscountSettingEntity>? = null//优惠列表

    var product_list: ArrayList<SolitaireGoodEditEntity>? = null//接龙商品列表
}
