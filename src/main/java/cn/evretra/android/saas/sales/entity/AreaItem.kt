/*
 * An area as an id and a name, both nullable strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AreaItem : Serializable {
    var id: String? = null
    var name: String? = null
}
