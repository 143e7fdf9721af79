/*
 * Collects the fields for adding a product as one mutable bean; every field is nullable and stays
 * null until set, and three lists carry multi-unit, per-warehouse warning and product level
 * entries.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 新增商品参数
 * **/
class ProductAddParams {
    var areaId: String? = null
    var buyCommission: String? = null
    var catId: String? = null//  品类Id
    var categoryCode: String? = null
    var categoryId: String? = null
    var categoryName: String? = null//  品类名
    var defineName: String? = null
    var factoryCode: String? = null//  标识码
    var fixedWeight: String? = null
    var imgUrl: String? = null
    var isFixed: String? = null
    var isQaWarning: String? = null//  临期提醒
    var isStockWarning: String? = null//  库存提醒
    var isWarehouseWarning: String? = null//   是否开启仓库提醒
    var metarialId: String? = null//  商品Id
    var place: String? = null
    var productId: String? = null
    var qaDays: String? = null//  保质期天数
    /**
     * Kept as a String like every numeric value here, so any parsing happens wherever the value is
     * read.
     */
    var qaWarnDays: String? = null//  告警提前天数
    var sellCommission: String? = null
    var shareRatio: String? = null
    var shortName: String? = null//  商品名称
    var sku: String? = null
    var specifications: String? = null//  商品规格
    var status: String? = null
    var stockList: String? = null
    var suggestPrice: String? = null
    /**
     * Null when never set, which differs from an empty list of units.
     */
    var unitList: List<ProductMultiUnitItemEntity>? = null//  多单位
    var warnLowUnit: String? = null
    var warnNumberLow: String? = null//  低库存告警数量
    var warnNumberTop: String? = null//  高库存告警数量
    var warnTopUnit: String? = null
    var weightUnit: String? = null

    /**
     * 商品等级
     */
    var productLevelState: String? = null//  是否启用商品等级

    /**
     * Holds ProductStockWarnEntity items, one list beside the single warnNumberLow and
     * warnNumberTop values.
     */
    var warehouseWarnList: List<ProductStockWarnEntity>? = null//  仓库预警
    var productLevel: List<GoodLevelEditEntity>? = null//  商品等级
}
