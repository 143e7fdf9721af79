/*
 * Holds the filter criteria for a customer document search, with blank defaults. It is
 * Serializable so it can be passed between screens.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

/**
 * 筛选条件
 */
class CustomerDocSearch : Serializable {
    /**
     * Shop id and name are read from stored preferences once, when the object is constructed.
     */
    var shopId: String? = SpUtils.getString("sp_shop_id")
    var shopName: String? = SpUtils.getString("sp_shop_name")
    var beginDate: String? = ""// 起始时间
    var endDate: String? = ""// 结束时间
    var stateId: String? = ""
    var stateName: String = ""
    var accountId: String? = ""// 客户
    var accountName: String? = ""
    var accountsTypeId: String = ""
    var accountsTypeName: String = ""
    var employeeId: String = ""//制单人
    var employeeName: String = ""
    var orderNo: String = ""//单号
}
