package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * 采购单参数实体类
 */
data class PurchaseGoodItemParams (
        /*采购单明细项ID*/
        var id:String?=null,
        var weight:String?=null, // 重量
        var productId:String?=null, //品种id
        @SerializedName("package")
        var packageValue:String?=null,
        var price:String?=null,
        var buyCommission:String?=null,//佣金
        var suggestPrice:String?=null,//参考价
        var sourceCode:String?=null,//产地
       var amount: String? = null,  //金额
       var unitId: String? = null,
       var unitLevel: String? = null,
       var shareFee: String? = null,
       var totalCostAmount: String? = null,
        var tare:String? = null,  //	皮重
        var isFixed:String? = null  //	固情况
)
