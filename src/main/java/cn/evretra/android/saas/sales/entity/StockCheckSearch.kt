/*
 * Holds stock check search filters and is Serializable. Warehouse and order filters start empty,
 * and both dates come from the stored sp_tdate value each time an instance is built.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

class StockCheckSearch : Serializable {
    var warehouseId: String? = ""
    var warehouseName: String? = ""
    var orderNo: String = ""
    var beginDate: String? = DateUtils.getBeforeMonthToday("yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")
    var endDate: String? = SpUtils.getString("sp_tdate")
}
