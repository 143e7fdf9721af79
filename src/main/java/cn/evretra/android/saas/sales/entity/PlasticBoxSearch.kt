/*
 * Holds query parameters for plastic box returns; both date defaults are read from the stored
 * sp_tdate value when an instance is created.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

/**
 * 塑料筐归还查询参数
 * */
class PlasticBoxSearch : Serializable {
    var custom_name: String? = ""
    var custom_ids: String? = ""
    /**
     * Passes sp_tdate with yyyy-MM-dd patterns to DateUtils to derive the begin date.
     */
    var beginDate: String? = DateUtils.getBeforeMonthToday(
        "yyyy-MM-dd",
        SpUtils.getString("sp_tdate"),
        "yyyy-MM-dd"
    )
    var endDate: String? = SpUtils.getString("sp_tdate")
}
