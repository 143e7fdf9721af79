package cn.evretra.android.saas.sales.entity

import cn.evretra.android.saas.sales.util.TimeUtil

import java.io.Serializable

/**
 * 质检单搜索条件对象
 */

class QualityInspectSearchEntity : Serializable {
    var order_number: String? = null//订单编号
    var source_order_number: String? = null//来源单号
    var supplier_id: String? = null//供应商id
    var supplier_name: String? = null//供应商名称
    var owner_id: String? = null//负责人id
    var owner_name: String? = null//负责人名称
    var state: String? = null//状态 1有效,0无效
    var create_user_id: String? = null//制单人id
    var create_user_name: String? = null//制单人
    /**
     * The defaults are computed once per instance at construction, so a new search covers the past
     * 30 days up to today.
     */
    var beginDate: String? = TimeUtil.getPastDate(30)//开始时间 yyyy-mm-dd
    var endDate: String? = TimeUtil.getDate()//结束时间
}
