/*
 * An order type given as an id and a display name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class OrderType : Serializable {
    var id: String? = null
    var name: String? = null
}
