package cn.evretra.android.saas.sales.entity

/**
 * @param lossId 	报损单ID
 * @param warehouseId 	报损仓库
 * @param applicantId 	申请人ID
 * @param tdate 	报损日期
 * @param state 	订单状态
 * @param note 	备注
 */
class StockLossSaveBody(
        var lossId: String? = null,
        var warehouseId: String? = null,
        var note: String? = null,
        var state: String? = null,
        var tdate: String? = null,
        var applicantId: String? = null,
        var products: MutableList<LossOrderGoodsParams>? = null
)
