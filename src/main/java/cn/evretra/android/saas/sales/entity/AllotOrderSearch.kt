/*
 * Carries the allot-order search filters as a Serializable object, so the whole set can go through
 * Java serialization. Most criteria are paired display-name and id strings that stay null until
 * set.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils
import java.io.Serializable

class AllotOrderSearch : Serializable {

    var orderNo: String? = null
    var supplier_name: String? = null
    var supplier_id: String? = null
    var create_user_name: String? = null
    var create_user_id: String? = null
    var inWarehouseName: String? = null
    var inWarehouseId: String? = null
    var outWarehouseName: String? = null
    var outWarehouseId: String? = null
    var type_name: String? = null
    var type_id: String? = null
    /**
     * Both beginDate and startDate are computed once, when the object is built, from the value
     * stored under "sp_tdate", passing 30 and the yyyy-MM-dd pattern to DateUtils.getLastDays.
     */
    var beginDate: String? = DateUtils.getLastDays(30, "yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")
    var startDate: String? = DateUtils.getLastDays(30, "yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")
    /**
     * endDate reads the same stored value, so each new search takes whatever that preference holds
     * at construction.
     */
    var endDate: String? = SpUtils.getString("sp_tdate")
    /**
     * Defaults to -1 until a value is assigned.
     */
    var typeIndex: Int = -1

    var owner_name: String? = null
    var owner_id: String? = null
    var product_name: String? = null
    var product_id: String? = null
    var board_number: String? = null
    var batch_number: String? = null
    var board_id: String? = null
    var batch_number_name: String? = null
}
