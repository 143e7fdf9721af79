/*
 * A car number tied to an id and an order number, all nullable strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CarNumberEntity : Serializable {
    var car_number: String? = null
    var id: String? = null
    var order_no: String? = null
}
