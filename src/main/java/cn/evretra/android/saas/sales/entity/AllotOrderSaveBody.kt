/*
 * Request body for saving a transfer order. It pairs header fields with goods lines as
 * AllotOrderGoodParams and extra charges as ExtraCharge.
 */
package cn.evretra.android.saas.sales.entity

class AllotOrderSaveBody {

    var allotId: String? = null//单据ID
    var outWarehouseId: String? = null//调出仓库
    var inWarehouseId: String? = null//调入仓库
    var tdate: String? = null //调拨日期

    var accountId: String? = null //经办人ID
    var note: String? = null//备注
    //可编辑的可能取值：0.不可编辑 1.可编辑
    var canEditPrice: String? = null
    var state: String? = null//状态
    /**
     * Starts at 0 unless the caller assigns a value.
     */
    var haveAuth: Int = 0

    //销售单位：0公斤1市斤
    var sellWeightUnit: String? = null
   var otherAmount: List<ExtraCharge>? = null
    var products: List<AllotOrderGoodParams>? = null

}
