/*
 * Serializable filter for adjustment history. It holds warehouse, counterparty type and
 * counterparty, adjustment type, container, creator and product criteria, and keeps picker indexes
 * beside the selected ids and names.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

class AdjustHistorySearchEntity : Serializable {
    var warehouseId: String? = null
    var warehouseName: String? = null

    var dealUserType: String? = null
    var dealUserTypeName: String? = null
    var dealUserTypeSelectIndex = 0
    var dealUserId: String? = null
    var dealUserName: String? = null

    var typeId: String? = null
    var typeName: String? = null
    var typeSelectIndex = 0

    var containerNo: String? = null

    var createUserIds: String? = null
    var createUserName: String? = null

    var products: String? = null
    var productName: String? = null

    /**
     * beginDate comes from DateUtils.getLastDays given 30 and the stored sp_tdate, both as
     * yyyy-MM-dd. endDate is sp_tdate itself. Both are read when the object is built.
     */
    var beginDate: String? = DateUtils.getLastDays(30, "yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")
    var endDate: String? = SpUtils.getString("sp_tdate")
}
