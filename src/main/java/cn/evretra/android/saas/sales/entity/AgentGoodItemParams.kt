/*
 * Data class of nullable strings for one goods item, with commissions and their units. Every
 * parameter defaults to null, so any subset can be passed. Gson reads the JSON key package into
 * packageValue.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

data class AgentGoodItemParams(
        var id: String? = null,
        var productId: String? = null,
        @SerializedName(value = "package")
        var packageValue: String? = null,
        var weight: String? = null,//分量
        var price: String? = null,//货品单价
        var customCommission: String? = null,//经纪人佣金
        var customCommissionUnit: String? = null,//经纪人佣金单位
        var ownerCommission: String? = null,//佣金
        var ownerCommissionUnit: String? = null,//佣金单位
        var sourceCode: String? = null,
        var boardId: String? = null//板id
)
