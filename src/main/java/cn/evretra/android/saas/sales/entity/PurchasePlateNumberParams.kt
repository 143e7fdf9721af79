/*
 * Holds one plate's ID, number and nullable list of purchase items, all defaulting to null.
 */
package cn.evretra.android.saas.sales.entity

data class PurchasePlateNumberParams(
    var boardId: String? = null,// 车牌ID
    var boardNumber: String? = null,// 车牌编号
    var product: ArrayList<PurchaseGoodItemParams>? = null
)
