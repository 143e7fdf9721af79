/*
 * A customer type given as a typeId and a name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CustomerType : Serializable {
    var name: String? = null
    var typeId: String? = null
}
