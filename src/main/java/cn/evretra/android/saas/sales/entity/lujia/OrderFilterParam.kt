/*
 * Holds mall-order list filters: status, payment, keyword, date range, customer and auditor, each
 * null when not set.
 */
package cn.evretra.android.saas.sales.entity.lujia

import java.io.Serializable

class OrderFilterParam : Serializable {
    var order_status: String? = null
    var pay_status: String? = null
    var word: String? = null
    var beginDate: String? = null
    var endDate: String? = null
    var pay_type: String? = null
    var custom_id: String? = null
    var audit_user_id: String? = null
}
