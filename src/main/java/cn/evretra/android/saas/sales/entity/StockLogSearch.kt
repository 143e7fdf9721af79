/*
 * The filter for the stock log. It holds the log type, a date range, product, batch and container
 * number, plus fixed, sell and sellAgentId values, all kept as strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class StockLogSearch : Serializable {
    var typeId: String? = null
    var typeName: String? = null
    var batchNumber: String? = null
    var beginDate: String? = null
    var containerNo: String? = null
    var endDate: String? = null
    var fixed: String? = null
    var productId: String? = null
    var productName: String? = null
    var sell: String? = null
    var sellAgentId: String? = null
}
