package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils
import java.io.Serializable

/**
 * 高级搜索实体类
 */
data class ClientSellSearchEntity(
        var warehouse_id: String? = null,//仓库id
        var warehouse_name: String? = null,//仓库名
        var client_id: String? = null,//客户id
        var client_name: String? = null,//客户名
        var client_type_id: String? = null,//客户类型ID
        var client_type_name: String? =null,//客户类型名
        var product_batch_number: String? = null,//批次id
        var product_batch_number_name: String? = null,//批次数据
        var batch_number: String? = null,//批次数据
        var state_name: String? = null,//销售类型
        var stateIndex:Int = 0,
        var is_settled: String? = null,//是否月结
        var is_settled_name:String? =null,
        var settledIndex:Int = 0,
        var beginDate: String? = DateUtils.getLastDays(30, "yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd"), //开始时间
        var endDate: String? = SpUtils.getString("sp_tdate") //结束时间
):Serializable
