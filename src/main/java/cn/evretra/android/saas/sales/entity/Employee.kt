/*
 * A user id and name, both optional, with an isCheck flag that starts false.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class Employee(var userId: String? = null, var name: String? = null) : Serializable {
    var isCheck: Boolean = false
}
