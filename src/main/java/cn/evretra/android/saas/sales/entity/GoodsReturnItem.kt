/*
 * Represents one sold product line offered for return, with string defaults so that unset numbers
 * read as "0" or empty. Display weights come from UnitUtils, and isAgent decides consignment
 * status. getProductAmount and getCommission turn a return weight or count into money, and the
 * commission rule depends on agent status and customCommissionUnit.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.UnitUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GoodsReturnItem : Serializable {
    var sellId: String = ""//销售单id
    var productLevelName: String? = null//级别名称
    var name: String = ""//商品名
    var productId: String = ""//产品id,skuID
    var price: String = "0"//商品实际售价
    var priceUnit: String = ""//单位
    @SerializedName("package")
    var packageValue: String = "0"//箱数（销售个数）
    var weight: String = "0"//重量
    @SerializedName("isFixed")
    var ifFixed: String = "0"//(0浮动1固定)
    @SerializedName("isSell")
    var ifSell: String = "0"//(0正常1代卖)
    var containerNo: String = ""//筐号
    var batchNumber: String = ""//批次号
    var fixedWeight: String = ""
    var amount: String = "0"//一个产品的总价格
    val weightWithUnit: String
        get() = UnitUtils.getWeightWithUnit(weight)
    var maxReturnAmount: String = ""//最大可回转金额
    var maxReturnWeight: String = ""//可回转的重量
    val maxReturnWeightWithUnit: String//最大回转重量（非固定用）
        get() = UnitUtils.getWeightWithUnit(maxReturnWeight)
    var maxReturnPackage: String = ""//可回转的箱数（固定用）
    var customCommission: String = "0"//自定义提成
    var customCommissionUnit: String = ""//提成单位
    var sellProductId: String = ""
    var agentSellId: String? = null//代卖id
    var ownerName: String = ""//代卖人姓名
    @SerializedName("isDeleted")
    private var isDeleted: Boolean = false
    var returnUnitList: MutableList<ProductMultiUnitItemEntity>? = null

    var id: String? = null//主键id 用来代码筛选
    var relationMaster: String? = null
    var unitLevel: String? = null//数据在单位list里面的id
    var unitName: String? = null//销售时用的单位
    var unitId: String? = null
    var maxReturnSalesNumber: String? = null//最大销售数量
    var computePriceUnitName: String? = null//计算最大可回转金额用单位
    var computePriceUnitId: String? = null
    var salesNumber: String? = null//销售数量
    var returnableQuantity: String? = null//退货数量
    var returnableWeight: String? = null//退货重量
    var returnableAmount: String? = null//退货金额
    var boardNumber: String? = null//板号
    var boardId: String? = null//板子id


    fun isFixed(): Boolean {
        return ifFixed == "1"
    }

    fun isDeleted(): Boolean {
        return isDeleted
    }

    fun setDeleted(deleted: Boolean) {
        this.isDeleted = deleted
    }

    val isAgent: Boolean
        get() = ifSell == "1" || NumberUtils.toInt(agentSellId ?: "") > 0

    fun getProductAmount(weight: String, count: String): Double {
        // Floating goods use the weight converted through getWeightWithUnitInverse, and fixed
        // goods use count times price.
        return if (!isFixed())
            NumberUtils.mul(UnitUtils.getWeightWithUnitInverse(weight), price)
        else
            NumberUtils.mul(count, price)

    }

    fun getCommission(weight: String, count: String): Double {
        // Agent lines follow customCommissionUnit and any unknown unit yields 0.0. Non-agent lines
        // use count times customCommission.
        return if (isAgent) {
            // Unit "1" scales weight by the commission converted to a per-kilogram rate through
            // getCustomCommissionWithUnit with Constant.KG.
            when (customCommissionUnit) {
                "1" ->//元/公斤
                    NumberUtils.mul(weight, UnitUtils.getCustomCommissionWithUnit(Constant.KG, customCommission))
                "2" -> NumberUtils.mul(count, customCommission)//元/只
                "3" -> //配置比例 固定（件数*售价*比例），浮动（重量*售价*比例）
                    if (isFixed())
                        // In percentage mode, count 10, price 5 and customCommission 3 give
                        // 10*5*3*0.01 = 1.5. The floating branch swaps count for the converted
                        // weight.
                        NumberUtils.mul(count, price, customCommission, 0.01)
                    else
                        NumberUtils.mul(UnitUtils.getWeightWithUnitInverse(weight), price, customCommission, 0.01)
                else -> 0.0
            }
        } else {
            NumberUtils.mul(count, customCommission)//提成=销售数量*销售提成
        }
    }
}
