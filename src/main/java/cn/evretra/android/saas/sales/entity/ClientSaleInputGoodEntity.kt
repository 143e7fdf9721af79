package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 代销录入提交商品数据
 */
data class ClientSaleInputGoodEntity (
        @SerializedName("package")
        var packageValue: String? = null,
        var weight: String? = null,
        var price: String? = null,
        var amount: String? = null,
        var is_fixed: String? = null,
        var unit_list: List<ProductMultiUnitItemEntity>? = null,
        //选择的单位
        var unit_id: String? = null,
        var unit_name: String? = null,
        var unit_level: String? = null,
        // 板子号 和板子id
        var board_id: String? = null,
        var board_number: String? = null
) : Serializable
