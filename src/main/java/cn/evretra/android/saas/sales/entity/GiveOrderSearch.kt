/*
 * Holds serializable filter values for an order search, with date defaults taken from the stored
 * "sp_tdate" value.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

/**
 *
 *@Desc 代销单查询参数
 */
class GiveOrderSearch : Serializable {
    var customId: String? = null //供应商 id
    var customName: String? = null   //供应商名称
    var warehouseId: String? = "" //仓库id
    var warehouseName: String? = ""   //仓库名称
    var orderNo: String = ""//订单条码
    /**
     * Both dates are evaluated when each instance is built, so later changes to "sp_tdate" only
     * reach new instances.
     */
    var beginDate: String? = DateUtils.getBeforeMonthToday("yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")//开始日期
    var endDate: String? = SpUtils.getString("sp_tdate")    //结束日期
}
