/*
 * Holds one statistics report as Gson maps it from JSON, with a nested class for each kind of row
 * and total. Amounts, counts and weights stay strings as they arrive, and the only logic is in
 * read-only getters. These getters format weights and prices through UnitUtils, build product
 * display names from the agent, batch, owner and board fields, and turn the last sign-out time
 * into an elapsed-time string. Each getter works out its value again on every read, so changing a
 * field is reflected right away, and nothing relies on the order in which properties are read or
 * set.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable and starts as null, so any list or total the server leaves out stays
 * null, and callers must check before they use it.
 */
class StatisticsDetail {
    var openData: OpenData? = null

    var newOwedDetailList: List<NewOwedDetail>? = null

    var newOwedDetailSum: String? = null

    var isNeedCheck: Boolean? = null

    var inOutTotal: ArrayList<AccountInOut>? = null

    var inOutTotalTop: ArrayList<AccountInOut>? = null

    var inOutTotalTotal: AccountInOutTotal? = null

    var inOutTotalTopTotal: AccountInOutTotal? = null

    var checkInOutTotal: ArrayList<AccountInOut>? = null

    var outComeStatistics: List<OutcomeStatistic>? = null

    var outcomeTotalSum: String? = null

    var sellReturnOutList: List<SellReturn>? = null

    var sellReturnOutTotal: String? = null

    var inComeStatistics: List<IncomeStatistic>? = null

    var inComeTotalSum: String? = null

    var total: String? = null

    var historySum: String? = null

    var packageSum: String? = null

    var weightSum: String? = null

    var productSum: String? = null

    var metarialQtySum: String? = null

    var metarialAmountSum: String? = null

    var shop: Shop? = null

    var paymentList: List<Payment>? = null

    var paymentTotal: PaymentTotal? = null

    /**
     * Gson fills this property from the JSON key "incomeDetail", not from the property name.
     */
    @SerializedName("incomeDetail")
    var incomeList: List<Income>? = null
    var incomeTotal: IncomeTotal? = null

    var accountCheckList: ArrayList<AccountCheck>? = null

    var accountCheckTotal: AccountCheckTotal? = null

    var outcomeList: List<Outcome>? = null
    var outcomeTotal: String? = null

    var newOwedSum: String? = null

    /**
     * The annotation repeats the property name, so renaming the property in Kotlin does not change
     * the JSON key it reads from.
     */
    @SerializedName("incomeOwedList")
    var incomeOwedList: List<IncomeOwed>? = null
    var incomeOwedSum: String? = null

    var incomeDiscountAmountSum: String? = null

    /**
     * Gson reads this list from "sellProductList". The sums below belong to the same sales
     * section.
     */
    @SerializedName("sellProductList")
    var productList: List<Product>? = null
    var floorAmount: String? = null
    var sellAmount: String? = null
    var sellProductSum: String? = null
    var sellProductPackageSum: String? = null
    var sellProductWeightSum: String? = null
    /**
     * The value is computed from sellProductWeightSum on each read, so it follows any later change
     * to that field and is never stored.
     */
    val sellProductWeightSumWithUnit: String?
        get() = UnitUtils.getWeightWithUnit(sellProductWeightSum)

    var sellReturnList: List<ProductReturn>? = null
    var sellReturnTotal: String? = null

    var stockProductList: List<ProductStock>? = null
    var stockProductTotal: ProductStockTotal? = null

    /**
     * The annotation keeps the JSON key the same as the property name, including its spelling.
     */
    @SerializedName("metarialStatistics")
    var metarialStatistics: List<Box>? = null
    var metarialTotal: BoxTotal? = null

    var incomeAmountTotal: String? = null
    var outcomeAmountTotal: String? = null
    var sellCount: String? = null
    var customSum: String? = null
    var otherAmount: String? = null
    var amountReceivable: String? = null
    var amountReceivedTotal: String? = null
    var owedTotal: String? = null

    var lastSignoutTime: String? = null

    /**
     * Unlike most amounts here, these two are typed as Int, so Gson must find a JSON number, or a
     * string it can parse as an integer.
     */
    var beforeCash: Int? = null
    var cash_d_value: Int? = null
    var cash_amount: String? = null
    var cashDeposit: CashDeposit? = null
    var isAccountCheck: String? = null
    var cashCheckAmount: String? = null

    /**
     * The sign-in or shift state for the report. Each flag is a nullable Boolean, so an absent
     * flag is null and is neither true nor false.
     */
    class OpenData {
        var tdate: String? = null
        var openTimeLong: String? = null
        var isClose: Boolean? = null
        var openId: String? = null

        var returnStatus: Boolean? = null

        /**是否能签退**/
        var isCanClose: Boolean? = null
        var isCanSearch: Boolean? = null
        var endDate: String? = null//签到流程 签退日期
        var haveDuty: String? = null //是否有值班人
    }

    /**
     * This class and the other Serializable classes here can be put into an Intent or a Bundle.
     * Types that are not Serializable cannot be passed that way.
     */
    class AccountInOut : Serializable {
        var accountId: String? = null
        var accountName: String? = null

        var sell: String? = null

        var recome: String? = null

        var other: String? = null

        var inTotal: String? = null

        var buy: String? = null
        var buyPay: String? = null
        var outOther: String? = null

        var outTotal: String? = null

        var dValue: String? = null

        var check: String? = null

        var checkDValue: String? = null

        /**
         * The field defaults to the string "0" and is not nullable, so it has a value even when
         * the JSON leaves the key out.
         */
        var is_crash_account: String = "0"

        /**
         * This flag does not appear in any getter shown here, and it starts as false whenever Gson
         * creates the object without the key.
         */
        var showFlag: Boolean = false
    }

    class AccountInOutTotal {

        var sell: String? = null
        var recome: String? = null
        var other: String? = null
        var buy: String? = null
        var buyPay: String? = null
        var outOther: String? = null
        var inTotal: String? = null
        var outTotal: String? = null
        var dValue: String? = null
        var check: String? = null
        var checkDValue: String? = null

    }

    class SellReturn {
        var accountName: String? = null
        var amount: String? = null
    }

    class IncomeStatistic {
        var amount: String? = null
        var paymentName: String? = null
    }

    class OutcomeStatistic {
        var amount: String? = null
        var paymentName: String? = null
    }

    class Shop {
        var shopId: String? = null
        var companyId: String? = null
        var name: String? = null
        var chargeUserId: String? = null
        var time: String? = null
        /**
         * The field defaults to an empty string instead of null, so callers can use it without a
         * null check when the key is missing.
         */
        var person: String = ""
        var isNeedChangeDuty: String? = null//是否需要交班
    }

    class Payment {
        var name: String? = null
        var income: String? = null
        var outcome: String? = null
        var surplus: String? = null
    }

    class PaymentTotal {
        var incomeTotal: String? = null
        var outcomeTotal: String? = null
        var surplusTotal: String? = null
    }

    class Income {
        var name: String? = null
        var sellIncome: String? = null
        var owedIncome: String? = null
        var otherIncome: String? = null
        var total: String? = null
    }

    class IncomeTotal {
        var sellSum: String? = null
        var otherSum: String? = null
        var owedSum: String? = null
        var incomeSum: String? = null
    }

    class AccountCheck : Serializable {
        var checkId: String? = null
        var accountId: String? = null
        var beforeAmount: String? = null
        var amount: String? = null
        var changeAmount: String? = null
        var accountName: String? = null
    }

    class AccountCheckTotal {
        var before_amount_total: String? = null
        var amount_total: String? = null
        var change_amount_total: String? = null
    }

    class Outcome {
        var paymentName: String? = null
        var amount: String? = null
    }

    class NewOwed {
        var customName: String? = null
        var amount: String? = null
        var custom_type_name: String? = null
    }

    class NewOwedDetail {
        var customName: String? = null
        var dealUserId: String? = null
        var dealTypeId: String? = null
        var dealId: String? = null
        var amount: String? = null
        var dealTypeName: String? = null
        var traceNo: String? = null
    }

    class IncomeOwed {
        var dealUserName: String? = null
        var amount: String? = null
        var customTypeName: String? = null
        var discountAmount: String? = null
    }

    class Product {
        var productId: String? = null
        var amount: String? = null
        var weight: String? = null
        /**
         * The JSON key is "package", which is a reserved word in Kotlin, so the annotation maps it
         * to packageValue.
         */
        @SerializedName("package") var packageValue: String? = null
        var productName: String? = null
        var catName: String? = null
        var price: String? = null

        /**1定  0散**/
        var isFixed: String? = null
        /**
         * 货主名称
         */
        var ownerName: String? = null
        /**
         * 货主id
         */
        var agentSellId: String? = null
        /**
         * 箱号
         */
        var containerNo: String? = null
        /**
         * 批次号
         */
        var batchNumber: String? = null

        /**
         * 板号
         */
        var boardNumber: String? = null

        /**
         * 总佣金
         */
        var totalCommission: String? = null

        /**
         * Only the exact string "1" counts as fixed. "0", null or any other value gives false.
         */
        val isFix: Boolean get() = "1" == isFixed
        val weightWithUnit: String?
            get() {
                return UnitUtils.getWeightWithUnit(weight)
            }
        /**
         * The isFix result goes along with the price, so UnitUtils can choose the unit for fixed
         * or loose goods. The formatting itself happens in UnitUtils.
         */
        val priceWithUnit: String?
            get() {
                return UnitUtils.getPriceWithUnit(isFix, price)
            }

        /**是否代卖**/
        val isAgent: Boolean
            get() = NumberUtils.toInt(agentSellId) > 0

        /**
         * Builds the label from pieces separated by two spaces. For example, an agent item named "
         * Apple " with containerNo "C1" and a blank ownerName gives "Apple  代卖  批次：C1".
         */
        val fullName: String
            get() {
                val sb = StringBuilder()
                sb.append(productName?.trim())
                // Agent items show containerNo under the batch label. Other items use batchNumber
                // for that label instead.
                if (isAgent) {
                    sb.append("  代卖")
                    if (StringUtils.isNotBlank(containerNo)) {
                        sb.append("  批次：" + containerNo)
                    }
                    if (StringUtils.isNotBlank(ownerName)) {
                        sb.append("  货主：" + ownerName)
                    }
                } else {
                    if (StringUtils.isNotBlank(batchNumber)) {
                        sb.append("  批次：" + batchNumber)
                    }
                }
                // The board number is added only when the board setting is on. It uses
                // isNullOrEmpty, so a number made only of spaces still gets shown, unlike the
                // isNotBlank checks above.
                if (SystemSettingsUtils.isOpenBoard() && !boardNumber.isNullOrEmpty()) {
                    sb.append("  板号：" + boardNumber)
                }
                return sb.toString()
            }
    }

    class ProductReturn {
        var total_package: String? = null
        var total_weight: String? = null
        var total_amount: String? = null

        /**产品id**/
        var product_id: String? = null

        /**产品名称**/
        var product_name: String? = null
        /**1定  0散**/
        var is_fixed: String? = null
        /**
         * Only "1" counts as fixed, so a null or unknown is_fixed shows as loose in fullName.
         */
        val isFixed: Boolean
            get() = "1" == is_fixed

        /**产品是否代卖**/
        var agent_sell_id: String? = null

        /**
         * 批次号
         */
        var batch_number: String? = null
        var cat_name: String? = null
        var fixed_name: String? = null
        var product_type: String? = null
        var owner_name: String? = null
        public var batch: String? = null
        /**
         * An item counts as agent-sold only when agent_sell_id, as NumberUtils.toInt converts it,
         * is above zero.
         */
        val isAgent: Boolean
            get() = NumberUtils.toInt(agent_sell_id) > 0

        val weightWithUnit: String?
            get() {
                return UnitUtils.getWeightWithUnit(total_weight)
            }

        /**
         * Unlike Product.fullName, this label always carries a fixed or loose marker and never
         * shows a board number.
         */
        val fullName: String
            get() {
                val sb = StringBuilder()
                sb.append(product_name?.trim())
                if (isFixed) {
                    sb.append(" (定)")
                } else {
                    sb.append(" (散)")
                }
                // batch_number appears in both branches. Agent items add the owner, and other
                // items add the category.
                if (isAgent) {
                    sb.append("  代卖")
                    if (StringUtils.isNotBlank(batch_number)) {
                        sb.append("  批次：" + batch_number)
                    }
                    if (StringUtils.isNotBlank(owner_name)) {
                        sb.append("  货主：" + owner_name)
                    }
                } else {
                    if (StringUtils.isNotBlank(batch_number)) {
                        sb.append("  批次：" + batch_number)
                    }
                    if (StringUtils.isNotBlank(cat_name)) {
                        sb.append("  分类：" + cat_name)
                    }
                }


                return sb.toString()
            }
    }

    /**
     * Per-product stock movement. Some quantities come as raw strings, while others are pre-split
     * string lists and display strings.
     */
    class ProductStock {
        var productId: String? = null
        var productName: String? = null
        var isFixed: String? = null
        var fixedName: String? = null
        var type: String? = null
        var batch: String? = null

        /** 期初件数 (返回数+修改数)  */
        var beforePackage: String? = null

        /** 期初重量、(返回数+修改数)  */
        var beforeWeight: String? = null

        /**当前货主客户id**/
        var agentSellId: String? = null

        /**当前批次**/
        var batchNumber: String? = null
        var containerNo: String? = null

        /** 进货数量(件)、  */
        var inPackage: String? = null
        var outPackage: String? = null
        var inWeight: String? = null
        var outWeight: String? = null

        /** 盘前件数(原实盘数+盘前修改数)  */
        var beforeCheckPackage: String? = null

        /** 盘前重量(原实盘数+盘前修改数)  */
        var beforeCheckWeight: String? = null

        /** 差异数、  */
        var dValue: String? = null
        var package_d_value: String? = null
        var weight_d_value: String? = null

        /** 期初件数 (返回数+修改数)  */
        var beforePackageArrShow: ArrayList<String> = ArrayList<String>()

        /** 进货数量(件)、  */
        var inPackageArrShow: ArrayList<String> = ArrayList<String>()

        /** 盘前件数(原实盘数+盘前修改数)  */
        var beforeCheckPackageArrShow: ArrayList<String> = ArrayList<String>()
        /**
         * These lists start empty rather than null, so when Gson leaves their keys unset they can
         * be iterated without a null check.
         */
        var outPackageArrShow: ArrayList<String> = ArrayList<String>()

        var package_d_value_arr_show: ArrayList<String> = ArrayList<String>()
        /**
         * 板号
         */
        var boardNumber: String? = null

        var ownerName: String? = null

        /**用于页面显示**/
        var initShow: String? = null
        var beforeCheckShow: String? = null
        var inShow: String? = null
        var outShow: String? = null


        /**
         * Agent status depends on type being the literal "代卖", not on agentSellId as it does in
         * Product.
         */
        val fullName: String
            get() {
                val sb = StringBuilder()
                sb.append(productName?.trim())
                // Agent rows label containerNo as the batch, in the same way as Product.fullName.
                if ("代卖" == type) {
                    if (StringUtils.isNotBlank(containerNo)) {
                        sb.append("  批次：" + containerNo)
                    }
                    if (StringUtils.isNotBlank(ownerName)) {
                        sb.append("  货主：" + ownerName)
                    }
                } else {
                    if (StringUtils.isNotBlank(batchNumber)) {
                        sb.append("  批次：" + batchNumber)
                    }
                }
                if (SystemSettingsUtils.isOpenBoard() && !boardNumber.isNullOrEmpty()) {
                    sb.append("  板号：" + boardNumber)
                }

                return sb.toString()
            }

        /**
         * 格式化后的重量
         */
        val beforeWeightWithUnit: String?
            get() {
                // Each of these weight getters passes one raw field to UnitUtils.getWeightWithUnit
                // and stores nothing.
                return UnitUtils.getWeightWithUnit(beforeWeight)
            }

        /*
        * 格式化后的进货数量
        * */
        val inWeightWithUnit: String?
            get() {
                return UnitUtils.getWeightWithUnit(inWeight)
            }

        /*
        * 格式化后的出货数量
        * */
        val outWeightWithUnit: String?
            get() {
                return UnitUtils.getWeightWithUnit(outWeight)
            }

        /*
        * 格式化后的盘前重量数
        * */
        val checkBeforeWeightWithUnit: String?
            get() {
                return UnitUtils.getWeightWithUnit(beforeCheckWeight)
            }

        /*
        * 格式化后的差异数
        * */
        val dWeightWithUnit: String?
            get() {
                return UnitUtils.getWeightWithUnit(weight_d_value)
            }
    }

    /**
     * JSON uses the reserved words "package" and "in" as keys, so these two properties are mapped
     * with annotations.
     */
    class ProductStockTotal {
        @SerializedName("package")
        var packageValue: String? = null

        @SerializedName("in")
        var inValue: String? = null

        var out: String? = null
        var d_value: String? = null
    }

    /**
     * One row of material statistics. The JSON key "return" is a reserved word, so it maps to
     * returnValue.
     */
    class Box {
        var name: String? = null
        var deposit: String? = null

        @SerializedName("return")
        var returnValue: String? = null
        var dValue: String? = null
        var price: String? = null
        var amount: String? = null
        var depositAmount: String? = null
        var returnAmount: String? = null

    }

    class BoxTotal {
        var depositSum: String? = null
        var returnSum: String? = null
        var dValueSum: String? = null
        var total: String? = null
        var depositAmountSum: String? = null
        var returnAmountSum: String? = null
    }

    /**
     * Serializable, so the deposit record can be passed between screens along with AccountCheck
     * and AccountInOut.
     */
    class CashDeposit : Serializable {
        var depositId: String? = null
        var amount: String? = null
        var deposit: String? = null
        var leftAmount: String? = null
    }

    /**
     * 格式化登录距上次登出的时间
     */
    val lastSingOutDurationStr: String
        get() {

            // A blank or null sign-out time gives an empty string, so no date is parsed.
            if (StringUtils.isBlank(lastSignoutTime)) {
                return ""
            }
            // DateUtils.toLong turns the stored time string into epoch milliseconds, which are
            // then compared with the device clock.
            val lastSignTime = DateUtils.toLong(lastSignoutTime)
            val currentDate = System.currentTimeMillis()
            // The elapsed time comes from the device's current clock, so the text changes each
            // time it is read.
            val duration = currentDate - lastSignTime
            // Whole days come from integer division. For example, a duration of 90,061,000 ms
            // gives 1 day, because 86,400,000 ms fit into it once.
            val days = duration / (86400 * 1000)
            // Taking away the whole days leaves 3,661,000 ms in that example, which makes 1 hour.
            val hours = (duration - days * 86400 * 1000) / (3600 * 1000)
            // Taking away the hours as well leaves 61,000 ms, which makes 1 minute. Leftover
            // seconds are dropped.
            val minutes = (duration - days * 86400 * 1000 - hours * 3600 * 1000) / (60 * 1000)
            // The numbered placeholders fill in days, hours and minutes in order, so that example
            // gives "1天1小时1分".
            return String.format("%1\$s天%2\$s小时%3\$s分", days, hours, minutes)
        }
}
