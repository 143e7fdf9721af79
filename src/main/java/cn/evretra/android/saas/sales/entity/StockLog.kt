/*
 * One stock change record as parsed by Gson, all held as strings. It carries the current and
 * changed quantities and weights, cost prices, the operator, and linked order, container, batch
 * and agent-sell ids.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

//{"isDeleted":"是否删除。0：否 1：是","id":"记录id","warehouseId":"库房id","currentPackage":"当前件数","currentPackageShow":"带单位当前件数","currentWeight":"当前重量","changeWeight":"本次称重重量","targetId":"无重大关联","createUserId":"操作人员id",
// "createUserName":"操作人员名称","productId":"货物id","changePackage":"新增或删除件数","costPrice":"成本价","changePackageShow":"带单位件数","typeName":"类型名称","typeId":"类型id,10:创建,11:称重,12:码板,13:入库,14:移库,15:出库,20:建单,21:配单,50:开单,
// 70:盈亏,71:意外入库,72:意外出库,85:代卖,86:委托","containerNo":"柜号","orderNo":"关联订单号","beforeCostPrice":"转让前的成本价","agentSellId":"代卖货物记录id",
// "batchNumber":"批次号",
//"tdate": "业务时间",
//"atime": "操作时间"}
class StockLog {

    var isDeleted: String? = null
    var id: String? = null
    var companyId: String? = null
    var warehouseId: String? = null

    /**
     * Gson reads the JSON key currentPackage into packageValue.
     */
    @SerializedName(value = "currentPackage")
    var packageValue: String? = null
    var currentPackageShow: String? = null
    var currentWeight: String? = null
    var changeWeight: String? = null
    var targetId: String? = null
    var createUserId: String? = null
    var createUserName: String? = null
    var productId: String? = null
    var changePackage: String? = null
    var costPrice: String? = null
    var changePackageShow: String? = null
    var containerNo: String? = null
    var orderNo: String? = null
    var beforeCostPrice: String? = null
    var agentSellId: String? = null
    var batchNumber: String? = null

    var typeId: String? = null

    /**
     * Reads back as 未知 while no type name is set, so callers never get null, though the setter
     * still accepts null.
     */
    var typeName: String? = null
        get() {
            return field ?: "未知"
        }
    var tdate: String? = null
    var atime: String? = null


}
