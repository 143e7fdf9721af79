/*
 * Serializable snapshot of a parked sales order, keeping summary fields for the list view and the
 * whole order serialized as text in salesOrderJson.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ParallelOrder : Serializable{
    var parallelOrderName : String? = null//挂单名称
    var createTime : Long = 0//挂单时间
    var customId : String? = null//客户id
    var customName : String? = null//客户名称
    var warehouseId : String? = null//销售单位
    var goodNames : String? = null//商品名称
    var goodTotal : String? = null//挂单总金额
    var product_number_new : Int = 0//商品数量
    var goodQuantity : String? = null//商品数量
    var goodWeight : String? = null//商品重量
    /**
     * Non-null and starts as an empty string, so readers never see null here even before a value
     * is set.
     */
    var salesOrderJson : String = ""//单据详情

    constructor() {}

    /**
     * Copies its arguments into the summary fields and stores product_number in
     * product_number_new; parallelOrderName is not set here.
     */
    constructor(customId: String?, customName: String?, createTime: Long, goodNames: String,
                goodTotal: String, product_number: Int, goodQuantity: String, goodWeight: String, salesOrderJson: String) {
        this.createTime = createTime
        this.customId = customId
        this.customName = customName
        this.warehouseId = warehouseId
        this.goodNames = goodNames
        this.goodTotal = goodTotal
        this.product_number_new = product_number
        this.goodQuantity = goodQuantity
        this.goodWeight = goodWeight
        this.salesOrderJson = salesOrderJson
    }

    /**
     * Although declared after both constructors, this initializer runs before either constructor
     * body, so it starts as false.
     */
    var incomplete = false
}
