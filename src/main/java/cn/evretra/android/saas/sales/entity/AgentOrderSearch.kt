/*
 * A Serializable search filter: the type fields start empty, and both ends of the date range start
 * from one stored value.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

class AgentOrderSearch : Serializable {
    var typeId: String? = null
    var typeIndex: Int = 0
    var typeName: String? = null
    /**
     * This is read once at construction, so later changes to the stored value do not reach
     * existing instances.
     */
    var beginDate: String? = SpUtils.getString("sp_tdate")
    var endDate: String? = SpUtils.getString("sp_tdate")
}
