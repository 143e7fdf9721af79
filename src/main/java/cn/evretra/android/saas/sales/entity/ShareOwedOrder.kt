/*
 * Share content for an owed order: title, summary, image and url, plus the sell_to_customer_open
 * flag.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ShareOwedOrder : Serializable {
    var title: String? = null
    var summary: String? = null
    var img_url: String? = null
    var url: String? = null
    var sell_to_customer_open: String? = null
}
