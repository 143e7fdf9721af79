/*
 * Serializable filter for sales summary orders, whose begin and end dates both default to the
 * stored sp_tdate value.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

class SellSummaryOrderSearch : Serializable {
    /**
     * SpUtils is read when each instance is built, so a later change to sp_tdate leaves existing
     * filters unchanged.
     */
    var beginDate: String = SpUtils.getString("sp_tdate") // 筛选条件默认当天日期
    var endDate: String = SpUtils.getString("sp_tdate") // 筛选条件默认当天日期
    var warehouse: String? = null // 仓库（名称）
    var wareHouseId: String? = null // 仓库（名称）对应的 ID
    var customer: String? = null
    var customerId: String? = null // 客户ID
    var orderNo: String? = null // 订单号
    var createUserId: String? = null // 创建人ID
    var createUser // 创建人
            : String? = null

}
