package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils
import java.io.Serializable

/**
 * 入参:  is_empty_price 类型 (0:未选取采购价为空的数据选项 1:选取采购价为空的数据选项)
 */
class BuySearch : Serializable {
    var product_id: String? = null
    var product_name: String? = null
    /**
     * -1 means that no type has been picked yet.
     */
    var typeIndex = -1
    var typeId: String? = null// 采购类型
    var typeName: String? = null// 采购类型
    var createUserId: String? = null// 操作人id
    var createUserName: String? = null// 操作人name
    var supplierId: String? = null// 供应商 id
    var supplierName: String? = null// 供应商 Name
    /**
     * Non-null, and set only in init, so every new search starts with a default range.
     */
    var beginDate: String// 开始单据日期
    var endDate: String?// 结束单据日期
    var is_empty_price: String = "0"// 采购价是否为空
    var is_finish: String? = null// 完结状态
    var batchNumberId: String? = null// 批次ID
    var batchNumberName: String? = null// 批次Name
    var orderNo: String? = null// 单号
    var warehouseId: String? = null// 仓库Id
    var warehouseName: String? = null// 仓库Name

    init {
        // The default range runs from one month before the stored "sp_tdate" up to that date,
        // formatted as yyyy-MM-dd; the result depends on what SpUtils holds when the object is
        // built.
        beginDate = DateUtils.getBeforeMonthToday("yyyy-MM-dd", SpUtils.getString("sp_tdate"))
        endDate = SpUtils.getString("sp_tdate")
    }

}
