package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * 退货 编辑 车牌实体
 */
data class PurchaseReturnPlateEntity(
    var boardId: String? = null,// 车牌ID
    var boardNumber: String? = null,// 车牌编号
    var product: ArrayList<GoodsBuyReturnItem> = ArrayList()
) :Serializable
