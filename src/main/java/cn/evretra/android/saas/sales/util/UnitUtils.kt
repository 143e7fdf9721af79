package cn.evretra.android.saas.sales.util

import android.text.TextUtils

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.saas.sales.entity.ShopSetEntity

import java.math.BigDecimal

object UnitUtils {


    /**
     * 设置 售价
     */
    fun getWeightWithUnit(value: String?): String {
        // Blank or null input returns "" without reading any setting. With isOpenKg off, "5"
        // becomes 10.0; with it on, "5" is only parsed to 5.0.
        return if (StringUtils.isNotBlank(value)) {
            // 是公斤, 前端显示 则 1:1
            val toEditPrice =
                    if (SystemSettingsUtils.isOpenKg()) NumberUtils.toDouble(value)
                    // 斤, 前端显示 将价格 *2
                    else NumberUtils.mul(value, "2")
            // Going through BigDecimal keeps exponent notation out of the text, so 1.0E-4 comes
            // out as "0.00010". A whole number keeps its ".0", as in "10.0".
            BigDecimal(toEditPrice.toString()).toPlainString()
        } else ""
    }

    /**
     * 设置前端 转换后台 售价
     */
    fun getWeightWithUnitInverse(value: String?): String {
        // Reverses getWeightWithUnit under the same isOpenKg switch. With the switch off, an
        // edited "10" goes back as 5.0, the figure that produced it.
        return if (StringUtils.isNotBlank(value)) {
            // 是公斤, 即请求后台则 1:1
            val toRequestPrice =
                    if (SystemSettingsUtils.isOpenKg()) NumberUtils.toDouble(value)
                    // 斤, 前端显示 将价格 /2
                    else NumberUtils.div(value, "2")
            BigDecimal(toRequestPrice.toString()).toPlainString()
        } else ""
    }

    /**
     * 设置 采购价
     */
    fun getWeightBuyWithUnit(value: String?): String {
        return if (StringUtils.isNotBlank(value)) {
            // 是公斤, 前端显示 则 1:1
            val toEditPrice =
                    if (SystemSettingsUtils.isOpenBuyKg()) NumberUtils.toDouble(value)
                    // 斤, 前端显示 将价格 *2
                    else NumberUtils.mul(value, "2")
            // Unlike the sale-price pair, this formats through NumberUtils.toString rather than
            // BigDecimal. It also follows isOpenBuyKg, which is separate from the sale-price
            // switch.
            NumberUtils.toString(toEditPrice)
        } else ""
    }

    /**
     * 设置经销价
     */
    fun getWeightAgentWithUnit(value: String?): String {
        // Uses the same factor rule as the purchase price, but governed by isOpenAgentKg. With
        // that switch off, "3" becomes 6.0 before formatting.
        return if (StringUtils.isNotBlank(value)) {
            // 是公斤, 前端显示 则 1:1
            val toEditPrice =
                    if (SystemSettingsUtils.isOpenAgentKg()) NumberUtils.toDouble(value)
                    // 斤, 前端显示 将价格 *2
                    else NumberUtils.mul(value, "2")
            NumberUtils.toString(toEditPrice)
        } else ""
    }

    /**
     * 设置价格
     */
    fun getPriceWithUnit(value: String?): String {
        // Treats the value as not fixed, so the kg switch applies.
        return getPriceWithUnit(false, value)
    }

    /**
     * 设置价格
     */
    fun getPriceWithUnit(isFixed: Boolean, value: String?): String {
        if (StringUtils.isNotBlank(value)) {
            // A fixed price is returned exactly as given, with no parsing and no unit factor.
            // Blank input never reaches this branch, so the elvis only satisfies the nullable
            // type.
            if (isFixed) {
                return value ?: ""
            } else {
                // This direction divides, the opposite of getWeightWithUnit. With isOpenKg off,
                // "10" becomes 5.0.
                val price =
                        if (SystemSettingsUtils.isOpenKg()) NumberUtils.toDouble(value)
                        else NumberUtils.div(value, "2")
                return NumberUtils.toString(price)
            }
        }
        return ""
    }
    /**
     * 设置前端 转换后台 售价
     */
    fun getPriceWithUnitInverse(isFixed: Boolean, value: String?): String {
        if (StringUtils.isNotBlank(value)) {
            if (isFixed) {
                return value ?: ""
            } else {
                // Multiplies when isOpenKg is off, which undoes getPriceWithUnit: a shown 5.0 goes
                // back as 10.0.
                val toRequestPrice =
                        if (SystemSettingsUtils.isOpenKg()) NumberUtils.toDouble(value)
                        // 斤, 前端显示 将价格 * 2
                        else NumberUtils.mul(value, "2")
                return NumberUtils.toString(toRequestPrice)
            }
        }
        return ""
    }

    /**
     * 设置价格
     */
    fun getPriceBuyWithUnit(isFixed: Boolean, value: String?): String {
        if (StringUtils.isNotBlank(value)) {
            if (isFixed) {
                return value ?: ""
            } else {
                // Follows the same rule as getPriceWithUnit, but under isOpenBuyKg.
                val price =
                        if (SystemSettingsUtils.isOpenBuyKg()) NumberUtils.toDouble(value)
                        else NumberUtils.div(value, "2")
                return NumberUtils.toString(price)
            }
        }
        return ""
    }

    /**
     * 设置价格
     */
    fun getPriceAgentWithUnit(isFixed: Boolean, value: String?): String {
        if (StringUtils.isNotBlank(value)) {
            if (isFixed) {
                return value ?: ""
            } else {
                // Follows the same rule as getPriceWithUnit, but under isOpenAgentKg.
                val price =
                        if (SystemSettingsUtils.isOpenAgentKg()) NumberUtils.toDouble(value)
                        else NumberUtils.div(value, "2")
                return NumberUtils.toString(price)
            }
        }
        return ""
    }

    /**
     * 设置自定义提成
     */
    fun getCustomCommissionWithUnit(tag: String, value: String): String {
        var commision = ""
        // An empty value becomes "0" rather than "", so callers always get a number string.
        if (!TextUtils.isEmpty(value)) {
            // Only a value tagged Constant.KG is halved, and only while isOpenKg is off; "5" then
            // becomes the text of 2.5. A value with any other tag passes through untouched.
            commision = if (tag == Constant.KG && !SystemSettingsUtils.isOpenKg()) {
                NumberUtils.div(value, "2").toString()
            } else {
                value
            }
        } else {
            commision = "0"
        }
        return commision
    }

    /**
     * 设置固定提成
     */
    fun getOwnerCommissionWithUnit(tag: String, value: String): String {
        var commision = ""
        if (!TextUtils.isEmpty(value)) {
            // Applies the same rule as getCustomCommissionWithUnit, here to the fixed commission.
            commision = if (tag == Constant.KG && !SystemSettingsUtils.isOpenKg()) {
                NumberUtils.div(value, "2").toString()
            } else {
                value
            }
        } else {
            commision = "0"
        }
        return commision
    }

    /**
     * 设置自定义提成
     */
    fun getCustomCommissionAgentWithUnit(tag: String, value: String): String {
        var commision = ""
        if (!TextUtils.isEmpty(value)) {
            // Agent commissions follow isOpenAgentKg rather than isOpenKg.
            commision = if (tag == Constant.KG && !SystemSettingsUtils.isOpenAgentKg()) {
                NumberUtils.div(value, "2").toString()
            } else {
                value
            }
        } else {
            commision = "0"
        }
        return commision
    }

    /**
     * 设置固定提成
     */
    fun getOwnerCommissionAgentWithUnit(tag: String, value: String): String {
        var commision = ""
        if (!TextUtils.isEmpty(value)) {
            commision = if (tag == Constant.KG && !SystemSettingsUtils.isOpenAgentKg()) {
                NumberUtils.div(value, "2").toString()
            } else {
                value
            }
        } else {
            commision = "0"
        }
        return commision
    }

    /**
     * 订单小计
     */
    fun getSubTotalAmount(roundingType: String?, roundingMethod: String?, precision: String?, subtotalAmount: Double): Double {
        // When any of the three settings is empty, getOrderTotalAmount's fallback applies. It
        // rounds half-up to two decimals, even though a sub-total with settings is rounded only
        // when its type is "2".
        if (TextUtils.isEmpty(roundingType) || TextUtils.isEmpty(roundingMethod) || TextUtils.isEmpty(precision)) {
            return this.getOrderTotalAmount("1", "0", "0", subtotalAmount)
        }
        // 舍入模式: 4-四舍五入  0-向上  1-向下
        return if (roundingType == "2") {
            // Method "0" maps to mode 4, "1" to mode 0, "2" to mode 1, and any unknown method to
            // mode 4.
            when (roundingMethod) {
                "0" -> NumberUtil.toDouble(subtotalAmount, getRoundingPrecision(precision), 4)
                "1" -> NumberUtil.toDouble(subtotalAmount, getRoundingPrecision(precision), 0)
                "2" -> NumberUtil.toDouble(subtotalAmount, getRoundingPrecision(precision), 1)
                else -> NumberUtil.toDouble(subtotalAmount, getRoundingPrecision(precision), 4)
            }
        } else {
            // Any other rounding type returns the sub-total unrounded.
            subtotalAmount
        }
    }

    /**
     * 订单总价
     */
    fun getOrderTotalAmount(roundingType: String?, roundingMethod: String?, precision: String?, totalAmount: Double): Double {
        if (TextUtils.isEmpty(roundingType) || TextUtils.isEmpty(roundingMethod) || TextUtils.isEmpty(precision)) {
            // The fallback codes are all non-empty, so this recursion runs only once. It lands on
            // type "1", method "0" and precision "0", which means mode 4 at 2 decimals, so 7.126
            // becomes 7.13.
            return this.getOrderTotalAmount("1", "0", "0", totalAmount)
        }
        // Order totals round only when roundingType is "1", a different code from the sub-total's
        // "2".
        return if (roundingType == "1") {
            when (roundingMethod) {
                "0" -> NumberUtil.toDouble(totalAmount, getRoundingPrecision(precision), 4)
                "1" -> {
                    var amount = totalAmount
                    // 保留一位或两位小数时, 先截取到三位小数再向上取
                    if (getRoundingPrecision(precision) == 1 || getRoundingPrecision(precision) == 2) {
                        // When rounding up at one or two decimals, a double such as 12.3400000001
                        // would otherwise climb to 12.35. Cutting it to three decimals first gives
                        // 12.34, which stays 12.34. Precision 0 skips this step.
                        amount = NumberUtils.toDouble(amount, 3)
                    }
                    NumberUtil.toDouble(amount, getRoundingPrecision(precision), 0)
                }
                "2" -> NumberUtil.toDouble(totalAmount, getRoundingPrecision(precision), 1)
                else -> NumberUtil.toDouble(totalAmount, getRoundingPrecision(precision), 4)
            }
        } else {
            totalAmount
        }

    }

    /**
     * 精度设置对应的保留小数位数
     *
     */
    private fun getRoundingPrecision(precision: String?): Int {
        // Maps the precision code to a decimal count: "0" gives 2, "1" gives 1 and "2" gives 0.
        // Null or any other code also gives 0, so an unknown setting rounds to whole numbers.
        when (precision) {
            "0" -> {
                return 2
            }
            "1" -> {
                return 1
            }
            "2" -> {
                return 0
            }
            else -> {
                return 0
            }
        }
    }

    /**
     * 运营费
     */
    fun getSaleFeeTotalAmount(amount: Double): Double {
        // The shop settings are read from stored preferences on every call. If none are stored, sp
        // is null and the fee falls through to the else branch.
        val sp = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // Fees always keep two decimals. feeType only picks the mode, and a missing or unknown
        // type rounds half-up.
        return when {
            // 1-四舍五入  2-向上取整  3-向下取整
            sp?.feeType == "1" -> return NumberUtil.toDouble(amount, 2, 4)
            sp?.feeType == "2" -> return NumberUtil.toDouble(amount, 2, 0)
            sp?.feeType == "3" -> return NumberUtil.toDouble(amount, 2, 1)
            else -> return NumberUtil.toDouble(amount, 2, 4)
        }
    }

    /**
     * 税额
     */
    fun getTaxAmount(amount: Double): Double {
        // Tax has no rounding-type switch, so it is always rounded, using the same method-to-mode
        // mapping as order totals. A missing precision code gives 0 decimals.
        val method = SystemSettingsUtils.getTaxRoundingMethod()
        val precision = SystemSettingsUtils.getTaxPrecision()
        return when (method) {
            "0" -> NumberUtil.toDouble(amount, getRoundingPrecision(precision), 4)
            "1" -> NumberUtil.toDouble(amount, getRoundingPrecision(precision), 0)
            "2" -> NumberUtil.toDouble(amount, getRoundingPrecision(precision), 1)
            else -> NumberUtil.toDouble(amount, getRoundingPrecision(precision), 4)
        }
    }

}
