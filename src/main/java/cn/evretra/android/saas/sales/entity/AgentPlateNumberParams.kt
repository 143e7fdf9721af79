/*
 * Same shape as AgentPlateNumberEntity, but it holds AgentGoodItemParams items and is not
 * Serializable.
 */
package cn.evretra.android.saas.sales.entity

data class AgentPlateNumberParams(
    var boardId: String? = null,
    var boardNumber: String? = null,
    var product: ArrayList<AgentGoodItemParams> = arrayListOf()
)
