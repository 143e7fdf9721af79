/*
 * Holds serializable filter choices for a customer amounts search; the shop id and name are read
 * from stored preferences each time an instance is built.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

class CustomerAmountsSearch : Serializable {
    var beginDate: String? = null
    var endDate: String? = null
    var dateRangeIndex: Int = 0
    var customerTypeId = ""
    var customerTyeName = ""
    var shopId: String? = SpUtils.getString("sp_shop_id")
    var shopName: String? = SpUtils.getString("sp_shop_name")
    var minOwed = ""
    var maxOwed = ""
    var dateRangeName = "全部"
}
