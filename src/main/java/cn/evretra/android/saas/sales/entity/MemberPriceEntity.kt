/*
 * One member price tier: a price for a start-to-end quantity range, with a summary.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MemberPriceEntity : Serializable {
    var price: String? = null
    var end_number: String? = null
    var start_number: String? = null
    var summary: String? = null
}
