package cn.evretra.android.saas.sales.entity

/**
 * @Title: StockSimple
 * @Package cn.evretra.android.saas.sales.entity
 * @Description: 包含 AgentId的stock
 */
class StockSimple {
    /**
     * Every field is nullable and left null until assigned, so callers must check each one before
     * use.
     */
    var boardId: String? = null
    var agentSellId: String? = null//代销商id
    var batchNumber: String? = null//批次号
    var containerNo: String? = null//箱号
    var productId: String? = null//商品id
    var warehouseId: String? = null//仓库ID
}
