package cn.evretra.android.saas.sales.entity

/** 采购页面设置 */
data class PurchaseSettingsEntity(
    var setId: String? = null,

    var companyId: String? = null,
    var userId: String? = null,

    // 1 打印采购单 0 不打印
    var buyBatch: String? = null,
    // 1 打印 0 不打印
    var buyNoBatch: String? = null,
    // 1 完成未付款
    var buy: String? = null,
    // 1 完成直接付款
    var cg: String? = null,
    var warehouseId: String? = null,
    var warehouseType: String? = null,
    var warehouseName: String? = null,

    /** 默认收款账户Id */
    var account: String? = null,
    var userMetarial: String? = null,
    /** 皮重计算方式 */
    var tareSet: String? = null,
    var buyCommission: String? = null,
    /** 价格 1 金额*1000 0 累计总额 */
    var price: String? = null,
    /** sourceCode标记（录入方式 2， 安卓 3， ios） */
    var sourceCode: String? = null,
    /** 原总金额 */
    var oldTotalAmount: String? = null,
    /** 材料单位（1 斤 2 千克） */
    var isMetarial: String? = null,
    /** 其他费用 */
    var otherAmount: String? = null,
    /** 采购补助金额 */
    var buyAmount: String? = null,
    /** 采购补助员工Id */
    var buyUserId: String? = null,
    /** 商品图片 */
    var image: String? = null,
    /** 自动生成采购批次 1.自动生成 2 固定 */
    var autoBatch: String? = null,
    /** 毛利分摊方式 （ 1 份额 2按比例 ） */
    var shareCostType: String? = null,
    /** 总毛重 */
    var grossWeight: String? = null
)
