/*
 * Holds a date range whose defaults are read from the stored sp_tdate value on each construction,
 * with beginDate derived from it through DateUtils.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils
import java.io.Serializable

class SolitaireManagerFilterEntity : Serializable {
    var beginDate:String?= DateUtils.getBeforeMonthToday("yyyy-MM-dd", SpUtils.getString("sp_tdate"),"yyyy-MM-dd")
    var endDate:String?= SpUtils.getString("sp_tdate")

}
