/*
 * The filter for recharge records: a date range, a user by id and name, and pay state and pay type
 * values.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class RechargeRecordFilterParams : Serializable {
    var endDate: String? = null
    var startDate: String? = null
    var user_name: String? = null
    var pay_state: String? = null
    var pay_type: String? = null
    var user_id: String? = null
}
