/*
 * Serializable search filter for stock-loss lists; its date defaults come from a stored sp_tdate
 * value.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

/**
 * @description:搜索条件
 */
class StockLossSearch : Serializable {

    var warehouseId: String? = ""
    var warehouseName: String? = ""
    var orderNo: String = ""
    /**
     * Both date defaults read sp_tdate when each object is constructed, not when the search runs.
     */
    var beginDate: String? = DateUtils.getBeforeMonthToday("yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")
    var endDate: String? = SpUtils.getString("sp_tdate")

}
