package cn.evretra.android.saas.sales.entity

import android.text.TextUtils
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.UnitUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Stock : Serializable {
    var productId: String = ""
    var name: String = ""
    var productName: String = ""//名字
    var catId: String = ""
    var containerNo: String = ""
    var isFixed: String = "0"//是否是定量货物
    @SerializedName("is_tare") var ifTare: String = "0"//是否去皮
    @SerializedName("isSell") var ifSell: String = "0"//是否是代卖货物
    var fixedWeight: String = "0"//定量重量
    var sku: String = ""//货号
    var price_unit: String = ""
    var imgUrl: String = ""
    var price: String = "0"
    var createTime: String = ""
    var ownerName: String = ""
    var agentSellId: String = ""
    var quantity: String = ""//数量
    var weight: String = ""//重量
    var isBoard: String? = null//是否是板货，1是，0否
    var boardNumber: String? = null//板数
    var boardId: String? = null
    var costPrice: String = ""
    var settle_price: String? = null
    var suggestPrice: String? = null
    var props_name: String = ""
    var pic_urls: String = ""
    var warn_number_low: String = ""
    var areaId: String = ""
    var categoryId: String = ""
    var costWarningType: String? = null//自动预警价类型，0成本价，1成本价百分比
    var costWarningPercent: String? = null//自动预警价百分比
    var costWarningPrice: String? = null//自动预警价
    var isCostWarning: String? = null//是否设置自动预警价，0否，1是
    var amount: String = ""
    var tax: String? = null
    var rebatePrice: String? = null//折扣价
    @SerializedName("package") var packageValue: String = "0"//体积
    var totalStock: String = ""//总库存
    var totalWeight: String = ""//总重量
    @SerializedName("isStockWarning") var ifStockWarning: String = "0"//是否有预警
    var warn_number_top: String = ""//预警值上限
    var buy_commission: String = ""//进货佣金
    var isCommission: String = ""//是否设置进货佣金，0-未设置，1-已设置
    var sellCommission: String = ""//销售佣金
    var stockPackageShow: String? = null/*0正常状态，1锁价状态*/
    var batchNumber: String = ""//批次号
        get() = (field as String?) ?: ""
    var isBatchSell: String = "0"//是否先进先出
        get() = (field as String?) ?: ""
    var catName: String = ""//分类名称
    var ownerId: String = ""//供应商id
    /**
     * Pins the JVM getter name to isFinish, so Java callers see isFinish() returning the String.
     */
    @get:JvmName("isFinish") var isFinish: String = "0" //是否结束预包
    var sourceCode: String? = null
    var firstNumber: String? = null
    var secondNumber: String? = null

    //多单位商品标志
    var productLevelState: String? = null//是否多单位商品，2代表是，1代表否
    /**
     * Per the field note, productId is also set whenever this is present.
     */
    var productLevelId: String? = null//多单位id，若存在则productId也存在
    var productLevelName: String? = null
    var productLevelPrice: String? = null

    //口单发货临时存放一个
    var useExternalSuggestPrice: Boolean = false

    var customCommission: String? = null
    var customCommissionUnit: String? = null
    var unitList: ArrayList<ProductMultiUnitItemEntity> = arrayListOf() //多单位比例
    var productLevelList: ArrayList<GoodLevelEditEntity> = arrayListOf()//多单位价格
    var metarialInfo: MetarialInfo? = null//属于那个特质
    var stockList: List<StockWarehouse>? = null//库存仓

    fun isFix(): Boolean {
        return isFixed == "1"
    }

    fun isTare(): Boolean {
        return ifTare == "1"
    }

    fun isAgent(): Boolean {
        // A numeric agentSellId above 0 marks agent goods even when ifSell is not "1".
        return ifSell == "1" || NumberUtils.toInt(agentSellId) > 0
    }

    fun isAgentFifo(): Boolean {
        // Requires agentSellId to be exactly "0"; an empty agentSellId does not count.
        return ifSell == "1" && agentSellId == "0"
    }

    fun isSelfFifo(): Boolean {
        // isBatchSell turns null into "", so only "1" yields true.
        return !TextUtils.isEmpty(isBatchSell) && isBatchSell == "1"
    }

    fun getFixedWeightWithUnit(): String {
        return UnitUtils.getWeightWithUnit(fixedWeight)
    }

    // The values of the functions below, for callers that read them as properties.
    val weightWithUnit: String @JvmName("weightWithUnitValue") get() = getWeightWithUnit()

    fun getWeightWithUnit(): String {
        return UnitUtils.getWeightWithUnit(weight)
    }

    fun getWeightBuyWithUnit(): String {
        return UnitUtils.getWeightBuyWithUnit(weight)
    }

    fun getWeightAgentWithUnit(): String {
        return UnitUtils.getWeightAgentWithUnit(weight)
    }

    fun isStockWarning(): Boolean {
        return ifStockWarning == "1"
    }

    fun isBindMetarial(): Boolean {
        if (metarialInfo == null) {
            return false
        } else {
            // A null or empty metarial_id counts as unbound even when metarialInfo is present.
            if (metarialInfo?.metarial_id != null && !metarialInfo?.metarial_id.equals("")) {
                return true
            }
        }
        return false
    }

    fun displayWeight(): Float {
        return if (StringUtils.isNotBlank(weight)) {
            // Doubles the stored weight unless Constant.WEIGHT_UNIT is 1; e.g. weight "2.5" shows
            // as 5.0. A non-numeric, non-blank weight throws NumberFormatException.
            if (Constant.WEIGHT_UNIT == 1) weight.toFloat() else weight.toFloat() * 2
        } else {
            0f
        }
    }

    /**
     * Matches by productId, then by containerNo when both sides are agent goods or by batch number
     * when neither is. A mixed agent/non-agent pair never matches. When several entries match, the
     * last one's index wins; -1 means none.
     */
    fun queryIndexFormItemList(list: List<GoodsItem>): Int {
        var index = -1
        list.asSequence().filter { it.productId == productId }.forEach {
            if (it.isAgent() && isAgent()) {
                if (it.containerNo == containerNo) {
                    // indexOf returns the first equal element, so with equal duplicates this may
                    // not be the position of the element being visited.
                    index = list.indexOf(it)
                }
            } else if (!it.isAgent() && !isAgent()) {
                if (it.batchNumber == batchNumber) {
                    index = list.indexOf(it)
                }
            }
        }
        return index
    }

    /**
     * Same matching rules as queryIndexFormItemList, applied to Stock entries through their
     * batchNumber.
     */
    fun queryIndexFormStockList(list: List<Stock>): Int {
        var index = -1
        list.asSequence().filter { it.productId == productId }.forEach {
            if (it.isAgent() && isAgent()) {
                if (it.containerNo == containerNo) {
                    index = list.indexOf(it)
                }
            } else if (!it.isAgent() && !isAgent()) {
                if (it.batchNumber == batchNumber) {
                    index = list.indexOf(it)
                }
            }
        }
        return index
    }

    /**
     * Matches on productId alone, ignoring agent state and batch; returns the last matching index
     * or -1.
     */
    fun queryIndexFormItemList_Buy(list: List<GoodsItem>): Int {
        var index = -1
        list.asSequence().filter { it.productId == productId }.forEach {
            index = list.indexOf(it)
        }
        return index
    }

    fun init(stock: Stock_New) {
        productId = stock.productId
        weight = stock.weight
        packageValue = stock.package_
        costPrice = stock.costPrice
        agentSellId = stock.agentSellId
        ownerId = stock.ownerId
        sku = stock.sku
        productName = stock.defineName
        name = stock.defineName
        imgUrl = stock.imgUrl
        isFixed = stock.isFixed
        ownerName = stock.ownerName
        ifSell = stock.ifSell
        // Must run after ifSell and agentSellId are copied, since isAgent() reads both. Agent
        // stock keeps the incoming batch number as containerNo, other stock as batchNumber; the
        // other field keeps its previous value.
        if (isAgent()) {
            containerNo = stock.batchNumber
        } else {
            batchNumber = stock.batchNumber
        }
    }
}
