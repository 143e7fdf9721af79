/*
 * Serializable holder of the shop, deal type and date filters; each string field starts as null.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SupplierDetailSearch : Serializable {

    var shop_id: String? = null//下拉的门店id或筛选门店id
    var shop_name: String? = null//筛选门店名
    var deal_type_id: String? = null//下拉的类型id或筛选类型id
    var deal_type_name: String? = null//下拉的类型name或筛选类型name
    /**
     * Starts at -1, which is not a valid list position, so no type counts as selected until one is
     * set.
     */
    var typeIndex: Int = -1//选中首页下拉的类型
    var start_date: String? = null//筛选开始时间
    var end_date: String? = null//筛选结束时间

}
