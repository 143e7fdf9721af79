/*
 * Carries the values of an agent sell order in mutable, nullable properties that all default to
 * null, so an instance can be built empty and filled field by field.
 */
package cn.evretra.android.saas.sales.entity

/**
 * Property names are camelCase, unlike the snake_case fields of AgentOrderDetail.
 */
data class AgentOrderBody(
    var agentSellId: String? = null,
    var warehouseId: String? = null,
    var ownerId: String? = null,
    var containerNo: String? = null,
    var note: String? = null,
    var state: String? = null,
    var products: List<AgentGoodItemParams>? = null,
    var carNumber: String? = null,
    var tdate: String? = null,
    var realContainerNo: String? = null,
    var delProducts: ArrayList<String>? = null,
    var images: ArrayList<UploadImageEntity>? = null,
    var ownerCommissionComputeType: String? = null,
    var containerOwnerCommission: String? = null,
    var isOpenBoard: String? = null,
    var boardList: List<AgentPlateNumberParams>? = null,
    var agentUserId: String? = null
)
