/*
 * The split-order list filter: date range, employee id with its display name, and order number.
 */
package cn.evretra.android.saas.sales.entity.split

import java.io.Serializable

class SplitSearch : Serializable {
    var beginDate: String? = null
    var employeeId: String? = null
    var endDate: String? = null
    var employeeName: String? = null
    var no: String? = null
}
