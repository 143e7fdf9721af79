/*
 * Search filter for replenishment lists; each new instance starts with a date range from DateUtil
 * and empty id/name pairs.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.saas.sales.util.DateUtil

import java.io.Serializable

class ReplenishGoodSearch :Serializable{

    var batchNumberId: String? = null   //批次id
    var batchNumberName: String? = null //批次名称
    /**
     * Both date defaults are computed when the instance is constructed, so they reflect that
     * moment rather than when the search runs.
     */
    var beginDate: String? = DateUtil.getFirstDayOfMonth() //申请开始时间
    var createUserId: String? = null//创建人id
    var createUserName: String? = null //创建人名称
    var endDate: String? = DateUtil.getDate()//申请结束时间
    var supplierId: String? = null//供应商id
    var supplierName: String? = null//供应商名称
    var warehouseId: String? = null//仓库id
    var warehouseName: String? = null //仓库名称
}
