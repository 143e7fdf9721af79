/*
 * A product in agent settlement: id, image url, define_name, sku and is_fixed. It also has an
 * isChecked Boolean that defaults to false.
 */
package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

class AgentSettledProductEntity : Serializable {
    var img_url: String? = null
    var product_id: String? = null
    var define_name: String? = null
    var sku: String? = null
    var is_fixed: String? = null
    var isChecked: Boolean = false
}
