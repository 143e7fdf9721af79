/*
 * One account entry, holding its accountId, a price and a service amount.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MultiAccount : Serializable {
    var price: String? = null
    var accountId: String? = null
    var serviceAmount: String? = null
}
