/*
 * Serializable order-search filter; time_type defaults to "0", and both dates start null.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CarServiceOrderListSearchEntity : Serializable {
    var time_type = "0"
    var start_date: String? = null
    var end_date: String? = null
}
