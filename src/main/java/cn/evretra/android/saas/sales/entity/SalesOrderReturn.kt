/*
 * Describes a sales return order that can be passed through Java serialization, with amounts,
 * weights and ids kept as strings. totalWeightWithUnit formats totalWeight through UnitUtils on
 * every read. getStatus turns the state code passed to it into a Chinese label, not the object's
 * own state field, and returns an empty string for null or unknown codes.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.saas.sales.util.UnitUtils

import java.io.Serializable

class SalesOrderReturn : Serializable {
    var returnId: String? = null                    // 退货单id
    var sellId: String? = null
    var orderNo: String? = null
    var customId: String? = null
    var customName: String? = null
    var shopName: String? = null
    var accountId: String? = null
    var accountName: String? = null
    var warehouseId: String? = null
    var createUserId: String? = null
    var createUserName: String? = null
    var createTime: String? = null
    var reasonId: String? = null
    var reason: String? = null
    var defineReason: String? = null    // 选择其他原因时使用该字段
    var totalAmount: String? = null
    var tdate: String? = null
    var note: String? = null
    var state: String? = null
    var actions: List<String>? = null
    var totalWeight: String? = null
    var totalPackage: String? = null    // 总件数
    var payStateText: String? = null
    var paidAmount: String? = null  // 退款金额
    var warehouseName: String? = null
    /**
     * Defaults to an empty list, so callers can iterate without a null check; sellUserName and
     * traceNo likewise start as empty strings.
     */
    var returnProductList: List<GoodsReturnItem> = ArrayList()
    var sellUserName: String = ""
    var traceNo: String = ""
    var owedAmount: String? = null
    var total_owed : String? = null
    var total_reduce_amount:String?=null

    val totalWeightWithUnit: String
        get() = UnitUtils.getWeightWithUnit(totalWeight)

    //    状态 0已退货  1待审核   2  撤销   7 已撤销   8撤销待审核  3草稿
    fun getStatus(state: String?): String = when (state) {
        "0" -> "已退货"
        "1" -> "待审核"
        "2" -> "撤销"
        "7" -> "已撤销"
        "8" -> "撤销待审核"
        "3" -> "草稿"
        else -> ""
    }

}
