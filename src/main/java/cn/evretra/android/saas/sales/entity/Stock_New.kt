package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.NumberUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @Title: Stock_New
 * @Package cn.evretra.android.saas.sales.entity
 * @Description: 库存返回的商品信息
 */
class Stock_New : Serializable {

    var warehouseId: String = "" //仓库id
    var productId: String = "" //商品编号
    var weight: String = "" //重量
    /**
     * The JSON key is "package"; the trailing underscore keeps the name clear of the Kotlin
     * keyword.
     */
    @SerializedName("package")
    var package_: String = ""//包数
    var costPrice: String = ""
    var batchNumber: String = "" //批次号
    var agentSellId: String = "" //代销单号
    var ownerId: String = "" //货主ID
    var sku: String = "" //sku
    var defineName: String = ""//自定义名称
    var name: String = "" //商品名称
    var imgUrl: String = "" //商品图标
    var isFixed: String = "" //"1"为定量
    var ownerName: String = "" //货主名称
    var type: String? = null //类型
    var stockId: String? = null //主键ID
    /**
     * Bound to the JSON key "isSell". It defaults to "0", so a missing key reads as not consigned.
     */
    @SerializedName("isSell") var ifSell: String = "0"//是否代销，"1"是
    var status: String = "0"//代销状态
    var boardNumber: String? = null//序号
    var sourceCode: String? = null//源code
    var warehouseType: String? = null//仓库类型
    var atime: String? = null//到货时间
    var isCheck: Boolean = false//选择
    var stockPackageShow: String? = null//单位
    var isMerge: String? = null//是否合并
    /**
     * Only the exact string "1" counts as fixed quantity. An empty string or any other value is
     * treated as not fixed.
     */
    fun isFixed_2(): Boolean = isFixed == "1"

    // 代销：标记为代销，或带有有效的代销单号
    fun isAgent(): Boolean = ifSell == "1" || NumberUtils.toInt(agentSellId) > 0

}
