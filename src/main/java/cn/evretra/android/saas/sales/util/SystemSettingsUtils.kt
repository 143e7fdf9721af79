/*
 * Reads a SystemConfig stored under the "system_settings" key through SpUtils and turns its string
 * fields into booleans, unit labels and rounding settings. Each accessor calls getConfig() itself
 * rather than keeping a copy, so every call goes back to SpUtils. When no config is stored,
 * getConfig() returns null, every boolean check returns false, the unit getters give the
 * non-kilogram label or type 2, and the raw-string getters return null.
 */
package cn.evretra.android.saas.sales.util

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.SystemConfig

object SystemSettingsUtils {

    @JvmStatic
    fun getConfig(): SystemConfig? {
        return SpUtils.get("system_settings", SystemConfig::class.java)
    }

    /** 售卖是否开启提点 */
    fun isOpenCommission(): Boolean {
        // Flags match an exact string, so "1" enables and any other value, including null, reads
        // as false.
        return getConfig()?.commission == "1"
    }

    /** 售卖是否开启公斤单位 */
    fun isOpenKg(): Boolean {
        // Weight-unit flags treat "0" as kilograms, so a missing config or any other value selects
        // 斤.
        return getConfig()?.sellWeightUnit == "0"
    }

    /** 采购是否开启公斤单位 */
    fun isOpenBuyKg(): Boolean {
        return getConfig()?.buyWeightUnit == "0"
    }

    /** 代销是否开启公斤单位 */
    fun isOpenAgentKg(): Boolean {
        return getConfig()?.agentWeightUnit == "0"
    }

    /** 是否开启结算价格 */
    fun isOpenSettlePrice(): Boolean {
        return getConfig()?.isSettlePrice == "1"
    }

    /** 售卖计量单位 */
    fun getWeightUnit(): String {
        return if (isOpenKg()) "公斤" else "斤"
    }

    /** 售卖计量单位类型 1-公斤 2-斤 */
    fun getWeightUnitType(): Int {
        // The type follows isOpenKg(), so it is 1 only when sellWeightUnit is "0".
        return if (isOpenKg()) 1 else 2
    }

    /** 进货计量单位 */
    fun getWeightBuyUnit(): String {
        return if (isOpenBuyKg()) "公斤" else "斤"
    }

    /** 代销计量单位 */
    fun getWeightAgentUnit(): String {
        return if (isOpenAgentKg()) "公斤" else "斤"
    }

    /**
     * 是否开启采购塑料筐
     */
    fun isOpenBuyPlasticBox(): Boolean {
        return getConfig()?.buyMetarial == "1"
    }

    /** 进货/代销采购保留的小数位 */
    fun getRoundingPrecision(): Int {
        // The precision code maps to decimal places in reverse order: "0" gives 2 places, "1"
        // gives 1 and "2" gives 0. An unknown code or a null config also gives 0.
        return when (getConfig()?.precision) {
            "0" -> 2
            "1" -> 1
            "2" -> 0
            else -> 0
        }
    }

    /** 进货/代销采购舍入类型 1-整单舍入 2-商品明细舍入 */
    fun getRoundingType(): String? {
        return getConfig()?.roundingType
    }

    /** 进货/代销采购舍入类型：1-整单舍入 */
    fun isRoundTypeBill(): Boolean {
        // isRoundTypeBill() and isRoundTypeDetail() both return false when roundingType is null or
        // any value other than "1" or "2".
        return getRoundingType() == "1"
    }

    /** 进货/代销采购舍入类型：2-商品明细舍入 */
    fun isRoundTypeDetail(): Boolean {
        return getRoundingType() == "2"
    }

    /** 进货/代销采购舍入精度 */
    fun getPrecision(): String? {
        // Returns the raw precision code, not a digit count; getRoundingPrecision() converts it,
        // so "0" here means 2 decimal places.
        return getConfig()?.precision
    }

    /**
     * 进货/代销采购舍入方式
     */
    fun getRoundingMethod(): String? {
        return getConfig()?.roundingMethod
    }

    /**
     * 进货界面是否可以编辑金额
     */
    fun isBuyCanEditAmount(): Boolean {
        return getConfig()?.isCanEditAmount == "1"
    }

    /**
     * Returns the raw string that isBuyCanEditAmount() compares with "1".
     */
    fun getBuyCanEditAmount(): String? {
        return getConfig()?.isCanEditAmount
    }

    fun isStockBatchMerge(): Boolean {
        return getConfig()?.stockBatchMerge == "1"
    }

    @JvmStatic
    fun isOpenBoard(): Boolean {
        return getConfig()?.isOpenBoard == "1"
    }

    @JvmStatic
    fun isOnlinePay(): Boolean {
        return getConfig()?.isOnlinePay == "1"
    }

    /** 代销是否开启额外费用 */
    @JvmStatic
    fun isOpenAgentFee(): Boolean {
        return getConfig()?.agentOtherAmountOpen == "1"
    }

    /** 有据取消是否退货入库 */
    @JvmStatic
    fun isCancelBatchStock(): Boolean {
        return getConfig()?.noBatchCancelStock == "1"
    }

    /** 是否开启结算单打印模板 */
    @JvmStatic
    fun isOpenSellTemplate(): Boolean {
        return getConfig()?.sellTemplateSet == "1"
    }

    /** 打印模板id */
    @JvmStatic
    fun getSellTemplateId(): String? {
        return getConfig()?.sellTemplateId
    }

    /** 是否有进货结算单申诉功能 */
    @JvmStatic
    fun isOpenBuyComplain(): Boolean {
        return getConfig()?.isOpenBuyComplain == "1"
    }

    /** 代销商品重量默认等于预估重量 */
    @JvmStatic
    fun isAgentProductAutoWeight(): Boolean {
        return getConfig()?.isAgentProductAutoWeight == "1"
    }

    /** 代销额外费用是否允许修改 */
    @JvmStatic
    fun isAgentOtherAmountChange(): Boolean {
        return getConfig()?.isAgentOtherAmountChange == "1"
    }

    /** 售卖有退货时是否自动填充包装物损耗 */
    @JvmStatic
    fun isSellReturnAutoLoss(): Boolean {
        return getConfig()?.sellReturnAutoLoss == "1"
    }

    /** 是否开启了税费计算 */
    @JvmStatic
    fun isOpenTax(): Boolean {
        return getConfig()?.isOpenTax == "1"
    }


    /** 税费舍入方式 */
    @JvmStatic
    fun getTaxRoundingMethod(): String? {
        return getConfig()?.taxRoundingMethod
    }

    /** 税费精度 */
    @JvmStatic
    fun getTaxPrecision(): String? {
        return getConfig()?.taxPrecision
    }

    @JvmStatic
    fun getMarketId(): String? {
        return getConfig()?.marketId
    }
}
