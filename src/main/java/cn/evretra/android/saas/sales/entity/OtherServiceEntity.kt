/*
 * A named service with a description and an is_check flag.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class OtherServiceEntity : Serializable {
    var desc: String? = null
    var is_check: Boolean = false
    var name: String? = null
}
