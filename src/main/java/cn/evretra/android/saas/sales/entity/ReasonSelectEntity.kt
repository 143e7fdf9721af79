/*
 * A selectable reason that holds just its name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ReasonSelectEntity : Serializable {
    var name: String? = null
}
