/*
 * Request-detail entity that init fills from a GoodsItem, field by field, before Gson serializes
 * it. The @SerializedName annotations make ifFixed, ifSell and packageValue appear as "isFixed",
 * "isSell" and "package" in the output. The commission fields and isNeedSales are not copied
 * directly; one branch at the end of init chooses them.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.google.gson.annotations.SerializedName

/**
 * 请求参数明细部分实体
 */
class GoodItemParams {
    var id: String? = null // 明细唯一标识
    var productId: String? = null // 产品 id
    var name: String? = null // 名称 --暂时用不到 可不填
    var agentSellId: String? = null // 生产商 id
    var batchNumber: String? = null // 批号
    @SerializedName("isFixed")
    var ifFixed: String? = null// 是否是称重货品 0：否 1：是
    var fixedWeight: String? = null//称重货品重量
    /**
     * Kept non-null; init replaces an empty source value with "0".
     */
    var isBatchSell:String = "0" //是否是整批销售 0 不是，1 是
    @SerializedName("isSell")
    var ifSell: String? = null// 是否是送赠品 0：否 1：是
    @SerializedName("package")
    var packageValue: String? = null // 件数
    var weight: String? = null // 毛重
    var tare: String? = null // 皮重
    var price: String? = null // 单价
    var amount: String? = null // 金额
    var customCommissionUnit: String? = null // 佣金单位
    var customCommissionUnitPrice: String? = null // 佣金 净重单价
    var settlePrice: String? = null // 结算价格
    var sellCommission: String? = null// 销售佣金
    var remark: String? = null // 备注
    var unitId: String? = null // 单位
    var unitLevel: String? = null // 单位级别
    var boardId: String? = null // 盘点id
    var productLevelId: String? = null // 产品等级id
    var ownerId: String? = null//境内外货主
    var computePriceUnitId:String? = null//废水除杂剂，标定、定校单位
    var salesNumber:String? = null//废水除杂剂，标定、定校数量
    var salesPrice:String? = null//废水除杂剂，标定、定校单价
    var tax: String? = null //佣金表的税点
    var customCommission: String? = null//佣金
    var rebatePrice: String? = null//保险费
    /**
     * Only init sets this, to "1" or "0" depending on the branch taken.
     */
    var isNeedSales: String? = null

    /**
     * Copies from item in place and returns nothing; tax and rebatePrice are copied after the
     * branch, so both paths send them.
     */
    fun init(item: GoodsItem) {
        this.id = item.id
        this.productId = item.productId
        this.name = item.name
        this.agentSellId = item.agentSellId
        this.batchNumber = item.batchNumber
        this.ifFixed = item.isFixed // 是否是称重货品
        this.fixedWeight = item.fixedWeight // 称重货品重量
        this.isBatchSell = item.isBatchSell // 是否是整批销售
        if(this.isBatchSell.isNullOrEmpty()) this.isBatchSell = "0"
        this.ifSell = item.ifSell
        this.packageValue = item.packageValue
        this.weight = item.weight
        this.tare = item.tare
        this.price = item.price
        this.amount = item.amount
        this.customCommissionUnit = item.customCommissionUnit
        this.customCommissionUnitPrice = item.customCommissionUnitPrice
        this.settlePrice = item.settlePrice
        this.remark = item.remark
        this.unitId = item.unitId
        this.unitLevel = item.unitLevel
        this.productLevelId = item.productLevelId
        this.boardId = item.boardId
        this.ownerId = item.ownerId
        // Both conditions must hold: template id "2" and an item whose isFixed passes
        // TransformUtil.isCalibration. Then both commissions are forced to "0", isNeedSales to
        // "1", and the three compute-price fields are copied.
        if (SystemSettingsUtils.getSellTemplateId() == "2" && TransformUtil.isCalibration(item.isFixed)){
            //废水除杂项，无须销售佣金与自定义佣金
            this.customCommission = "0"
            this.sellCommission = "0"
            this.isNeedSales = "1"
            this.computePriceUnitId = item.computePriceUnitId
            this.salesNumber = item.salesNumber
            this.salesPrice = item.salesPrice
        }else{
            // This branch does not assign computePriceUnitId, salesNumber or salesPrice, so on a
            // reused instance they keep values from an earlier init.
            this.customCommission = item.customCommission
            this.sellCommission = item.sellCommission
            this.isNeedSales = "0"
        }
        this.tax = item.tax
        this.rebatePrice = item.rebatePrice
    }
}
