package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.NumberUtils

import com.google.gson.annotations.SerializedName

//"agentSellId": "代卖id",
//"batchNumber": "批次号",
//"boardId": "标准板id",
//"boardNumber": "标准板号",
//"catName": "父级分类",
//"changePackage": "变化件数",
//"changeWeight": "变化重量",
//"beforePackage": "调整前件数",
//"beforeWeight": "调整前重量",
//"changeAmount": "价格变化（货值）",
//"checkId": "盘点记录id",
//"id": "记录id",
//"is_sell": "销售状态",
//"name": "货物名称",
//"package": "件数",
//"price": "销售单价",
//"price_unit": "销售单位",
//"productId": "货物id",
//"propsName": "属性名称",
//"quantity": "盘存数量-（库存、盈亏）",
//"weight": "重量",
//"fixedWeight": "定重重量",
//"isFixed": "定重商品标记",
class StockCheckGoods {
    var agentSellId: String? = null
    var batchNumber: String? = null
    var beforePackage: String? = null
    var beforeWeight: String? = null
    var boardId: String? = null
    var boardNumber: String? = null
    var catName: String? = null
    var changeAmount: String? = null
    var changePackage: String? = null
    var changeWeight: String? = null
    var checkId: String? = null
    var containerNo: String? = null
    var fixedWeight: String? = null
    var id: String? = null
    var is_sell: String? = null
    var name: String? = null
    var ownerName: String? = null
    /**
     * "package" is a Kotlin keyword, so the JSON key is mapped to packageValue.
     */
    @SerializedName(value = "package")
    var packageValue: String? = null
    var price: String? = null
    var price_unit: String? = null
    var productId: String? = null
    var propsName: String? = null
    var quantity: String? = null
    var weight: String? = null
    /**
     * True only for the exact string "1"; any other value, including "0", counts as not fixed
     * weight.
     */
    fun isFixed(): Boolean = ifFixed == "1"

    /**
     * JSON key "isFixed" lands here rather than on a property named isFixed, which would clash
     * with the isFixed() function.
     */
    @SerializedName(value = "isFixed")
    var ifFixed :String = "0" //是否定重商品 0 不是  1是
    /**
     * Never filled from JSON by this mapping; callers populate it after parsing.
     */
    var unitList = arrayListOf<ProductMultiUnitItemEntity>() //该属性为客户端自定义，无对应api字段
    /**
     * A null or non-numeric agentSellId is handed to NumberUtils.toInt; only a result above zero
     * marks the line as agent-sold.
     */
    fun isAgent():Boolean = NumberUtils.toInt(agentSellId) > 0
}
