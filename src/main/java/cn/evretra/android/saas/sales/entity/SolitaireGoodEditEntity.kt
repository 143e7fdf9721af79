package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class SolitaireGoodEditEntity {
    var id: String? = null//接龙商品列表id
    var relay_id: String? = null//话题id
    var product_image: MutableList<ProductImageEntity>? = null//接龙商品图片列表
    var relay_product_name: String? = null//接龙商品名称
    var store_product_id: String? = null//门店商品id
    var store_product_name: String? = null//门店商品名称
    var product_id: String? = null//总部商品id
    /**
     * Defaults to "1" (not time-priced) when the field is absent.
     */
    var is_fixed: String? = "1"//是否时价商品 1.否 2.是
    var price: String? = null//单价
    var avg_weight: String? = null//商品平均重量
    /**
     * Gson reads "unitName" first and also accepts "unit"; without the annotation neither key
     * would fill unit_name.
     */
    @SerializedName(value = "unitName", alternate = ["unit"])
    var unit_name: String? = null//商品单位
    var stock_number_set: String? = null//库存数量
    var is_max: String? = null//是否限购 0.关闭 1.开启
    var max_number: String? = null//最大限购数量
    var is_seckill: String? = null//是否限时秒杀 0.关闭 1.开启
    var seckill_start_time: String? = null//限时秒杀开始时间
    var seckill_end_time: String? = null//限时秒杀结束时间
    var descript: String? = null//商品描述

    //============================添加商品时未返回--------------------------------
    var can_delete: String? = null//是否允许删除 1.允许 0.不允许
    /**
     * Not sent when a product is added, so it stays false until set locally.
     */
    var isOpen: Boolean = false//是否开启
    //============================添加商品时未返回--------------------------------

    //============================添加商品后/编辑商品--------------------------------
    var is_open_member_price: String? = null//是否开启会员价格 1.是 0.否
    var member_price_list: ArrayList<MemberPriceEntity>? = null//会员价格列表
    //============================添加商品后/编辑商品--------------------------------
}
