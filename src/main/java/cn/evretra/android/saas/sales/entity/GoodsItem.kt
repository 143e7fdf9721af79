package cn.evretra.android.saas.sales.entity

import android.text.TextUtils

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.NumberUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class GoodsItem : Serializable {

    var print_remark: String? = null
    //是否开启货位
    var isBoard: String? = null

    var boardNumber: String? = null

    //货位id
    var boardId: String? = null
    var defineName: String? = null
    var name: String? = null

    //拿货商品id buyProductId
    var buyProductId: String? = null

    var salesNumber: String? = null
    var isManyWeighChange: Boolean = false
    var isManyTareChange: Boolean = false
    var manyWeighCounter: String? = null
    var manyTareCounter: String? = null
    var price: String? = null
    var amount: String? = null
    var amountHaveTax: String? = null
    var total_amount: String? = null
    var id: String? = null
    var amount_have_tax_without_discount: String? = null
    var productId: String? = null
    var fixedWeight: String? = null

    var isFixed: String? = null
    var firstNumber: String? = null
    var secondNumber: String? = null
    var weight: String? = null
    var tax: String? = null
    var beforePrice: String? = null
    var unitId: String? = null
    var unitName: String? = null
    var rebatePrice: String? = null  //折让单价
    var rebateAmount: String? = null  //折让金额
    var maxReturnSalesNumber: String? = null //最大退货数量
    var maxPackageValue: Double = 0.toDouble()
    var maxWeight: Double = 0.toDouble()
    var containerNo: String = ""
    var suggestPrice: String = ""
    var taxAmount: String? = null
    var sourceCode: String? = null
    /**
     * The JSON key is "isSell"; renaming the property does not change the wire name.
     */
    @SerializedName("isSell")
    var ifSell: String? = ""
    var total_commission: String? = null

    var settleId: String? = null
    var settlePrice: String? = null
    var soldPrice: String? = null
    var remark: String? = ""
    var shortName: String? = null
    var salesPrice: String? = null
    var agentSellId: String? = null
    var marketValue: String? = null
    var tare: String? = null   //皮重
    @SerializedName("package")
    var packageValue: String? = null  //包
    var buyCommission: String? = null
    var sellCommission: String? = null
    var ownerId: String? = ""
    var ownerName: String? = null
    var ownerCommission: String? = null
    var ownerCommissionUnit: String? = null
    var isCommission: String? = null
    var buyTemporaryPrice: String? = null
    var costAmount: String? = null //成本金额
    var costPrice: String? = null //成本价
    var productLevelId: String? = null
    var productLevelName: String? = null
    var productLevelPrice: String? = null
    var stockPackageShow: String? = null// 当前商品规格实际库存
    var unitList: ArrayList<ProductMultiUnitItemEntity> = ArrayList() //商品所属单位列表
    var productLevelList: ArrayList<GoodLevelEditEntity> = ArrayList()
    var imgUrl: String? = null
    var isNeedSales: String? = null
    var otherInfo: List<ProductMultiUnitItemEntity>? = null

    var returnableAmount: String? = null
    var returnableWeight: String? = null
    var returnableQuantity: String? = null
    var returnUnitList: List<ProductMultiUnitItemEntity>? = null
    var totalReturnPackage: String? = null
    var totalNetWeight: String? = null
    /**
     * Renames the getter so it does not clash with getTotalCostAmount(), which returns the
     * computed Double.
     */
    @get:JvmName("getTotalCostAmount_2")
    var totalCostAmount: String? = null//成本金额
    var shareFee: String? = null
    var shareRatio: String? = null
    /**
     * The getter's null fallback is for instances filled without the initializer, such as by
     * reflection, where field may be null despite the type.
     */
    var isBatchSell: String = "0"
        get() = field ?: ""
    var canDelete: String? = null
    var catName: String? = null
    var categoryId: String? = null
    var categoryName: String? = null
    var costWarningType: String? = null
    var customCommissionUnitPrice: String? = null
    var batchNumber: String = ""
        get() = field ?: ""

    var isCostWarning: String? = null
    var costWarningPercent: String? = null
    var costWarningPrice: String? = null

    var unitLevel: String? = null

    var customCommissionUnit: String? = ""
    var customCommission: String? = ""

    var metarialInfo: MetarialInfo? = null

    var useExternalSuggestPrice: Boolean = false
    var type: String? = ""
    var productLevelState: String? = null
    var computePriceUnitId: String? = null
    var computePriceUnitName: String? = null
    var warehouseId: String? = null

    fun getPriceSettleWithUnit(): String? {
        return UnitUtils.getPriceWithUnit(isFix(), settlePrice)
    }

    fun getPriceSoldWithUnit(): String? {
        return UnitUtils.getPriceWithUnit(isFix(), soldPrice)
    }

    fun getPriceWithUnit(): String? {
        return UnitUtils.getPriceWithUnit(isFix(), price)
    }

    fun getSuggestPriceWithUnit(): String? {
        return UnitUtils.getPriceWithUnit(isFix(), suggestPrice)
    }

    fun getPriceBuyWithUnit(): String? {
        return UnitUtils.getPriceBuyWithUnit(isFix(), price)
    }

    fun getPriceAgentWithUnit(): String? {
        return UnitUtils.getPriceAgentWithUnit(isFix(), price)
    }

    fun getSuggestPriceBuyWithUnit(): String? {
        return UnitUtils.getPriceBuyWithUnit(isFix(), suggestPrice)
    }

    fun getWeightWithUnit(): String? {
        return UnitUtils.getWeightWithUnit(weight)
    }

    fun getWeightBuyWithUnit(): String? {
        return UnitUtils.getWeightBuyWithUnit(weight)
    }

    fun getWeightAgentWithUnit(): String? {
        return UnitUtils.getWeightAgentWithUnit(weight)
    }

    /**
     * maxWeight is treated as kilograms. When kg display is off, it is doubled to the other unit,
     * so 10 becomes 20.
     */
    fun getMaxWeightWithUnit(): Double {
        return if (SystemSettingsUtils.isOpenKg()) maxWeight else maxWeight * 2
    }

    /**
     * Agent when sold on behalf ("1") or linked to a positive agent-sell id. An id that does not
     * parse counts as not agent, going by the non-agent branch.
     */
    fun isAgent(): Boolean {
        return ifSell == "1" || NumberUtils.toInt(agentSellId) > 0
    }

    /**
     * FIFO agent lines carry ifSell "1" with the literal id "0", so they are agent by the ifSell
     * flag alone.
     */
    fun isAgentFifo(): Boolean {
        return ifSell == "1" && agentSellId == "0"
    }

    fun isSelfFifo(): Boolean {
        return !TextUtils.isEmpty(isBatchSell) && isBatchSell == "1"
    }

    fun getTareWithUnit(): String? {
        return UnitUtils.getWeightWithUnit(tare)
    }

    /**
     * Null or any value other than "1" means not fixed, so the item is weighed.
     */
    fun isFix(): Boolean {
        return isFixed.equals("1")
    }

    // The same values as the functions above, for callers that read them as properties.
    val isAgent: Boolean @JvmName("isAgentValue") get() = isAgent()
    val isFix: Boolean @JvmName("isFixValue") get() = isFix()
    val weightWithUnit: String @JvmName("weightWithUnitValue") get() = getWeightWithUnit() ?: ""
    val tareWithUnit: String @JvmName("tareWithUnitValue") get() = getTareWithUnit() ?: ""
    val priceWithUnit: String @JvmName("priceWithUnitValue") get() = getPriceWithUnit() ?: ""
    val netWeightWithUnit: String @JvmName("netWeightWithUnitValue") get() = getNetWeightWithUnit() ?: ""
    val commissionWithUnit: String @JvmName("commissionWithUnitValue") get() = getCommissionWithUnit() ?: ""
    val suggestPriceWithUnit: String @JvmName("suggestPriceWithUnitValue") get() = getSuggestPriceWithUnit() ?: ""
    val fixedWeightWithUnit: String @JvmName("fixedWeightWithUnitValue") get() = getFixedWeightWithUnit() ?: ""
    val totalSaleAmount: Double @JvmName("totalSaleAmountValue") get() = getTotalSaleAmount()
    val ownerCommissionWithUnit: String @JvmName("ownerCommissionWithUnitValue") get() = getOwnerCommissionWithUnit() ?: ""
    val customCommissionWithUnit: String @JvmName("customCommissionWithUnitValue") get() = getCustomCommissionWithUnit() ?: ""

    fun getFixedWeightWithUnit(): String? {
        return UnitUtils.getWeightWithUnit(fixedWeight)
    }

    fun getFixedWeightBuyWithUnit(): String? {
        return UnitUtils.getWeightBuyWithUnit(fixedWeight)
    }

    /**
     * Bound only when a material id is present and non-empty.
     */
    fun isBindMetarial(): Boolean {
        if (metarialInfo == null) {
            return false
        }
        return metarialInfo?.metarial_id != null && !metarialInfo?.metarial_id.equals("")
    }

    /**
     * Commission is on when the field for the current role is positive; a blank or unparsable
     * value counts as off.
     */
    fun OpenCommission(): Boolean {
        if (isAgent()) {
            return NumberUtils.toDouble(customCommission) > 0
        }
        return NumberUtils.toDouble(sellCommission) > 0
    }

    /**
     * An agent line follows customCommissionUnit. "1" is per net weight (weight minus tare), "2"
     * is per package, and "3" is a percentage of the goods value. For example, 10 packages at
     * price 5 with commission 2 gives 50 * 2 / 100 = 1.0. Any other unit gives 0. A non-agent line
     * is always per package on sellCommission.
     */
    fun getTotalCommission(): Double {
        if (isAgent()) {
            if (customCommissionUnit.equals("1")) {
                return (NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare)) * NumberUtils.toDouble(customCommission)
            }
            if (customCommissionUnit.equals("2")) {
                return NumberUtils.toInt(packageValue) * NumberUtils.toDouble(customCommission)
            }
            if (customCommissionUnit.equals("3")) {
                val base = if (isFix()) {
                    NumberUtils.toInt(packageValue) * NumberUtils.toDouble(price)
                } else {
                    (NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare)) * NumberUtils.toDouble(price)
                }
                return base * NumberUtils.toDouble(customCommission) / 100
            }
            return 0.0
        }
        // toInt drops any fraction of packageValue here, so 2.5 packages are charged as 2.
        return NumberUtils.toInt(packageValue) * NumberUtils.toDouble(sellCommission)
    }

    fun getNetWeightWithUnit(): String? {
        val netWeight = NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare)
        return UnitUtils.getWeightWithUnit(netWeight.toString())
    }

    fun getTotalBuyCommission(): Double {
        return NumberUtils.toInt(packageValue) * NumberUtils.toDouble(buyCommission)
    }

    fun getCostPriceWithUnit(): String? {
        return UnitUtils.getPriceWithUnit(isFix(), costPrice)
    }

    /**
     * Identity is only productId, batchNumber and containerNo, so two lines of the same product,
     * batch and container count as equal in sets and maps even when quantities, prices or
     * warehouse differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GoodsItem

        if (productId != other.productId) return false
        if (batchNumber != other.batchNumber) return false
        if (containerNo != other.containerNo) return false

        return true
    }

    /**
     * Must hash exactly the fields equals compares; adding a field to one without the other breaks
     * HashMap and HashSet lookups.
     */
    override fun hashCode(): Int {
        var result = productId?.hashCode() ?: 0
        result = 31 * result + batchNumber.hashCode()
        result = 31 * result + containerNo.hashCode()
        return result
    }

    /**
     * Fixed items are priced per whole package, other items per net weight (weight minus tare),
     * and the commission is added on top.
     */
    fun getTotalAmount(): Double {
        return if (isFix()) {
            NumberUtils.mul(NumberUtils.toInt(packageValue), NumberUtils.toDouble(price)) + getTotalCommission()
        } else {
            NumberUtils.mul(NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare), NumberUtils.toDouble(price)) + getTotalCommission()
        }
    }

    /**
     * Rounds to 2 decimals first, then applies the system rounding setting only when rounding per
     * detail line is on. The method codes map to the mode argument 4, 0 and 1; any other code
     * leaves the 2-decimal value.
     */
    fun getTotalSaleAmount(): Double {
        // isFixed is forced non-null, so calling this before isFixed is set throws.
        val amount = if (TransformUtil.isFixedMultiUnit(isFixed!!)) {
            // The multi-unit branch uses a fractional package count, while the fixed branch
            // truncates it to an int. Commission is added only when unitLevel is "1".
            NumberUtils.toDouble(packageValue) * NumberUtils.toDouble(price) +
                    if (!unitLevel.isNullOrEmpty() && unitLevel == "1") GoodUtil.getMultiUnitCommission(this) else 0.0
        } else if (isFix()) {
            NumberUtils.mul(NumberUtils.toInt(packageValue), NumberUtils.toDouble(price)) + getTotalCommission()
        } else {
            NumberUtils.mul(NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare), NumberUtils.toDouble(price)) + getTotalCommission()
        }
        var total = NumberUtils.toDouble(amount, 2)
        if (SystemSettingsUtils.isRoundTypeDetail()) {
            when (SystemSettingsUtils.getRoundingMethod()) {
                "0" -> total = NumberUtil.toDouble(total, SystemSettingsUtils.getRoundingPrecision(), 4)
                "1" -> total = NumberUtil.toDouble(total, SystemSettingsUtils.getRoundingPrecision(), 0)
                "2" -> total = NumberUtil.toDouble(total, SystemSettingsUtils.getRoundingPrecision(), 1)
            }
        }
        return total
    }

    /**
     * Rounding rules come from the caller instead of system settings. If any of the three is null
     * or empty, it falls back to the settings-based overload.
     */
    fun getTotalSaleAmount(rounding_type: String?, rounding_method: String?, precision: String?): Double {
        if (!TextUtils.isEmpty(rounding_type) && !TextUtils.isEmpty(rounding_method) && !TextUtils.isEmpty(precision)) {
            val amount = if (TransformUtil.isFixedMultiUnit(isFixed!!)) {
                NumberUtils.toDouble(packageValue) * NumberUtils.toDouble(price) +
                        if (unitLevel == "1") GoodUtil.getMultiUnitCommission(this) else 0.0
            } else if (isFix()) {
                NumberUtils.mul(NumberUtils.toInt(packageValue), NumberUtils.toDouble(price)) + getTotalCommission()
            } else {
                NumberUtils.mul(NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare), NumberUtils.toDouble(price)) + getTotalCommission()
            }
            var total = NumberUtil.toDouble(amount, 2, 4)
            // 精度编码转换为保留的小数位数
            val scale = when (precision) {
                "0" -> 2
                "1" -> 1
                "2" -> 0
                else -> 0
            }
            // Only rounding type "2" rounds the line; other types return the 2-decimal value.
            if (rounding_type == "2") {
                when (rounding_method) {
                    "0" -> total = NumberUtil.toDouble(total, scale, 4)
                    "1" -> total = NumberUtil.toDouble(total, scale, 0)
                    "2" -> total = NumberUtil.toDouble(total, scale, 1)
                }
            }
            return total
        }
        return getTotalSaleAmount()
    }

    /**
     * Weighed goods pay price on net weight, while fixed and multi-unit goods pay on the package
     * count. Buy commission is always per package.
     */
    fun getTotalBuyAmount(): Double {
        if (!isFix() && !TransformUtil.isFixedMultiUnit(isFixed!!)) {
            val netWeight = NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare)
            return NumberUtils.mul(netWeight, NumberUtils.toDouble(price)) + getTotalBuyCommission()
        }
        return NumberUtils.mul(NumberUtils.toDouble(packageValue), NumberUtils.toDouble(price)) + getTotalBuyCommission()
    }

    /**
     * Agent amount uses gross weight, with tare not subtracted, unlike the sale and cost totals.
     */
    fun getTotalAgentAmount(): Double {
        return if (TransformUtil.isFixedMultiUnit(isFixed!!)) {
            NumberUtils.mul(NumberUtils.toInt(packageValue), NumberUtils.toDouble(price))
        } else if (isFix()) {
            NumberUtils.mul(NumberUtils.toInt(packageValue), NumberUtils.toDouble(price))
        } else {
            NumberUtils.mul(NumberUtils.toDouble(weight), NumberUtils.toDouble(price))
        }
    }

    fun getTotalCostAmount(): Double {
        return if (TransformUtil.isFixedMultiUnit(isFixed)) {
            NumberUtils.mul(NumberUtils.toDouble(packageValue), NumberUtils.toDouble(costPrice))
        } else if (isFix()) {
            NumberUtils.mul(NumberUtils.toDouble(packageValue), NumberUtils.toDouble(costPrice))
        } else {
            NumberUtils.mul(NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare), NumberUtils.toDouble(costPrice))
        }
    }

    /**
     * Only the field for the current role holds a value; the other is blanked so the totals never
     * pick up a stale commission.
     */
    fun setCommission(commission: Double) {
        if (isAgent()) {
            customCommission = NumberUtils.toString(commission)
            sellCommission = ""
        } else {
            customCommission = ""
            sellCommission = NumberUtils.toString(commission)
        }
    }

    /**
     * Only an agent per-weight commission ("1") is formatted as a price with unit; others are
     * returned raw, with null as empty.
     */
    fun getCommissionWithUnit(): String? {
        if (isAgent()) {
            if (customCommissionUnit.equals("1")) {
                return UnitUtils.getPriceWithUnit(customCommission)
            }
            return customCommission ?: ""
        }
        return sellCommission ?: ""
    }

    /**
     * All four owner and custom formatters throw if the unit or the amount is still null.
     */
    fun getCustomCommissionWithUnit(): String? {
        return UnitUtils.getCustomCommissionWithUnit(customCommissionUnit!!, customCommission!!)
    }

    fun getOwnerCommissionWithUnit(): String? {
        return UnitUtils.getOwnerCommissionWithUnit(ownerCommissionUnit!!, ownerCommission!!)
    }

    fun getCustomCommissionAgentWithUnit(): String? {
        return UnitUtils.getCustomCommissionAgentWithUnit(customCommissionUnit!!, customCommission!!)
    }

    fun getOwnerCommissionAgentWithUnit(): String? {
        return UnitUtils.getOwnerCommissionAgentWithUnit(ownerCommissionUnit!!, ownerCommission!!)
    }

    /**
     * The bulk copy runs first so the explicit assignments after it win. The stock's package count
     * and weight become upper limits, and the editable quantities are cleared so the user enters
     * them fresh.
     */
    fun init(stock: Stock) {
        BeanUtils.copyProperties(stock, this)
        maxPackageValue = NumberUtils.toDouble(stock.packageValue)
        maxWeight = NumberUtils.toDouble(stock.weight)
        packageValue = null
        weight = null
        fixedWeight = stock.fixedWeight
        // A new line starts priced at the stock's suggested price.
        price = stock.suggestPrice
        isBatchSell = stock.isBatchSell
        isCostWarning = stock.isCostWarning
        costWarningType = stock.costWarningType
        costWarningPercent = stock.costWarningPercent
        costWarningPrice = stock.costWarningPrice
        isBoard = stock.isBoard
        boardId = stock.boardId
        boardNumber = stock.boardNumber
        tax = stock.tax
        rebatePrice = stock.rebatePrice
        imgUrl = stock.imgUrl
        isFixed = stock.isFixed
    }

    /**
     * The package count keeps 3 decimals here but 0 in the batch overload. Commission goes to the
     * field matching isAgent(), so ifSell and agentSellId must already be set.
     */
    fun init(boardId: String?, boardIdNumber: String?, package_: String, weight: String, tare: String,
             price: String, commission: String, commission_unit: String, amount: String, rebatePrice: String?,
             rebateAmount: String?, tax: String?, taxAmount: String?, amountHaveTax: String?) {
        this.boardId = boardId
        boardNumber = boardIdNumber
        packageValue = NumberUtils.toString(package_, 3)
        this.weight = NumberUtils.toString(weight, 3)
        this.tare = NumberUtils.toString(tare, 3)
        this.price = NumberUtil.numberDeal2(price)
        this.amount = NumberUtil.numberDeal2(amount)
        if (!isAgent()) {
            sellCommission = commission
        } else {
            customCommission = commission
            customCommissionUnit = commission_unit
        }
        this.rebatePrice = rebatePrice
        this.rebateAmount = rebateAmount
        this.tax = tax
        this.taxAmount = taxAmount
        this.amountHaveTax = amountHaveTax
    }

    /**
     * The FIFO flag is taken only for non-agent lines; agent lines keep their existing value.
     */
    fun init(package_: String, weight: String, tare: String, price: String, commission: String,
             commission_unit: String, amount: String, is_batch_sell: String, rebatePrice: String?,
             rebateAmount: String?, tax: String?, taxAmount: String?, amountHaveTax: String?) {
        packageValue = NumberUtils.toString(package_, 0)
        this.weight = NumberUtils.toString(weight, 3)
        this.tare = NumberUtils.toString(tare, 3)
        this.price = NumberUtil.numberDeal2(price)
        this.amount = NumberUtil.numberDeal2(amount)
        if (!isAgent()) {
            sellCommission = commission
            isBatchSell = is_batch_sell
        } else {
            customCommission = commission
            customCommissionUnit = commission_unit
        }
        this.rebatePrice = rebatePrice
        this.rebateAmount = rebateAmount
        this.tax = tax
        this.taxAmount = taxAmount
        this.amountHaveTax = amountHaveTax
    }

    /**
     * Multi-unit lines have no weight or tare, and the package count keeps its decimals.
     */
    fun initMultiUnit(boardId: String?, boardIdNumber: String?, package_: String, unit_id: String,
                      unit_name: String, unit_level: String, price: String, commission: String,
                      commission_unit: String, amount: String, rebatePrice: String?, rebateAmount: String?,
                      tax: String?, taxAmount: String?, amountHaveTax: String?) {
        this.boardId = boardId
        boardNumber = boardIdNumber
        packageValue = NumberUtils.toStringDecimal(package_)
        this.price = NumberUtil.numberDeal2(price)
        this.amount = NumberUtil.numberDeal2(amount)
        unitId = unit_id
        unitName = unit_name
        unitLevel = unit_level
        if (!isAgent()) {
            sellCommission = commission
        } else {
            customCommission = commission
            customCommissionUnit = commission_unit
        }
        this.rebatePrice = rebatePrice
        this.rebateAmount = rebateAmount
        this.tax = tax
        this.taxAmount = taxAmount
        this.amountHaveTax = amountHaveTax
    }

    /**
     * Marks the line as needing a separate sales quantity priced in the chosen compute unit.
     * Commission and tax are left untouched.
     */
    fun initCustomized(boardId: String?, boardIdNumber: String?, package_: String, weight: String, tare: String,
                       computePriceUnitId: String, computePriceUnitName: String, salesNumber: String,
                       salesPrice: String, amount: String) {
        this.boardId = boardId
        boardNumber = boardIdNumber
        packageValue = NumberUtils.toString(package_, 0)
        this.weight = NumberUtils.toString(weight, 3)
        this.tare = NumberUtils.toString(tare, 3)
        isNeedSales = "1"
        this.computePriceUnitId = computePriceUnitId
        this.computePriceUnitName = computePriceUnitName
        this.salesNumber = NumberUtils.toStringDecimal(salesNumber)
        this.salesPrice = NumberUtils.toStringDecimal(salesPrice)
        this.amount = NumberUtils.toStringDecimal(amount)
    }

}
