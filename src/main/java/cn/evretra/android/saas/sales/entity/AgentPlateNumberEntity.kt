/*
 * Groups the goods of one board, with the list defaulting to empty.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

data class AgentPlateNumberEntity(
    var boardId: String? = null,
    var boardNumber: String? = null,
    var product: ArrayList<GoodsItem> = arrayListOf()
) : Serializable
