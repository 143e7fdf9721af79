/*
 * Carries the filters for a history search. It is mutable and Serializable, so it can be handed
 * between screens as a whole.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

/**
 * Defaults are evaluated at each construction. endDate reads the stored "sp_tdate" value at that
 * moment, and beginDate passes 30 and that same value to DateUtils.getLastDays.
 */
data class AgentHistorySearch(
        var warehouseId: String? = null,
        var warehouseName: String? = null,
        var containerId: String? = null,
        var containerName: String? = null,
        var ownerId: String? = null,
        var ownerName: String? = null,
        var no: String? = null,
        var beginDate: String? = DateUtils.getLastDays(30, "yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd"),
        var endDate: String? = SpUtils.getString("sp_tdate"),
        var is_settled:String?="0,2"
) : Serializable
