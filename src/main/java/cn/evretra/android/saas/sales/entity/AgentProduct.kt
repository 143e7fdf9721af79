/*
 * A Serializable product reference whose id, name and is_fixed flag are all nullable strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AgentProduct : Serializable {
    var product_id: String? = null
    var name: String? = null
    var is_fixed: String? = null
}
