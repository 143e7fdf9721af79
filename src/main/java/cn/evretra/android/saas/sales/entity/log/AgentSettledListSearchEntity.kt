package cn.evretra.android.saas.sales.entity.log

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils
import java.io.Serializable

/**
 * des 搜索实体
 */
data class AgentSettledListSearchEntity(var batch_number: String? = null, var batch_number_name: String? = null, var owner_id: String? = null, var owner_name: String? = null, var start_date: String? = DateUtils.getLastDays(90,"yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd"), var end_date: String? = SpUtils.getString("sp_tdate")) : Serializable {

}
