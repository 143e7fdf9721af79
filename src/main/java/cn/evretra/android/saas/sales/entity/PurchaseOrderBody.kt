/*
 * Holds one purchase order as a mutable data class: IDs, amounts and flags are nullable strings,
 * while goods, plate numbers, fees, materials and images are nullable lists.
 */
package cn.evretra.android.saas.sales.entity

/**
 * Every property is a var defaulting to null, so an instance can start empty and be filled field
 * by field. Equality and copy cover all of the properties. Flags such as isOpenBoard are strings
 * rather than booleans.
 */
data class PurchaseOrderBody(
    var buyId: String? = null, // 采购单id
    var warehouseId: String? = null, // 仓库id
    var supplierId: String? = null, // 供应商id
    var buyUserId: String? = null, // 业务员id
    var createUserId: String? = null, // 接单人id
    var paidAmount: String? = null, // 本次已付总金额
    var note: String? = null, // 备注
    var isCanEditAmount: String? = null,
    var state: String? = null, // 采购状态
    var tdate: String? = null, // 交易时间
    var discountType: String? = null, // 折扣类型
    var discountValue: String? = null, // 折扣数值
    var floorAmount: String? = null, // 抹零金额
    var images: ArrayList<UploadImageEntity>? = null, // 上传的图片
    var isOpenBoard: String? = null, // 是否开启板号
    var products: List<PurchaseGoodItemParams>? = null, // 商品
    var boardList: List<PurchasePlateNumberParams>? = null, // 板号列表
    var metarials: List<PlasticBox>? = null, // 塑料类
    var otherAmount: List<PurchaseChargeEntity>? = null, // 费用金额
    var buyOthers: List<PurchaseExtraChargeEntity>? = null, // 额外费用金额
    var batchNumber: String? = null,
    var accountId: String? = null, // 本次付款账户
    var moreAccountFlag: String? = null, // 是否多账户付款
    var choose: List<SalesOrder.Choose>? = null,
    var plateNumber: String? = null,
    var vehicleTypeId: String? = null,
    var driverName: String? = null,
    var driverMobile: String? = null,
    var isShareCost: String? = null,//分摊运费
    var isShareCostBuy: String? = null,//分摊运费
)
