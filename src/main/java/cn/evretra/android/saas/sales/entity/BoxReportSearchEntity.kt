/*
 * Carries the filters for a box report search: nullable order, user, box and state fields, with
 * both index fields starting at -1, and Serializable so instances can be serialized.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils
import java.io.Serializable

/**
 * Date defaults are evaluated at each construction. endDate takes the stored sp_tdate string, and
 * startDate is derived from that same value by DateUtils.getBeforeMonthToday, using the yyyy-MM-dd
 * pattern.
 */
data class BoxReportSearchEntity(
        var orderNo: String? = null,
        var dealUserObjId: String? = null,
        var dealUserObjName: String? = null,
        var dealUserObjIndex: Int = -1,
        var dealUserName: String? = null,
        var dealUserId: String? = null,
        var boxId: String? = null,
        var boxName: String? = null,
        var state: String? = null,
        var stateName: String? = null,
        var stateIndex: Int = -1,
        var startDate: String? = DateUtils.getBeforeMonthToday("yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd"),
        var endDate: String? = SpUtils.getString("sp_tdate")
) : Serializable
