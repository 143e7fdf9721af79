package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * 代销单商品参数
 */
data class GiveOrderGoodsParams(
        @SerializedName("package")
        var packageValue: String? = null,//件数
        var weight: String? = null, //  重量
        var productId: String? = null, // 产品 id
        var batchNumber: String? = null, // 批号
        var agentSellId: String? = null, // 生产商 id
        var boardId: String? = null,//盘点单id
        var unitId: String? = null,//单位id
        var marketValue: String? = null,//市场价值
        //是否是称重货品0：否；1：是
        var isFixed:String?=null,
)
